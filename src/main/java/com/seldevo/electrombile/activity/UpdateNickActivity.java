/*
 * Edits the user's nickname. The field starts with BaseApplication.user's name, and the title-bar
 * commit button sends the trimmed text with the user id. On success the server's returned name is
 * copied into the in-memory user, RESULT_OK is set and the screen closes; a failure shows a toast
 * and the user can edit and retry.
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

public class UpdateNickActivity extends BaseTitleActivity implements View.OnClickListener {
    private EditText et_update_nick;

    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_update_nick);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("修改昵称");
        // Shows the title-bar commit button, whose click is wired in initData.
        generalTitleRightTextCommit.setVisibility(View.VISIBLE);
        et_update_nick = (EditText) findViewById(R.id.et_update_nick);
    }

    @Override
    protected void initData() {
        // Assumes BaseApplication.user is set when this screen opens.
        et_update_nick.setText(BaseApplication.user.getUserName());
        Editable nick = et_update_nick.getText();
        if (nick != null) {
            // Cursor goes to the end of the prefilled nickname.
            Selection.setSelection(nick, nick.length());
        }
        generalTitleRightTextCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.generalTitleRightTextCommit:
                updateNick();
                break;
        }
    }

    private void updateNick() {
        // Leading and trailing spaces are removed, so a blank entry shows a prompt instead of
        // sending a request.
        String nick = et_update_nick.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            showToast("请输入昵称");
        } else {
            Map<String, Object> params = SignUtils.getParameters();
            params.put("userInfo.userId", BaseApplication.user.getUserId());
            params.put("userInfo.userName", nick);
            RequestAction.SOCOTS_UPDATE_USER_INFO_NICK.parameter.setParameters(params);
            sendPostRequest(UserInfoVo.class, RequestAction.SOCOTS_UPDATE_USER_INFO_NICK);
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        switch (success.getRequestAction()) {
            case SOCOTS_UPDATE_USER_INFO_NICK:
                showToast("昵称修改成功");
                UserInfoVo userInfoVo = (UserInfoVo) success.getResultContent();
                // The server's returned name replaces the in-memory value; it is not persisted to
                // the local database here.
                BaseApplication.user.setUserName(userInfoVo.getUserName());
                // RESULT_OK lets the caller know to refresh the displayed nickname.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        switch (failure.getRequestAction()) {
            case SOCOTS_UPDATE_USER_INFO_NICK:
                showToast("昵称修改失败");
                break;
        }
    }
}
