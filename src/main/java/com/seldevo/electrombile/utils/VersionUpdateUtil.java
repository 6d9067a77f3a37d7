/*
 * Reads the installed app's version from PackageManager and shows an update prompt that cannot be
 * cancelled. If the user chooses later, or the update cannot be opened, the VersionInfoVo is
 * posted on the default EventBus so its subscribers carry on. An update that opens the download
 * page posts nothing.
 */
package com.seldevo.electrombile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.seldevo.electrombile.bean.VersionInfoVo;
import com.seldevo.electrombile.http.RequestUrls;

import de.greenrobot.event.EventBus;

/**
 * 版本信息与新版本更新提示
 */
public class VersionUpdateUtil {

    private Activity activity;

    public VersionUpdateUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null if the package lookup fails; the getters turn that into 0 and an empty name.
     */
    private PackageInfo getPackageInfo() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getVerCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVerName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * 提示更新: 立即更新交给系统打开下载地址; 暂不更新(或打不开下载地址)时发出 versionInfo, 启动流程继续
     */
    public void doNewVersionUpdate(final VersionInfoVo versionInfo) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(versionInfo.getDescription() == null ? "是否更新到最新版本?" : versionInfo.getDescription())
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Hands the resolved download URL to whatever app handles ACTION_VIEW.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RequestUrls.url(versionInfo.getDownloadUrl()))));
                        } catch (ActivityNotFoundException | NullPointerException e) {
                            EventBus.getDefault().post(versionInfo);
                        }
                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(versionInfo);
                    }
                })
                .show();
    }
}
