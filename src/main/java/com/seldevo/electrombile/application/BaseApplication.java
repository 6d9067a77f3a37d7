/*
 * Application subclass that sets up process-wide services. attachBaseContext installs MultiDex
 * before anything else runs. onCreate then brings up the Baidu map SDK, a location service and the
 * vibrator. It also registers a Picasso singleton that rewrites every image address through
 * RequestUrls.url, and starts the crash handler, ShareSDK, the HxEaseuiHelper chat client and
 * JPush, in that order. The instance is published through a static field so that context() and
 * getInstance() return it, but that field is assigned only partway through onCreate. getWorkspace
 * and getWorkspaceImage create and return the photo folders on storage.
 */
package com.seldevo.electrombile.application;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.seldevo.electrombile.HuanXin.HxEaseuiHelper;
import com.seldevo.electrombile.bean.UserInfoVo;
import com.seldevo.electrombile.http.RequestUrls;
import com.seldevo.electrombile.utils.PickLocalImageUtils;
import com.seldevo.electrombile.view.banner.LocationService;
import com.baidu.mapapi.SDKInitializer;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.util.EMLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.litepal.LitePalApplication;

public class BaseApplication extends LitePalApplication {
	/**
	 * Holds null until onCreate reaches the assignment below, so the static accessors return null
	 * before then.
	 */
	private static BaseApplication mInstance;
	public LocationService locationService;
	public Vibrator mVibrator;
	public static final int normal = 1;
	/**
	 * Static, so one value is shared by the whole process; nothing in this class assigns it.
	 */
	public static UserInfoVo user;


	public static synchronized BaseApplication context() {
		return mInstance;
	}

	public static synchronized BaseApplication getInstance() {
		return mInstance;
	}

	/**
	 * 配置分库
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext so the secondary dex files are loaded before onCreate or any
		// other code touches classes stored in them.
		MultiDex.install(this);
	}

	public void onCreate() {

		/* 这里面实现了百度LBS sdk的初始化 */
		try {
			// All four steps share one try, so a NullPointerException in an early step skips the
			// later ones. In that case locationService or mVibrator stays null, and onCreate
			// carries on with the rest.
			super.onCreate();

			SDKInitializer.initialize(getApplicationContext());
			locationService = new LocationService(getApplicationContext());
			mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		mInstance = this;
		// 图片地址也按服务器地址的设置
		try {
			// Each request whose uri is non-null has its string passed through RequestUrls.url and
			// parsed back into a Uri. Requests without a uri, such as resource-id loads, pass
			// through unchanged.
			Picasso.setSingletonInstance(new Picasso.Builder(this).requestTransformer(new Picasso.RequestTransformer() {
				@Override
				public Request transformRequest(Request request) {
					return request.uri == null ? request : request.buildUpon().setUri(Uri.parse(RequestUrls.url(request.uri.toString()))).build();
				}
			}).build());
		} catch (IllegalStateException e) {
			// already set by an earlier start in this process
		}
		// Uses the application context, so the handler does not hold on to any single activity.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		PickLocalImageUtils.createSDCardDir();
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Seldevo_Mall" + File.separator + "cache";
		/**
		 * ShareSDK
		 */
		ShareSDK.initSDK(this);
		/**
		 * 环信初始化
		 */
		initHuanXin();
		/**
		 * 极光推送
		 */

		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}


	/**
	 * Tries a "photo" folder on external storage first. If it still does not exist after mkdirs,
	 * it falls back to /mnt/internal/photo. The File is returned even when that second mkdirs also
	 * fails, so callers may receive a path that does not exist.
	 */
	public File getWorkspace() {
		// 获取存储卡的目录
		File file = Environment.getExternalStorageDirectory();
		File mWorkspace = new File(file, "photo");
		if (!mWorkspace.exists())
			mWorkspace.mkdirs();
		if (!mWorkspace.exists()) {
			// 获取手机内存中的目录
			mWorkspace = new File("/mnt/internal", "photo");
			if (!mWorkspace.exists()) {
				mWorkspace.mkdirs();
			}
		}
		return mWorkspace;
	}

	/**
	 * Builds the "image" subfolder under whatever getWorkspace returned and creates it if it is
	 * missing; the result has no existence guarantee.
	 */
	public File getWorkspaceImage() {
		File file = getWorkspace();
		File mWorkspaceImage = new File(file, "image");
		if (!mWorkspaceImage.exists()) {
			mWorkspaceImage.mkdirs();
		}
		return mWorkspaceImage;
	}

	private void initHuanXin() {
		HxEaseuiHelper.getInstance().init(getApplicationContext());
	}


	/**
	 * Walks the running app processes and returns the name of the first one whose pid equals pID.
	 * It returns null when no process matches, and exceptions inside the loop are swallowed.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}


	/**
	 * Logs the text under the EMGcmListenerService tag, then shows it in a long toast.
	 * Toast.makeText needs a thread with a Looper, so call this from the main thread.
	 */
	protected void onUserException(String exception) {
		EMLog.e("EMGcmListenerService", "onUserException: " + exception);
		Toast.makeText(getApplicationContext(), exception, Toast.LENGTH_LONG).show();
	}

	EMConnectionListener connectionListener;


}
