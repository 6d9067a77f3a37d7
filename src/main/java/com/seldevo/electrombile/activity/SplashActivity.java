/*
 * Runs the startup sequence: a version check, then a first-run check, then auto-login or the login
 * screen. initData loads the last stored UserInfoVo into BaseApplication.user and requests version
 * info. If no newer version exists, initGuide runs after 200 ms and posts GO_GUIDE on first run or
 * GO_HOME otherwise, 500 ms later. GO_HOME leads to toCheckLogin, which logs in with the saved
 * phone and password only when a user exists and ISCHECK is set. A failure of either request sends
 * the user to the login screen.
 */
package com.seldevo.electrombile.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.UserInfoVo;
import com.seldevo.electrombile.bean.VersionInfoVo;
import com.seldevo.electrombile.http.Requester;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseComplete;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.SignUtils;
import com.seldevo.electrombile.utils.VersionUpdateUtil;

import java.util.Map;

import org.litepal.crud.DataSupport;

public class SplashActivity extends BaseActivity {
    /**
     * Message codes for mhandler; TIME is their delay in milliseconds.
     */
    private static final int GO_HOME = 500;
    private static final int GO_GUIDE = 1001;
    private static final int TIME = 500;

    /**
     * Plain handler for the post-version-check delay; mhandler routes the GO_HOME/GO_GUIDE
     * messages.
     */
    private Handler handler = new Handler();
    private ImageView iv_splash_loading;

    private VersionUpdateUtil versionUpdateUtil;
    private UserInfoVo userInfo;

    /**
     * Default Handler binds to the creating thread's Looper, the main thread here, so the screen
     * switches run on the UI thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    toCheckLogin();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initView() {
        setSwipeBackEnable(false);
        versionUpdateUtil = new VersionUpdateUtil(this);
        iv_splash_loading = (ImageView) findViewById(R.id.iv_splash_loading);
    }

    /**
     * 根据是否首次运行，延时进入引导页或检查登录
     */
    private void initGuide() {
        SharedPreferences preferences = getSharedPreferences("data",
                MODE_PRIVATE);
        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
        // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则检查登录
        if (!isFirstIn) {
            mhandler.sendEmptyMessageDelayed(GO_HOME, TIME);
        } else {
            mhandler.sendEmptyMessageDelayed(GO_GUIDE, TIME);
            // 存入数据
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstIn", false);
            editor.apply();
        }
    }

    private void goGuide() {
        startActivity(GuideActivity.class);
        finish();
    }

    @Override
    protected void initData() {
        // findLast gives the most recently saved user, or null when none, which toCheckLogin turns
        // into the login screen.
        userInfo = DataSupport.findLast(UserInfoVo.class);
        BaseApplication.user = userInfo;
        checkVersionInfo();
    }

    private void toLogin() {
        Map<String, Object> params = SignUtils.getParameters();
        // Only reached when userInfo is non-null; a saved user without a password goes to manual
        // login instead of a request.
        params.put("userInfo.phone", userInfo.getPhone());
        if (userInfo.getPassword() == null) {
            startActivity(UserLoginActivity.class);
            finish();
            return;
        } else {
            params.put("userInfo.password", userInfo.getPassword());
        }
        RequestAction.SOCOTS_USER_LOGIN_SPLASH.parameter.setParameters(params);
        sendPostRequest(UserInfoVo.class, RequestAction.SOCOTS_USER_LOGIN_SPLASH);
    }

    private void checkVersionInfo() {
        sendPostRequest(VersionInfoVo.class, RequestAction.SOCOTS_SELECT_VERSION_INFO);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case SOCOTS_USER_LOGIN_SPLASH:
                UserInfoVo userInfos = (UserInfoVo) success.getResultContent();
                BaseApplication.user = userInfos;
                // Persisting the returned user lets the next launch's findLast pick it up for
                // auto-login.
                userInfos.save();
                startActivity(HomeIndexActivity.class);
                finish();
                break;
            case SOCOTS_SELECT_VERSION_INFO:
                VersionInfoVo versionInfo = (VersionInfoVo) success.getResultContent();
                // Example: local code 5, server versionNo 6 starts the update flow and skips
                // initGuide here; 6 vs 6 continues startup.
                if (versionUpdateUtil.getVerCode() < versionInfo.getVersionNo()) {
                    versionUpdateUtil.doNewVersionUpdate(versionInfo);
                } else {
                    //没有新版本，继续启动流程
                    int time = userInfo != null ? 200 : 200;
                    // Both branches of the ternary give 200 ms, so the delay does not depend on
                    // whether a user was found.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initGuide();
                        }
                    }, time);
                }
                break;
        }
    }

    /**
     * Called with a VersionInfoVo, it resumes startup through initGuide, the same step the
     * no-update branch takes.
     */
    public void onEventMainThread(VersionInfoVo versionInfo) {
        initGuide();
    }

    /**
     * 检查登陆
     */
    private void toCheckLogin() {
        if (userInfo != null) {
            // Auto-login happens only when the ISCHECK flag in the "userInfo" preferences is true.
            boolean isCheck = getSharedPreferences("userInfo", MODE_PRIVATE).getBoolean("ISCHECK", false);
            if (isCheck) {
                toLogin();
            } else {
                startActivity(UserLoginActivity.class);
                finish();
            }
        } else {
            startActivity(UserLoginActivity.class);
            finish();
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case SOCOTS_USER_LOGIN_SPLASH:
            case SOCOTS_SELECT_VERSION_INFO:
                startActivity(UserLoginActivity.class);
                finish();
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case SOCOTS_USER_LOGIN_SPLASH:
                // Restores the default request timeout once the auto-login request ends, whatever
                // its outcome.
                setTimeOut(Requester.VALUE_DEFAULT_TIME_OUT);
                finish();
                break;
        }
    }
}
