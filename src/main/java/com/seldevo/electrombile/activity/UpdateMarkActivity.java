/*
 * Edits the user's personal signature. The field starts with BaseApplication.user's description,
 * and the title-bar commit button sends the trimmed text with the user id. On success the server's
 * returned description is copied into the in-memory user, RESULT_OK is set and the screen closes;
 * a failure shows a toast and keeps the screen open.
 */
package com.seldevo.electrombile.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.UserInfoVo;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.SignUtils;

import java.util.Map;

public class UpdateMarkActivity extends BaseTitleActivity implements View.OnClickListener {
    private EditText et_update_mark;

    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_update_mark);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("个性签名");
        // Makes the title-bar commit button visible; its click listener is attached in initData.
        generalTitleRightTextCommit.setVisibility(View.VISIBLE);
        et_update_mark = (EditText) findViewById(R.id.et_update_mark);
    }

    @Override
    protected void initData() {
        // Requires a non-null BaseApplication.user.
        et_update_mark.setText(BaseApplication.user.getUserDesc());
        Editable mark = et_update_mark.getText();
        if (mark != null) {
            // Puts the cursor after the existing text so the user can keep typing.
            Selection.setSelection(mark, mark.length());
        }
        generalTitleRightTextCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.generalTitleRightTextCommit:
                updateMark();
                break;
        }
    }

    private void updateMark() {
        // Trimmed first, so whitespace-only input counts as empty and sends nothing.
        String mark = et_update_mark.getText().toString().trim();
        if (TextUtils.isEmpty(mark)) {
            showToast("请输入个性签名");
        } else {
            Map<String, Object> params = SignUtils.getParameters();
            params.put("userInfo.userId", BaseApplication.user.getUserId());
            params.put("userInfo.userDesc", mark);
            RequestAction.SOCOTS_UPDATE_USER_INFO_MARK.parameter.setParameters(params);
            sendPostRequest(UserInfoVo.class, RequestAction.SOCOTS_UPDATE_USER_INFO_MARK);
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        switch (success.getRequestAction()) {
            case SOCOTS_UPDATE_USER_INFO_MARK:
                showToast("签名修改成功");
                UserInfoVo userInfoVo = (UserInfoVo) success.getResultContent();
                // Stores the value the server returned, not the typed text, and only on the
                // in-memory user; nothing calls save() here.
                BaseApplication.user.setUserDesc(userInfoVo.getUserDesc());
                // RESULT_OK tells the calling screen the signature changed.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        switch (failure.getRequestAction()) {
            case SOCOTS_UPDATE_USER_INFO_MARK:
                showToast("签名修改失败");
                break;
        }
    }
}
