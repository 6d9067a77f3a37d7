/*
 * Reuses the registration screen for password recovery. It inherits the form, the validation and
 * the code countdown, hides the confirm button and the agreement row, and routes the code and
 * submit clicks to the find-password request actions. Submitting goes through requestUserAction
 * with reset_pwd, so the phone, code and six-character password checks still apply. No userName is
 * sent, and the agreement box is never checked on this path.
 */
package com.seldevo.electrombile.activity;

import android.view.View;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;

public class UserForgetPwdActivity extends UserRegisterActivity {

	@Override
	protected void initView() {
		super.initView();
		setTitle("找回密码");
		btnUserRegisterConfirm.setText("确认密码");
		btnUserRegisterConfirm.setVisibility(View.GONE);
		linearRegisProtocl.setVisibility(View.GONE);
		linerUpload.setVisibility(View.VISIBLE);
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
			requestIdCode(RequestAction.SOCOTS_SEND_YZM_FOR_FIND_PWD);
			break;

		case R.id.btn_user_register_confirm:
			requestUserAction(Action.reset_pwd,
					RequestAction.SOCOTS_FIND_USER_PWD, null);
			break;
		case R.id.uploadInfo:
			requestUserAction(Action.reset_pwd,
					RequestAction.SOCOTS_FIND_USER_PWD, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(ResponseSuccess resSuc) {
		switch (resSuc.getRequestAction()) {
		case SOCOTS_SEND_YZM_FOR_FIND_PWD:
			mTimeCount.start();
			showToast((String) resSuc.getResultContent());
			break;

		case SOCOTS_FIND_USER_PWD:
			showToast((String) resSuc.getResultContent());
			// A successful reset shows the server's text and closes this screen, which leaves the
			// user on whatever screen opened it.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(ResponseFailure resFal) {
		switch (resFal.getRequestAction()) {
		case SOCOTS_SEND_YZM_FOR_FIND_PWD:
			// Falls through into the next case, so a failed code request both re-enables the
			// button and shows the server message.
			btnUserRegisterGetIdCode.setEnabled(true);// 验证码未发出才可再获取
		case SOCOTS_FIND_USER_PWD:
			showToast(resFal.getMessage());
			break;
		default:
			break;
		}
	}

}
