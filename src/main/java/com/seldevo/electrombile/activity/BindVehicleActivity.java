/*
 * Binds a device to the signed-in user, starting from a scanned code or from manual entry. A scan
 * goes out through startActivityForResult, and onActivityResult takes the serial number from the
 * text after the marker. It then sends a device-info request, and that response shows a confirm
 * dialog. Confirming sends the bind request with the device number the server returned. The bind
 * response's dialog writes the device id and bind flag to BaseApplication.user, returns RESULT_OK
 * and finishes. deviceInfoVo carries the info response over to the bind step, and the back key
 * asks for confirmation before leaving.
 */
package com.seldevo.electrombile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.DeviceInfoVo;
import com.seldevo.electrombile.google.zxing.CaptureActivity;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.AppManager;
import com.seldevo.electrombile.utils.LogUtils;
import com.seldevo.electrombile.utils.SignUtils;

import java.util.Map;

/**
 * 绑定设备
 */
public class BindVehicleActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * 扫描二维码
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    /**
     * 扫描二维码
     */
    private Button btn_bind_vehicle;

    /**
     * 手工输入
     */
    private Button tvBindVehicleManualInputSN;

    /**
     * Set by the device-info success response and read when the bind response's dialog is
     * confirmed. It stays null until an info response arrives.
     */
    private DeviceInfoVo deviceInfoVo;

    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_bind_vehicle);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("绑定爱车");
        assignViews();
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        btn_bind_vehicle.setOnClickListener(this);
        tvBindVehicleManualInputSN.setOnClickListener(this);
    }

    private void assignViews() {
        btn_bind_vehicle = (Button) findViewById(R.id.btn_bind_vehicle);
        tvBindVehicleManualInputSN = (Button) findViewById(R.id.tv_bind_vehicle_manual_inputSN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_vehicle:
                // 打开扫描界面扫描条形码或二维码
                Intent openCameraIntent = new Intent(
                        BindVehicleActivity.this, CaptureActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses a CaptureActivity already in the task and clears
                // any activities above it.
                openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The scanned text comes back to onActivityResult under SCANNIN_GREQUEST_CODE.
                startActivityForResult(openCameraIntent, SCANNIN_GREQUEST_CODE);
                break;
            case R.id.tv_bind_vehicle_manual_inputSN:

                startActivity(ManualInputActivity.class);
                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result;
        switch (requestCode) {
            /**扫描二维码*/
            case SCANNIN_GREQUEST_CODE:
                // Only RESULT_OK is handled, so a cancelled scan leaves the screen as it was. The
                // extras are read on the assumption that data is non-null.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    result = bundle.getString("result");
                    assert result != null;
                    if (result.contains("SOCOTS01")) {
                        LogUtils.d("包含SOTO01----二维码：>" + result);
                        // For example, "XSOCOTS01ABC123" splits into ["X", "ABC123"], so the
                        // serial number is "ABC123". For "XSOCOTS01", split drops the trailing
                        // empty string and gives one part, which is reported as an invalid code.
                        String[] parts = result.split("SOCOTS01");
                        if (parts.length > 1 && parts[1].length() > 0) {
                            // A null user is the trial-account case from the message below, so no
                            // request is sent.
                            if (BaseApplication.user != null) {
                                requestDeviceInfo(parts[1]);
                            } else {
                                showErrorDialog("体验账号无法绑定设备");
                            }
                        } else {
                            showErrorDialog("二维码无效");
                        }
                    } else {
                        showErrorDialog("二维码无效");
                    }
                }
                break;
        }
    }

    /**
     * 请求设备信息
     *
     * @param result 设备编号
     */
    public void requestDeviceInfo(String result) {
        // The request action holds its parameters, so they must be set on it before
        // sendPostRequest. The response is parsed as DeviceInfoVo and handled in onRequestSuccess.
        Map<String, Object> parameters = SignUtils.getParameters();
        parameters.put("device.snCode", result);
        RequestAction.REQUEST_SOCOTS_SELECT_DEVICE_INFO.parameter.setParameters(parameters);
        sendPostRequest(DeviceInfoVo.class, RequestAction.REQUEST_SOCOTS_SELECT_DEVICE_INFO);
    }

    /**
     * 请求绑定车辆
     *
     * @param result 设备编号
     */
    public void requestServer(String result) {
        Map<String, Object> parameters = SignUtils.getParameters();
        // Relies on BaseApplication.user being set; the scan path checked this before the
        // device-info request that leads here.
        parameters.put("ubd.userId", BaseApplication.user.getUserId());
        parameters.put("ubd.snCode", result);
        RequestAction.REQUEST_SOCOTS_USER_BIND_DEVICE.parameter.setParameters(parameters);
        // The response is typed as String, and only its message is shown.
        sendPostRequest(String.class, RequestAction.REQUEST_SOCOTS_USER_BIND_DEVICE);
    }


    @Override
    public void onRequestSuccess(ResponseSuccess responseSuccess) {
        super.onRequestSuccess(responseSuccess);
        switch (responseSuccess.getRequestAction()) {
            case REQUEST_SOCOTS_USER_BIND_DEVICE:
                // This dialog has no cancel button. The user fields are updated and RESULT_OK is
                // set only when the dialog is tapped, so the caller sees success only after that.
                showAlertDialogNoCancer("提示", responseSuccess.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the device id from the earlier info response stored in
                        // deviceInfoVo.
                        BaseApplication.user.setMyDeviceId(deviceInfoVo.getDeviceId());
                        setResult(RESULT_OK);
                        BaseApplication.user.setIsBind(1);
                        finish();
                    }
                });
                break;
            case REQUEST_SOCOTS_SELECT_DEVICE_INFO:
                // Kept so the bind success handler can read the device id later.
                deviceInfoVo = (DeviceInfoVo) responseSuccess.getResultContent();
                showAlertDialog("设备信息", "设备编号：" + deviceInfoVo.getDeviceNo(), "确认绑定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Binds with the device number the server returned, not the raw scanned
                        // string.
                        requestServer(deviceInfoVo.getDeviceNo());
                    }
                });
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failureContent) {
        super.onRequestFailure(failureContent);
        switch (failureContent.getRequestAction()) {
            case REQUEST_SOCOTS_USER_BIND_DEVICE:
                // Every bind failure shows "already bound", whatever the server message was.
                showErrorDialog("该设备已被绑定");
                break;
            case REQUEST_SOCOTS_SELECT_DEVICE_INFO:
                // Info failures show the server's own message.
                showToast(failureContent.getMessage());

                break;
        }
    }

    /**
     * 尚未绑定设备时确认是否退出
     */
    public void bindBack() {
        showAlertDialog("您尚未绑定设备", "确定退出吗?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is skipped for the back key, so the activity closes only through the
        // dialog's confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bindBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
