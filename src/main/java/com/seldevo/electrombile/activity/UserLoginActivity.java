/*
 * Handles sign-in. The "userInfo" preferences hold a remember flag ISCHECK, the phone and an MD5
 * password "pwdMd5". initView prefills the form from them, and requestUserLogin validates the
 * input and posts the phone and hashed password. onRequestSuccess then rewrites the stored values,
 * saves the returned user with LitePal, sets BaseApplication.user, posts it on the event bus and
 * opens the home screen. Links lead to registration, password recovery and an experience mode that
 * clears the current user.
 */
package com.seldevo.electrombile.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.UserInfoVo;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.MD5Utils;
import com.seldevo.electrombile.utils.SignUtils;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;

import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 登录
 */
public class UserLoginActivity extends BaseTitleActivity implements
        View.OnClickListener {
    private TextView btn_user_doregister;// 注册
    private Button btnUserCenterDoLogin;// 登陆
    private TextView tvUserLoginToResetPwd;// 找回密码
    private EditText etUserLoginUsername;
    private EditText etUserLoginPwd;
    /**
     * Holds the password as sent: the MD5 hash built in requestUserLogin, which onRequestSuccess
     * later stores as pwdMd5 when remembering is on.
     */
    private String userPwd;
    private SharedPreferences sp;
    private CheckBox cb_user_register_protocol;// 记住密码
    private LinearLayout linear_exper_login;

    private void assignViews() {
        etUserLoginUsername = (EditText) findViewById(R.id.et_user_login_username);// 账号
        etUserLoginPwd = (EditText) findViewById(R.id.et_user_login_pwd);// 密码
        btnUserCenterDoLogin = (Button) findViewById(R.id.btn_user_center_doLogin);// 登录
        btn_user_doregister = (TextView) findViewById(R.id.btn_user_doregister);// 注册

        tvUserLoginToResetPwd = (TextView) findViewById(R.id.tv_user_login_toResetPwd);// 找回密码
        linear_exper_login = (LinearLayout) findViewById(R.id.linear_exper_login);// 体验
        cb_user_register_protocol = (CheckBox) findViewById(R.id.cb_user_register_protocol);// 记住密码

    }

    @Override
    public void setContentView() {
        // 初始化百度地图
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_user_login);
    }

    @Override
    protected void initView() {
        super.initView();
        setSwipeBackEnable(false);
        assignViews();

        // 保存登录信息的SharedPreferences文件
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // When remembering was on at the last login, the form is refilled with the saved phone and
        // with the saved hash in place of a plain password. The cursor goes to the end of the
        // phone.
        if (sp.getBoolean("ISCHECK", false)) {
            cb_user_register_protocol.setChecked(true);
            // 设置默认是记录密码状态
            etUserLoginUsername.setText(sp.getString("phone", ""));// 设置用户名
            etUserLoginPwd.setText(sp.getString("pwdMd5", ""));// 记住的密码只存 MD5
            Editable etext = etUserLoginUsername.getText();
            if (etext != null) {
                Selection.setSelection(etext, etext.length());// 设置光标焦点在最后
            }
        }
    }

    @Override
    protected void initData() {
        btn_user_doregister.setOnClickListener(this);// 注册
        btnUserCenterDoLogin.setOnClickListener(this);// 登陆
        tvUserLoginToResetPwd.setOnClickListener(this);// 找回密码

        // 体验中心
        linear_exper_login.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Experience mode clears BaseApplication.user so later screens see no logged-in
                // account, then replaces this screen with the experience home screen.
                BaseApplication.user = null;
                startActivity(HomeIndexActivityExper.class);
                finish();
            }
        });

        // The checkbox click passes through onClick only to hide the keyboard, since no case
        // matches its id; the flag itself is saved by the listener below.
        cb_user_register_protocol.setOnClickListener(this);// 记住密码点击
        // 记住密码是否选择
        cb_user_register_protocol
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (cb_user_register_protocol.isChecked()) {
                            // Persists ISCHECK on every toggle, so the choice holds even if login
                            // never succeeds.
                            sp.edit().putBoolean("ISCHECK", true).commit();
                        } else {
                            sp.edit().putBoolean("ISCHECK", false).commit();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        hideSoftInputFromWindow(v);
        switch (v.getId()) {
            case R.id.btn_user_center_doLogin:
                requestUserLogin();
                break;
            case R.id.tv_user_login_toResetPwd:
                startActivity(UserForgetPwdActivity.class);
                break;
            case R.id.btn_user_doregister:
                startActivity(UserRegisterActivity.class);
                break;
            default:
                break;
        }
    }


    protected void requestUserLogin() {
        String userPhone = etUserLoginUsername.getText().toString().trim();// 手机号
        userPwd = etUserLoginPwd.getText().toString().trim();// 密码
        // The phone is checked before the password, so when both are empty only the phone prompt
        // appears.
        if (TextUtils.isEmpty(userPhone)) {
            showToast("请输入用户名");
        } else if (TextUtils.isEmpty(userPwd)) {
            showToast("请输入密码");
        } else {
            showDialog("登录中");
            Map<String, Object> params = SignUtils.getParameters();
            params.put("userInfo.phone", userPhone);
            // 填回的是记住的 MD5 密码, 原样发送
            if (!userPwd.equals(sp.getString("pwdMd5", ""))) userPwd = MD5Utils.MD5(userPwd);
            params.put("userInfo.password", userPwd);
            RequestAction.SOCOTS_USER_LOGIN.parameter.setParameters(params);
            sendPostRequest(UserInfoVo.class,
                    RequestAction.SOCOTS_USER_LOGIN);
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess resSus) {
        super.onRequestSuccess(resSus);
        switch (resSus.getRequestAction()) {
            case SOCOTS_USER_LOGIN:
                UserInfoVo userInfo = (UserInfoVo) resSus.getResultContent();
                Log.e("test", new Gson().toJson(resSus.getResultContent()));
                SharedPreferences.Editor editor;
                // With remembering on, the phone returned by the server and the sent hash are
                // stored, any older "pwd" entry is removed, and the flag is set. With it off, only
                // the flag is cleared, so a previously saved phone and hash stay in the file.
                if (cb_user_register_protocol.isChecked()) {
                    editor = sp.edit();
                    editor.putString("phone", userInfo.getPhone());
                    editor.remove("pwd");
                    editor.putString("pwdMd5", userPwd);
                    editor.commit();
                    sp.edit().putBoolean("ISCHECK", true).commit();
                } else {
                    sp.edit().putBoolean("ISCHECK", false).commit();
                }
                BaseApplication.user = userInfo;
                // The user is saved to the local LitePal database and posted on the event bus
                // before the home screen opens and this screen closes.
                userInfo.save();
               UserInfoVo user= DataSupport.findLast(UserInfoVo.class);
                eventBus.post(userInfo);
                startActivity(HomeIndexActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure resFal) {
        switch (resFal.getRequestAction()) {
            case SOCOTS_USER_LOGIN:
                showToast(resFal.getMessage());
                // Failure shows the server message and closes the "登录中" dialog opened in
                // requestUserLogin.
                closeDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
