/*
 * Settings screen for the account and the vehicle. The privacy switch sends a user-info update,
 * and the server's answer is copied into BaseApplication.user; on failure the switch is reverted.
 * The firmware check posts CheckVo(1) on eventBus, and replies come back as BuzaiVo in
 * onEventMainThread. A type 4 reply stores the vehicle's version and asks the server for the
 * newest one, which onRequestSuccess compares. The map, first and mhandler fields together time
 * out and gate what the user sees. Cache clearing, sharing, password change and logout are plain
 * click handlers.
 */
package com.seldevo.electrombile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.BuzaiVo;
import com.seldevo.electrombile.bean.CheckVo;
import com.seldevo.electrombile.bean.UserInfoVo;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.ActivityCollector;
import com.seldevo.electrombile.utils.DataCleanManager;
import com.seldevo.electrombile.utils.DialogUtils;
import com.seldevo.electrombile.utils.LogUtils;
import com.seldevo.electrombile.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class PersonalSettingActivity extends BaseTitleActivity implements View.OnClickListener {
    private RelativeLayout tv_setting_about;
    private RelativeLayout tv_setting_shape;
    private TextView btn_logout_login;
    private LinearLayout linear_setting_cache;
    private LinearLayout linear_check_update;
    private TextView tv_setting_size;
    private TextView tv_setting_help;
    private TextView tv_red_point;
    private ToggleButton tb;
    private LinearLayout linear_change_password;
    /**
     * Firmware version reported by the vehicle in a type 4 BuzaiVo. It stays 0 until then, and
     * onRequestSuccess compares it with the server's version.
     */
    private int version;
    /**
     * Holds the start time of the running check under "timeOne" (logged in, 20 s timeout) or
     * "timeTwo" (logged out, 5 s). A null value marks the check as finished, so a late timeout
     * message does nothing.
     */
    private Map<String, Long> map = new HashMap<>();
    /**
     * Stays 1 while only the automatic check on entry has run, and becomes 2 once the user taps
     * check update. Results are only shown to the user when it is 2, and no shown code sets it
     * back to 1.
     */
    private int first = 1;
    private ProgressDialog progressDialog;
    /**
     * Receives the delayed timeout messages posted by the check-update click.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                    Long timeOne = map.get("timeOne");
                    // The 19000 ms threshold sits under the 20000 ms delay, so the latest tap's
                    // message passes while older ones are skipped. For example, taps at 0 s and 10
                    // s: the message at 20 s sees 10 s elapsed and is skipped, and the one at 30 s
                    // sees 20 s and shows the failure.
                    if (timeOne != null && System.currentTimeMillis() - map.get("timeOne") >= 19000) {
                        closeDialog();
                        showErrorDialog("版本检测失败");
                        // Marks the check finished, so any duplicate message that arrives later is
                        // ignored.
                        map.put("timeOne", null);
                    }
                    break;
                case 1200:
                    Long timeTwo = map.get("timeTwo");
                    // Logged-out path: no vehicle query is sent, so when the 4500/5000 ms window
                    // passes, success is reported without any answer.
                    if (timeTwo != null && System.currentTimeMillis() - map.get("timeTwo") >= 4500) {
                        closeDialog();
                        showSuccessDialog("版本检测成功");
                        map.put("timeTwo", null);
                    }
                    break;
            }
        }
    };
    SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_personal_setting);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("设置");
        tv_setting_about = (RelativeLayout) findViewById(R.id.tv_setting_about);//版本描述
        tv_setting_shape = (RelativeLayout) findViewById(R.id.tv_setting_shape);  //推荐给好友
        tv_setting_size = (TextView) findViewById(R.id.tv_setting_size); //缓存大小
        btn_logout_login = (TextView) findViewById(R.id.btn_logout_login); //切换账户
        linear_setting_cache = (LinearLayout) findViewById(R.id.linear_setting_cache);
        linear_check_update = (LinearLayout) findViewById(R.id.linear_check_update);
        tv_red_point = (TextView) findViewById(R.id.tv_red_point);
        linear_change_password = (LinearLayout) findViewById(R.id.linear_change_password);
        View view_check_update = findViewById(R.id.view_check_update);
        tb = (ToggleButton) findViewById(R.id.privacy_tb);

        // An openPosition of 0 means the switch is off and any other value means on. With no user,
        // the layout's default state stays.
        if (BaseApplication.user != null) {
            if (BaseApplication.user.getOpenPosition() == 0) {
                tb.setChecked(false);
            } else {
                tb.setChecked(true);
            }
        }
        // The click arrives after the switch has flipped, so isChecked is the new state: checked
        // sends openPosition 1 and unchecked sends 0. The switch shows the new value before the
        // server confirms it.
        tb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb.isChecked()) {
                    if (BaseApplication.user != null) {
                        // The signed base parameters are set on the shared RequestAction constant
                        // before sending, so the request carries this user's id and the new value.
                        Map<String, Object> params = SignUtils.getParameters();
                        params.put("userInfo.userId", BaseApplication.user.getUserId());
                        params.put("userInfo.openPosition", 1);
                        RequestAction.SOCOTS_UPDATE_USER_INFO_TEST
                                .parameter.setParameters(params);
                        // The dialog is kept in a field so that both onRequestSuccess and
                        // onRequestFailure can dismiss it.
                        progressDialog = new ProgressDialog(PersonalSettingActivity.this);
                        progressDialog.setMessage("正在改变自身隐私状态");
                        // Not cancelable; it is dismissed when the update request answers. Shown
                        // before sending, as without a network the failure comes at once.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        sendPostRequest(UserInfoVo.class, RequestAction.SOCOTS_UPDATE_USER_INFO_TEST);
                    }
                } else {
                    if (BaseApplication.user != null) {
                        Map<String, Object> params = SignUtils.getParameters();
                        params.put("userInfo.userId", BaseApplication.user.getUserId());
                        params.put("userInfo.openPosition", 0);
                        RequestAction.SOCOTS_UPDATE_USER_INFO_TEST
                                .parameter.setParameters(params);
                        progressDialog = new ProgressDialog(PersonalSettingActivity.this);
                        progressDialog.setMessage("正在改变自身隐私状态");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        sendPostRequest(UserInfoVo.class, RequestAction.SOCOTS_UPDATE_USER_INFO_TEST);
                    }
                }
            }
        });
        // The check-update row and its divider are made visible for a bound user (isBind 1) or
        // when no one is logged in. A logged-in, unbound user keeps the layout's default
        // visibility.
        if (BaseApplication.user != null) {
            if (BaseApplication.user.getIsBind() == 1) {
                linear_check_update.setVisibility(View.VISIBLE);
                view_check_update.setVisibility(View.VISIBLE);
            }
        } else {
            linear_check_update.setVisibility(View.VISIBLE);
            view_check_update.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Registering here lets logout's ActivityCollector.finishAll close this screen as well.
        ActivityCollector.addActivity(this);
        btn_logout_login.setOnClickListener(this);
        tv_setting_about.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(AboutUsActivity.class);
            }
        });
        tv_setting_shape.setOnClickListener(this);
        linear_setting_cache.setOnClickListener(this);
        // Logged in: shows progress, stamps timeOne, queues the 20 s timeout, sets first to 2 so
        // the answer is shown, then asks the vehicle side for its state. Logged out: only the 5 s
        // timed success path runs.
        linear_check_update.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (BaseApplication.user != null) {
                    showDialog("版本检测中");
                    map.put("timeOne", System.currentTimeMillis());
                    mhandler.sendEmptyMessageDelayed(1002, 20000);
                    first = 2;
                    eventBus.post(new CheckVo(1));
                } else {
                    showDialog("版本检测中");
                    map.put("timeTwo", System.currentTimeMillis());
                    mhandler.sendEmptyMessageDelayed(1200, 5000);
                }
            }
        });
        linear_change_password.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Changing the password needs a logged-in user; otherwise the login screen opens
                // instead.
                if (BaseApplication.user != null) {
                    startActivity(UserUpdatePwdActivity.class);
                } else {
                    startActivity(UserLoginActivity.class);
                }
            }
        });
        // If computing the size throws, the label keeps its layout text.
        try {
            tv_setting_size.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //进入界面的时候发送一次，返回当前硬件状态
        eventBus.post(new CheckVo(1));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_setting_shape: {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "亲，我在使用云骑智控APP，骑行数据真饱满，我的骑行数据是：最潮最专业的车控APP~  http://www.ridehub.example");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            }
            case R.id.linear_setting_cache: //缓存
                // The cache is cleared only after confirmation, and the label is set to "0M"
                // directly rather than measured again.
                showAlertDialog("提示", "确认清除缓存文件？", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataCleanManager.clearAllCache(PersonalSettingActivity.this);
                        tv_setting_size.setText("0M");
                    }
                });
                break;
            case R.id.btn_logout_login:
                // On confirmation this deletes every stored UserInfoVo row and the current user's
                // record, and clears the global user. It then starts the login screen before
                // finishing all collected activities.
                showAlertDialog("注销登录", "确定注销当前用户？", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (BaseApplication.user != null) {
                            DataSupport.deleteAll(UserInfoVo.class);
                            BaseApplication.user.delete();
                            BaseApplication.user = null;
                        }
                        startActivity(UserLoginActivity.class);
                        ActivityCollector.finishAll();
                    }
                });
                break;
        }
    }

    /**
     * 请求版本更新号
     */
    private void requestHttpVersionNo() {
        // Only sent after the vehicle has reported its version (BuzaiVo type 4). The Integer
        // result is compared with version in onRequestSuccess.
        sendPostRequest(Integer.class, RequestAction.SOCOTS_SELECT_FIRMWARE_VERSION_INFO);
    }

    /**
     * Any reply ends the logged-in check: clearing timeOne makes the pending 20 s timeout a no-op,
     * and the progress dialog closes. Types 1 and 2 only show a message when first is 2; type 3
     * always shows its toast.
     */
    public void onEventMainThread(BuzaiVo buzaiVo) {
        map.put("timeOne", null);
        closeDialog();
        switch (buzaiVo.getType()) {
            case 1://失败
                if (first == 2) {
                    // The network error dialog appears 1500 ms after the progress dialog has been
                    // closed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showErrorDialog("车辆网络不佳");
                        }
                    }, 1500);
                }
                Log.e("返回更新状态", "1");
                break;
            case 2: //已经是最新
                if (first == 2) {
                    showToast("您的电动车已是最新版本，无需升级");
                }
                Log.e("返回更新状态", "2");
                break;
            case 3: //执行更新
                showToast("电动车已经执行升级，请保持通电，待电动车重新连接");
                Log.e("返回更新状态", "3");
                break;
            case 4: //返回当前版本号
                // No message here: the outcome is decided when the server version arrives in
                // onRequestSuccess.
                version = buzaiVo.getVersion();
                Log.e("返回更新状态", "4");
                //请求网络版本号
                requestHttpVersionNo();
                break;
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        switch (success.getRequestAction()) {
            case SOCOTS_SELECT_FIRMWARE_VERSION_INFO: {
                // The newest firmware version known to the server.
                final int versionNos = (int) success.getResultContent();
                Log.e("http更新状态", versionNos + "");
                LogUtils.d(version + "<---通讯服务器版本号");
                // For example, vehicle 3 and server 5: if the user asked (first 2), a dialog opens
                // whose confirm hides the red point and posts CheckVo(2, 5) to start the upgrade.
                // On the automatic check only the red point is shown. When the versions are equal,
                // or the vehicle's is newer, a toast appears only if the user asked.
                if (version < versionNos) {
                    if (first == 2) {
                        DialogUtils.getInstance(PersonalSettingActivity.this)
                                .setTitle("更新提示")
                                .setMsg("检测到版本更新")
                                .setPositiveButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tv_red_point.setVisibility(View.GONE);
                                        eventBus.post(new CheckVo(2, versionNos));
                                    }
                                }).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                                .setCancelable(false)
                                .show();
                    } else {
                        tv_red_point.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (first == 2) {
                        showToast("您的电动车已是最新版本，无需升级");
                    }
                }
            }
            break;
            case SOCOTS_UPDATE_USER_INFO_TEST: {
                // The server's stored openPosition becomes the saved state; a later failure
                // reverts the switch to it.
                progressDialog.dismiss();
                UserInfoVo infoVo = (UserInfoVo) success.getResultContent();
                BaseApplication.user.setOpenPosition(infoVo.getOpenPosition());
                Toast.makeText(PersonalSettingActivity.this, "更改成功", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        switch (failure.getRequestAction()) {
            case SOCOTS_UPDATE_USER_INFO_TEST:
                progressDialog.dismiss();
                // 未保存: 开关回到保存的状态
                tb.setChecked(BaseApplication.user.getOpenPosition() != 0);
                showToast("更改失败");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout messages so they cannot show dialogs after the screen is
        // destroyed.
        mhandler.removeCallbacksAndMessages(null);
    }
}
