/*
 * Reuses the registration form to change the logged-in user's password. The phone is filled from
 * BaseApplication.user and locked, and the agreement row is hidden. The code and submit clicks go
 * through requestIdCode and requestUserAction with modify_pwd and the update-password request
 * actions. A successful change shows the server text and closes the screen.
 */
package com.seldevo.electrombile.activity;

import android.view.View;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;

public class UserUpdatePwdActivity extends UserRegisterActivity {

	@Override
	protected void initView() {
		super.initView();
		setTitle("修改密码");
		// Requires BaseApplication.user to be set; a null user throws here before the form is
		// usable.
		etUserRegisterTel.setText(BaseApplication.user.getPhone());
		etUserRegisterTel.setEnabled(false);

		btnUserRegisterConfirm.setText("确认提交");
		linearRegisProtocl.setVisibility(View.GONE);
		linerUpload.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public void onClick(View v) {
		hideSoftInputFromWindow(v);
		switch (v.getId()) {
		case R.id.btn_user_register_getIdCode:
			requestIdCode(RequestAction.SOCOTS_SEND_YZM_FOR_UPDATE_PWD);
			break;

		case R.id.btn_user_register_confirm:
			requestUserAction(Action.modify_pwd,
					RequestAction.SOCOTS_UPDATE_USER_PWD,null);
			break;
		case R.id.uploadInfo:
			requestUserAction(Action.modify_pwd,
					RequestAction.SOCOTS_UPDATE_USER_PWD,null);
			break;
		}
	}

	@Override
	public void onRequestSuccess(ResponseSuccess resSuc) {
		switch (resSuc.getRequestAction()) {
		case SOCOTS_SEND_YZM_FOR_UPDATE_PWD:
			mTimeCount.start();
			// Unlike the other code requests, this success toast shows getMessage rather than the
			// result content.
			showToast(resSuc.getMessage());
			break;

		case SOCOTS_UPDATE_USER_PWD:
			showToast((String)resSuc.getResultContent());
			finish();
			break;
		}
	}

	@Override
	public void onRequestFailure(ResponseFailure resFal) {
		switch (resFal.getRequestAction()) {
		case SOCOTS_SEND_YZM_FOR_UPDATE_PWD:
			// Falls through, so a failed code request both unlocks the button and shows the server
			// message.
			btnUserRegisterGetIdCode.setEnabled(true);// 验证码未发出才可再获取
		case SOCOTS_UPDATE_USER_PWD:
			showToast(resFal.getMessage());
			break;
		default:
			break;
		}
	}

}
