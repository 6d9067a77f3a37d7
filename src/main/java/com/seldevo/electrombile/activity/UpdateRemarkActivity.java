/*
 * Lets the user edit a remark for another user and submit it to the server. The starting text
 * comes from the launching intent's "内容" extra, and the title bar's commit button triggers
 * updateRemark. The response callbacks report the result. On success, the edited text goes back to
 * the caller as the "remark" extra with RESULT_OK, and the screen closes.
 */
package com.seldevo.electrombile.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.kong;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.SignUtils;

import java.util.Map;

public class UpdateRemarkActivity extends BaseTitleActivity implements View.OnClickListener{

	private EditText et_update_nick;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.layout_update_nick);
	}
	@Override
	protected void initView() {
		super.initView();
		setTitle("修改备注");
		generalTitleRightTextCommit.setVisibility(View.VISIBLE);
		
		et_update_nick = (EditText) findViewById(R.id.et_update_nick);
		
	}
	@Override
	protected void initData() {
		// The field is prefilled from the caller and the cursor is moved to the end, so typing
		// continues after the existing remark instead of before it.
		et_update_nick.setText(getIntent().getStringExtra("内容"));
		Editable etext = et_update_nick.getText();
		if(etext!=null){
			Selection.setSelection(etext, etext.length());
		}
		generalTitleRightTextCommit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.generalTitleRightTextCommit:
			updateRemark();
			break;
		default:
			break;
		}
	}
	
	private void updateRemark(){
		// Input is trimmed first, so a remark of only spaces counts as empty and is rejected with
		// a toast without sending any request.
		String remakeData = et_update_nick.getText().toString().trim();
		if(TextUtils.isEmpty(remakeData)){
			showToast("请输入备注");
		}else{
			Map<String, Object> params = SignUtils.getParameters();
			// The user id needs BaseApplication.user to be set, so a null user throws here. The
			// friend id is read from the "fid" intent extra at send time.
			params.put("fav.userId", BaseApplication.user.getUserId());
			params.put("fav.friendId", getIntent().getStringExtra("fid"));
			params.put("fav.remark",remakeData);
			RequestAction.SOCOTS_MODIFY_REMARK.parameter.setParameters(params);
			sendPostRequest(kong.class, RequestAction.SOCOTS_MODIFY_REMARK);
		}
	}
	
	@Override
	public void onRequestSuccess(ResponseSuccess resSus) {
		super.onRequestSuccess(resSus);
		switch (resSus.getRequestAction()) {
		case SOCOTS_MODIFY_REMARK:
			showToast("备注修改成功");
			setResult(RESULT_OK);
			Intent mIntent = new Intent();
			mIntent.putExtra("remark", et_update_nick.getText().toString());
			// This second setResult replaces the bare RESULT_OK above, so the caller receives the
			// intent. Its "remark" is the field text untrimmed, while the server got the trimmed
			// value.
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onRequestFailure(ResponseFailure resFal) {
		super.onRequestFailure(resFal);
		switch (resFal.getRequestAction()) {
		case SOCOTS_MODIFY_REMARK:
			showToast("备注修改失败");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
}
