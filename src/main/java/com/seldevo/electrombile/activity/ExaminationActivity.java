/*
 * Shows the result of a vehicle check for one subsystem. initView reads the byte array stored
 * under "tjByte", where each byte is the fault flag of one part, and turns the flags into fault
 * text for four subsystems. It shows only the subsystem chosen by the int under "type", together
 * with its picture. It also shows the check time when the exception codes of BaseApplication.user
 * hold a non-zero entry, and it hides the repair-station button when that user's repairOpen value
 * is non-zero. initData posts a request for the customer-service phone number, and the response
 * fills phone, which the service button then dials.
 */
package com.seldevo.electrombile.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.Constant;
import com.seldevo.electrombile.bean.UserInfoVo;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseSuccess;

import java.util.Arrays;

public class ExaminationActivity extends BaseTitleActivity implements View.OnClickListener {
    //重新检测button
    private Button tv_exam_retry_tj;
    //客服服务button
    private Button tv_exam_kefu_service;
    //搜索维修点button
    private Button tv_exam_search;
    private LinearLayout ic_back;
    /**
     * Customer-service number; it stays null until the SOCOTS_SELECT_KEFU_CONFIG_INFO request
     * succeeds, and while it is null a tap on the service button does nothing.
     */
    private String phone;
    /**
     * Picture box whose background is swapped for each subsystem; for type 1 it keeps the
     * background set by the layout.
     */
    private RelativeLayout cimg;

    /**
     * Check-time label, filled only when the user's exception codes contain a fault entry.
     */
    private TextView time;


    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_examination);
    }

    @Override
    protected void initView() {
        super.initView();
        //重新检测button
        tv_exam_retry_tj = (Button) findViewById(R.id.tv_exam_retry_tj);
        //客服服务button
        tv_exam_kefu_service = (Button) findViewById(R.id.tv_exam_kefu_service);
        //搜索维修点button
        tv_exam_search = (Button) findViewById(R.id.tv_exam_search);
        TextView tv_exam_exception_detail = (TextView) findViewById(R.id.tv_exam_exception_detail);
        TextView tv_exam_type = (TextView) findViewById(R.id.tv_exam_type);
        ic_back = (LinearLayout) findViewById(R.id.ic_back_exam);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cimg = (RelativeLayout) findViewById(R.id.check_img);

        time = (TextView) findViewById(R.id.tijianshijian);

        if (BaseApplication.user != null) {
            UserInfoVo userInfoVo = BaseApplication.user;

            if (userInfoVo.getExceptionCode() != null && userInfoVo.getExceptionTime() != null) {
                // The codes are a comma-separated list, and any entry other than the exact text
                // "0" counts as a fault. So "0,0,1" sets the time at the third entry, while "0,0"
                // leaves the label as the layout has it; the break stops at the first fault
                // because every fault sets the same text.
                String[] split = userInfoVo.getExceptionCode().split(",");
                for (int i = 0; i < split.length; i++) {
                    if (!split[i].equals("0")) {

                        time.setText(Constant.time);


                        break;
                    }
                }
            }
        }

        if (BaseApplication.user != null) {
            UserInfoVo userInfoVo = BaseApplication.user;

            // Any non-zero repairOpen hides the repair-station search button; with no user the
            // button stays visible.
            if (userInfoVo.getRepairOpen() != 0) {
                tv_exam_search.setVisibility(View.GONE);
            }
        }

        //体检数据中各字节为对应部件的故障标志
        byte[] bytes = getByteArray("tjByte");

        // copyOfRange(bytes, n, n+1)[0] is bytes[n]. Indexes 1 and 3 to 19 are read, so the array
        // needs at least 19 bytes. With exactly 19, byte 19 reads as 0 because copyOfRange pads.
        int supplyFault = Arrays.copyOfRange(bytes, 1, 2)[0];

        int dischargeOverCurrent = Arrays.copyOfRange(bytes, 3, 4)[0];
        int chargeOverTemp = Arrays.copyOfRange(bytes, 4, 5)[0];
        int chargeUnderTemp = Arrays.copyOfRange(bytes, 5, 6)[0];
        int throttleFault = Arrays.copyOfRange(bytes, 6, 7)[0];
        int motorHallFault = Arrays.copyOfRange(bytes, 7, 8)[0];
        int brakeFault = Arrays.copyOfRange(bytes, 8, 9)[0];
        String electricalFaults = "";
        String controlFaults = "";
        // Byte 1 is a coded value rather than a flag: 1 and 2 pick one of two labels, and any
        // other value adds none. The bytes after it are plain flags, where any non-zero value adds
        // its label, so bytes[1]=2 with bytes[3]=1 gives 供电通讯异常、放电过流、.
        if (supplyFault == 1) electricalFaults = "过压、";
        else if (supplyFault == 2) electricalFaults = "供电通讯异常、";
        // Bytes are signed, so a flag byte above 127 reads as negative but is still non-zero and
        // counts as set.
        if (dischargeOverCurrent != 0) electricalFaults += "放电过流、";
        if (chargeOverTemp != 0) electricalFaults += "充电高温、";
        if (chargeUnderTemp != 0) electricalFaults += "充电低温、";
        if (throttleFault != 0) electricalFaults += "转把故障、";
        if (motorHallFault != 0) electricalFaults += "电机霍尔故障、";
        if (brakeFault != 0) electricalFaults += "刹车故障";


        int gpsFault = Arrays.copyOfRange(bytes, 9, 10)[0];
        int bluetoothFault = Arrays.copyOfRange(bytes, 10, 11)[0];
        // Bytes 9 and 10 are the control-unit flags, and each non-zero one adds its label.
        if (gpsFault != 0) controlFaults = "GPS故障、";
        if (bluetoothFault != 0) controlFaults += "蓝牙故障";

        int controllerFault = Arrays.copyOfRange(bytes, 11, 12)[0];
        int overCurrentFault = Arrays.copyOfRange(bytes, 12, 13)[0];
        int overTempFault = Arrays.copyOfRange(bytes, 13, 14)[0];
        int hallFault = Arrays.copyOfRange(bytes, 14, 15)[0];
        int underVoltageFault = Arrays.copyOfRange(bytes, 15, 16)[0];
        int stallFault = Arrays.copyOfRange(bytes, 16, 17)[0];
        int driveThrottleFault = Arrays.copyOfRange(bytes, 17, 18)[0];
        String driveFaults = "";
        String displayFaults = "";
        // Byte 11 is coded like byte 1: 1 and 2 select a label and other values add nothing, while
        // bytes 12 to 17 are plain flags.
        if (controllerFault == 1) driveFaults = "功率管故障、";
        else if (controllerFault == 2) driveFaults = "动力系统通讯故障、";
        if (overCurrentFault != 0) driveFaults += "过流故障、";
        if (overTempFault != 0) driveFaults += "过温故障、";
        if (hallFault != 0) driveFaults += "霍尔故障、";
        if (underVoltageFault != 0) driveFaults += "欠压故障、";
        if (stallFault != 0) driveFaults += "堵转故障、";
        if (driveThrottleFault != 0) driveFaults += "转把故障";

        int displayFault = Arrays.copyOfRange(bytes, 18, 19)[0];
        int meterSelfTestFault = Arrays.copyOfRange(bytes, 19, 20)[0];
        // Byte 18 is coded the same way, and byte 19 is a plain flag.
        if (displayFault == 1) displayFaults = "环境温度采集故障、";
        else if (displayFault == 2) displayFaults = "显示系统通讯故障、";
        if (meterSelfTestFault != 0) displayFaults += "表示仪表自检故障";


        // All four texts are built, but only one is shown. Types 1, 2 and 3 pick the first three
        // subsystems, and any other value, including the default 0 when no type is stored, shows
        // the display subsystem.
        int type = getInt("type", 0);
        if (type == 1) {
            tv_exam_type.setText("电力系统");
            tv_exam_exception_detail.setText(electricalFaults);
        } else if (type == 2) {
            tv_exam_type.setText("中控系统");
            cimg.setBackgroundResource(R.drawable.check_ecu);
            tv_exam_exception_detail.setText(controlFaults);
        } else if (type == 3) {
            tv_exam_type.setText("动力系统");
            cimg.setBackgroundResource(R.drawable.check_tc_power);
            tv_exam_exception_detail.setText(driveFaults);
        } else {
            tv_exam_type.setText("显示系统");
            cimg.setBackgroundResource(R.drawable.check_instrumwnt_panel);
            tv_exam_exception_detail.setText(displayFaults);
        }
    }

    @Override
    protected void initData() {
        // The listeners are set right after the phone request is sent, so a tap before the
        // response arrives finds phone still null.
        getKeFuPhone();
        tv_exam_search.setOnClickListener(this);
        tv_exam_retry_tj.setOnClickListener(this);
        tv_exam_kefu_service.setOnClickListener(this);
    }

    private void getKeFuPhone() {
        sendPostRequest(String.class, RequestAction.SOCOTS_SELECT_KEFU_CONFIG_INFO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exam_retry_tj:
                // RESULT_OK tells the caller to run the check again.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_exam_kefu_service:
                if (!TextUtils.isEmpty(phone)) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(call);
                }
                break;
            case R.id.tv_exam_search:
                startActivity(ServerStationActivity.class);
                break;
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess result) {
        super.onRequestSuccess(result);
        switch (result.getRequestAction()) {
            case SOCOTS_SELECT_KEFU_CONFIG_INFO:
                // The content is cast to String, matching the String.class sent with the request,
                // and the number replaces the button's label.
                phone = (String) result.getResultContent();
                tv_exam_kefu_service.setText(phone);
                break;
        }
    }
}
