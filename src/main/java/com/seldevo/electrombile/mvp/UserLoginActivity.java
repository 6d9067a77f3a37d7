/*
 * Login screen that collects phone and password, passes them to a UserPresenter, and implements
 * UserView so the presenter can show toasts, open or close a dialog and move to the home screen.
 * Views are found in initView and wired to listeners in initData. A single onClick routes each tap
 * by view id to login, password reset, registration, HomeIndexActivityExper, or the protocol
 * toggle.
 */
package com.seldevo.electrombile.mvp;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.HomeIndexActivity;
import com.seldevo.electrombile.activity.HomeIndexActivityExper;
import com.seldevo.electrombile.activity.UserForgetPwdActivity;
import com.seldevo.electrombile.activity.UserRegisterActivity;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.mvp.presenter.UserPresenter;
import com.seldevo.electrombile.mvp.view.UserView;

public class UserLoginActivity extends BaseTitleActivity implements View.OnClickListener, UserView {
    private EditText etUserLoginUsername;
    private EditText etUserLoginPwd;
    private Button btnUserCenterDoLogin;
    private TextView btn_user_doregister;
    private TextView tvUserLoginToResetPwd;
    private LinearLayout linear_exper_login;
    private CheckBox cb_user_register_protocol;
    private TextView tv_regis_protocol;
    /**
     * Starts false, so the first tap on the protocol text shows ic_remmand_pwd and sets it true;
     * the next tap shows ic_remmand_pwd_check and sets it back to false.
     */
    private boolean isFirst;
    private UserPresenter presenter;

    private void assignViews() {
        etUserLoginUsername = (EditText) findViewById(R.id.et_user_login_username);
        etUserLoginPwd = (EditText) findViewById(R.id.et_user_login_pwd);
        btnUserCenterDoLogin = (Button) findViewById(R.id.btn_user_center_doLogin);
        btn_user_doregister = (TextView) findViewById(R.id.btn_user_doregister);
        tvUserLoginToResetPwd = (TextView) findViewById(R.id.tv_user_login_toResetPwd);
        linear_exper_login = (LinearLayout) findViewById(R.id.linear_exper_login);
        cb_user_register_protocol = (CheckBox) findViewById(R.id.cb_user_register_protocol);
        tv_regis_protocol = (TextView) findViewById(R.id.tv_regis_protocol);
    }

    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_user_login);
    }


    @Override
    protected void initView() {
        super.initView();
        // Created before the views exist; its constructor registers it on EventBus, and onDestroy
        // undoes that registration.
        presenter = new UserPresenter(this);
        setSwipeBackEnable(false);
        this.setTitle("登录");
        assignViews();
    }

    @Override
    protected void initData() {
        btnUserCenterDoLogin.setOnClickListener(this);
        btn_user_doregister.setOnClickListener(this);
        tvUserLoginToResetPwd.setOnClickListener(this);
        linear_exper_login.setOnClickListener(this);
        tv_regis_protocol.setOnClickListener(this);

        cb_user_register_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard on every tap before dispatching by view id.
        hideSoftInputFromWindow(view);
        switch (view.getId()) {
            case R.id.cb_user_register_protocol:
            case R.id.tv_regis_protocol:
                if (isFirst) {
                    cb_user_register_protocol.setBackgroundResource(R.drawable.ic_remmand_pwd_check);
                    isFirst = false;
                } else {
                    cb_user_register_protocol.setBackgroundResource(R.drawable.ic_remmand_pwd);
                    isFirst = true;
                }
                break;
            case R.id.btn_user_center_doLogin:
                requestUserLogin();
                break;
            case R.id.tv_user_login_toResetPwd:
                startActivity(UserForgetPwdActivity.class);
                break;
            case R.id.btn_user_doregister:
                startActivity(UserRegisterActivity.class);
                break;
            case R.id.linear_exper_login:
                // Calling finish removes the login screen, so Back from HomeIndexActivityExper
                // does not return here.
                startActivity(HomeIndexActivityExper.class);
                finish();

                break;
            default:
                break;
        }
    }


    protected void requestUserLogin() {
        // Input is trimmed, so a field holding only whitespace arrives empty and is rejected by
        // the presenter's checks.
        String userPhone = etUserLoginUsername.getText().toString().trim();
        String userPwd = etUserLoginPwd.getText().toString().trim();
        presenter.login(userPhone, userPwd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering lets EventBus drop its reference to the presenter, which in turn holds
        // this activity.
        presenter.unRegisterEventBus();
    }

    @Override
    public void showToast1(String msg) {
        // These UserView methods forward to BaseTitleActivity helpers so the presenter can drive
        // the UI without knowing the activity type.
        showToast(msg);
    }

    @Override
    public void showDialog1(String msg) {
        showDialog(msg);
    }

    @Override
    public void closeDialog1() {
        closeDialog();
    }

    @Override
    public void startActivity1() {
        // Called by the presenter after a successful login; finishing keeps the login screen off
        // the back stack.
        startActivity(HomeIndexActivity.class);
        finish();
    }


}
