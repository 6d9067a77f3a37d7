/*
 * Looks up a device by the serial code the user types, asks the user to confirm, and then binds
 * that device to the signed-in user. A click on the button sends the lookup request, and its
 * success opens a confirm dialog. Confirming sends the bind request, and its success updates the
 * user's device fields, notifies other screens and closes this screen. Both requests share the
 * onRequestSuccess and onRequestFailure handlers, which choose a branch by RequestAction. The bind
 * branch reads deviceInfoVo, so the lookup must succeed before a bind is sent.
 */
package com.seldevo.electrombile.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.DeviceInfoVo;
import com.seldevo.electrombile.bean.ManualBeanVo;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.AppManager;
import com.seldevo.electrombile.utils.SignUtils;

import java.util.Map;

/**
 * 手动输入SN号添加设备
 */
public class ManualInputActivity extends BaseTitleActivity implements View.OnClickListener {

    private ImageView iv_manual_back;
    private EditText et_manual_input_SN;
    private Button btn_manual_input_SN;
    /**
     * Result of the last successful lookup; the bind success branch later reads its device id.
     */
    private DeviceInfoVo deviceInfoVo;

    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_manual_input);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("手动输入车辆编码");
        iv_manual_back = (ImageView) findViewById(R.id.iv_manual_back);
        et_manual_input_SN = (EditText) findViewById(R.id.et_manual_input_SN);
        btn_manual_input_SN = (Button) findViewById(R.id.btn_manual_input_SN);
    }

    @Override
    protected void initData() {
        iv_manual_back.setOnClickListener(this);
        btn_manual_input_SN.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_manual_back:
                finish();
                break;
            case R.id.btn_manual_input_SN:
                // Surrounding spaces are dropped, so input made only of spaces counts as empty.
                String sn = et_manual_input_SN.getEditableText().toString().trim();
                // A null BaseApplication.user stops both requests; requestServer reads the user
                // id, so it may only be reached through this check.
                if (BaseApplication.user != null) {//说明不是体验账号
                    if (TextUtils.isEmpty(sn)) {
                        showToast("请输入SN码");
                    } else {
                        requestDeviceInfo(sn);
                    }
                } else {
                    showErrorDialog("体验账号无法绑定设备！");
                }
                break;
        }
    }

    /**
     * 根据SN码查询设备信息
     *
     * @param content
     */
    public void requestDeviceInfo(String content) {
        // The map starts from the common parameters that SignUtils returns, and the serial code is
        // added under the key "device.snCode".
        Map<String, Object> params = SignUtils.getParameters();
        params.put("device.snCode", content);
        // sendPostRequest receives only the action, so the parameters are stored on the shared
        // RequestAction constant just before the send.
        RequestAction.REQUEST_SOCOTS_SELECT_DEVICE_INFO_.parameter.setParameters(params);
        sendPostRequest(DeviceInfoVo.class, RequestAction.REQUEST_SOCOTS_SELECT_DEVICE_INFO_);

    }

    /**
     * Sends the bind request with the current user's id and the given code under the "ubd." keys,
     * expecting a String message back.
     */
    public void requestServer(String content) {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("ubd.userId", BaseApplication.user.getUserId());
        params.put("ubd.snCode", content);
        RequestAction.REQUEST_SOCOTS_USER_BIND_DEVICE_.parameter.setParameters(params);
        sendPostRequest(String.class, RequestAction.REQUEST_SOCOTS_USER_BIND_DEVICE_);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess response) {
        super.onRequestSuccess(response);
        switch (response.getRequestAction()) {
            case REQUEST_SOCOTS_SELECT_DEVICE_INFO_:
                // Kept in the field because the confirm click and the bind success branch both
                // read it after this method returns.
                deviceInfoVo = (DeviceInfoVo) response.getResultContent();
                showAlertDialog("设备信息", "设备编号：" + deviceInfoVo.getDeviceNo(), "确认绑定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The bind uses the device number returned by the lookup, not the
                                // text the user typed.
                                requestServer(deviceInfoVo.getDeviceNo());
                            }
                        });
                break;
            case REQUEST_SOCOTS_USER_BIND_DEVICE_://发送绑定车辆广播
                showSuccessDialog((String) response.getResultContent());
                // The user object is updated locally, with the device id and a bind flag of 1,
                // before other screens are told.
                BaseApplication.user.setMyDeviceId(deviceInfoVo.getDeviceId());
                BaseApplication.user.setIsBind(1);
                // Other screens learn of the new binding in two ways: an event-bus post and a
                // local broadcast with action "bind.vehicle.by.type" and extra bind=bind.
                eventBus.post(new ManualBeanVo());
                Intent intent1 = new Intent("bind.vehicle.by.type");
                intent1.putExtra("bind", "bind");
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.sendBroadcast(intent1);
                // The BindVehicleActivity screen is closed as well as this one, so going back
                // skips both.
                AppManager.getAppManager().finishActivity(BindVehicleActivity.class);
                finish();
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        switch (failure.getRequestAction()) {
            case REQUEST_SOCOTS_SELECT_DEVICE_INFO_:
                showToast(failure.getMessage());
                break;
            case REQUEST_SOCOTS_USER_BIND_DEVICE_:
                // Any bind failure shows the same already-bound message, whatever the server
                // returned.
                showErrorDialog("该设备已被绑定");
                break;
        }
    }
}
