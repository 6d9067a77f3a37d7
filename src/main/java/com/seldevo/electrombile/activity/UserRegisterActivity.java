/*
 * Registration screen that also serves as the base for the password screens. A phone check gates
 * both requests. requestIdCode posts the phone for a verification code and disables the code
 * button; on success, a 60-second TimeCount relabels the button and later re-enables it.
 * requestUserAction validates the code and both passwords, hashes the password with MD5 and posts
 * it with the phone and code. Subclasses supply their own request actions and reuse the fields,
 * timer and checks, while Action decides whether userName is added.
 */
package com.seldevo.electrombile.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.MD5Utils;
import com.seldevo.electrombile.utils.SignUtils;
import com.seldevo.electrombile.utils.ValidateUtil;

import java.util.Map;

public class UserRegisterActivity extends BaseTitleActivity implements
		View.OnClickListener {
	protected LinearLayout linerUpload;
	protected EditText etUserRegisterTel;
	protected EditText etUserRegisterIdCode;
	protected TextView btnUserRegisterGetIdCode;
	protected EditText etUserRegisterPwd;
	private EditText etUserRegisterPwdTwice;
	protected Button btnUserRegisterConfirm;
	protected LinearLayout linearRegisProtocl;// 协议的容器
	private TextView tv_regis_protocol;// 协议
	private CheckBox cb_register_protocol;// 协议是否同意
	protected TimeCount mTimeCount;
	protected String userPhone;
	protected String pwd;
	private String guide;

	private void assignViews() {
		// 60000 ms total with 1000 ms ticks gives about sixty label updates before onFinish
		// restores the button.
		mTimeCount = new TimeCount(60000, 1000);
		etUserRegisterTel = (EditText) findViewById(R.id.et_user_register_tel);// 电话
		etUserRegisterIdCode = (EditText) findViewById(R.id.et_user_register_idCode);// 验证码
		btnUserRegisterGetIdCode = (TextView) findViewById(R.id.btn_user_register_getIdCode);// 获取验证码
		etUserRegisterPwd = (EditText) findViewById(R.id.et_user_register_pwd);// 密码
		etUserRegisterPwdTwice = (EditText) findViewById(R.id.et_user_register_pwd_twice);// 再次输入密码
		btnUserRegisterConfirm = (Button) findViewById(R.id.btn_user_register_confirm);// 注册

		tv_regis_protocol = (TextView) findViewById(R.id.tv_regis_protocol);// 协议
		cb_register_protocol = (CheckBox) findViewById(R.id.cb_register_protocol);// 协议是否同意
		linearRegisProtocl = (LinearLayout) findViewById(R.id.linear_regis_protocl);
		linerUpload = (LinearLayout) findViewById(R.id.uploadInfo);
		tv_regis_protocol.setText(Html.fromHtml("<u>用户协议</u>"));
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_user_register);
	}

	@Override
	protected void initView() {
		super.initView();
		assignViews();
		setTitle("注册");
		guide = getString("guide", "");
		// The confirm button is hidden; submission goes through the uploadInfo container instead,
		// which checks the agreement box first.
		btnUserRegisterConfirm.setVisibility(View.GONE);
		linerUpload.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		btnUserRegisterConfirm.setOnClickListener(this);
		btnUserRegisterGetIdCode.setOnClickListener(this);
		tv_regis_protocol.setOnClickListener(this);// 协议点击
		linearRegisProtocl.setOnClickListener(this);
		linerUpload.setOnClickListener(this);
		// 协议是否选择
		cb_register_protocol
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean isChecked) {
						if (isChecked) {
							btnUserRegisterConfirm.setEnabled(true);
						} else {
							btnUserRegisterConfirm.setEnabled(false);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		hideSoftInputFromWindow(v);
		switch (v.getId()) {
		case R.id.btn_user_register_getIdCode:
			requestIdCode(RequestAction.SOCOTS_SEND_YZM_FOR_REG);
			break;

		case R.id.btn_user_register_confirm:
			requestUserAction(Action.register, RequestAction.SOCOTS_USER_REGIST, null);
			break;
		case R.id.tv_regis_protocol:
			Intent i = new Intent(UserRegisterActivity.this,
					DisclaimerActivity.class);
			i.putExtra("0", "0");
			startActivity(i);
			break;
		case R.id.linear_regis_protocl:
			startActivity(RegisProtocolActivity.class);
			break;
		case R.id.uploadInfo:
			// Without agreement, the toast is shown and the break leaves the switch before any
			// request is made.
			if (!cb_register_protocol.isChecked()) {
				showToast("请阅读并同意用户协议");
				break;
			}
			requestUserAction(Action.register, RequestAction.SOCOTS_USER_REGIST, null);
			break;
		}
	}

	@Override
	public void onRequestSuccess(ResponseSuccess resSuc) {
		switch (resSuc.getRequestAction()) {
		case SOCOTS_SEND_YZM_FOR_REG:
			mTimeCount.start();
			showToast((String) resSuc.getResultContent());
			break;

		case SOCOTS_USER_REGIST:
			showToast((String) resSuc.getResultContent());
			// After registering, the login screen opens only when the stored "guide" value read in
			// initView equals "guide"; either way this screen closes.
			if (guide.equals("guide")) {
				startActivity(UserLoginActivity.class);
			}
			finish();
			break;
		}
	}

	/**
	 * 验证码计时类
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Ends the lockout begun in requestIdCode once the countdown completes.
			btnUserRegisterGetIdCode.setText(R.string.btn_register_send_yzm);
			btnUserRegisterGetIdCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 59400 ms left shows "仅剩59秒".
			btnUserRegisterGetIdCode.setText("仅剩" + millisUntilFinished / 1000
					+ "秒");
		}
	}

	@Override
	public void onRequestFailure(ResponseFailure resFal) {
		switch (resFal.getRequestAction()) {
		case SOCOTS_SEND_YZM_FOR_REG:
			// Re-enabled here because the timer was not started, so nothing else would unlock the
			// button.
			btnUserRegisterGetIdCode.setEnabled(true);
			showToast(resFal.getMessage());
			break;
		case SOCOTS_USER_REGIST:
			showToast(resFal.getMessage());
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from writing to the button after the screen is destroyed.
		mTimeCount.cancel();
	}

	protected enum Action{
		register,reset_pwd,modify_pwd,qq,wx
	}
	
	protected void requestIdCode(RequestAction requestAction) {
		String userPhone = getUserPhone();
		if (userPhone != null) {
			// Disabled before sending; it is unlocked again either by a failure callback or by the
			// countdown's onFinish after a success.
			btnUserRegisterGetIdCode.setEnabled(false);// 点击后不可再点击（防止用户重复点击）
			Map<String, Object> params = SignUtils.getParameters();
			params.put("userInfo.phone", userPhone);
			requestAction.parameter.setParameters(params);
			sendPostRequest(String.class, requestAction);
		}
	}

	protected void requestUserAction(Action action,RequestAction requestAction, String openid) {

		String idCode = etUserRegisterIdCode.getText().toString().trim();// 验证码
		pwd = etUserRegisterPwd.getText().toString().trim();// 密码
		String pwdTwice = etUserRegisterPwdTwice.getText().toString().trim();// 再次输入密码

		// Kept in the userPhone field for subclasses. An invalid phone has already produced a
		// toast in getUserPhone, so nothing more is shown here.
		userPhone = getUserPhone();
		if (userPhone != null) {
			// Checks run in order and stop at the first failure, each with its own toast: empty
			// code, empty password, empty repeat, either password shorter than 6, then mismatch.
			// Entering "12345" twice stops at the length check.
			if (TextUtils.isEmpty(idCode)) {
				showToast("验证码不能为空");
			} else if (TextUtils.isEmpty(pwd)) {
				showToast("用户密码不能为空");
			} else if (TextUtils.isEmpty(pwdTwice)) {
				showToast("请再输入一次密码");
			} else if (pwd.length() < 6) {
				showToast("密码不能少于6位");
			} else if (pwdTwice.length() < 6) {
				showToast("密码不能少于6位");
			} else if (!pwdTwice.equals(pwd)) {
				showToast("两次密码不一致");
			} else {
				// The typed password leaves the device only as its MD5 hash, and the response is
				// parsed as a String.
				String userPwd = MD5Utils.MD5(pwd);
				Class<?> clazz = String.class;
				Map<String, Object> params = SignUtils.getParameters();
				params.put("userInfo.phone", userPhone);
				params.put("userInfo.password", userPwd);
				if (action == Action.register) {
					// Only registration adds userName, set to 0; reset_pwd and modify_pwd send
					// just the phone, password and code.
					params.put("userInfo.userName", 0);
				}
				params.put("userInfo.yzm", idCode);

				requestAction.parameter.setParameters(params);
				sendPostRequest(clazz, requestAction);

			}
		}
	}

	/**
	 * 获取用户输入的电话，不合法时返回null
	 */
	protected String getUserPhone() {
		String userPhone = etUserRegisterTel.getText().toString().trim();// 手机号

		// ValidateUtil.isMobileNO decides validity. The toast is shown here on failure, so callers
		// simply stop when they get null.
		if (!ValidateUtil.isMobileNO(userPhone)) {
			showToast("请输入合法的手机号");
			return null;
		}
		return userPhone;
	}
}
