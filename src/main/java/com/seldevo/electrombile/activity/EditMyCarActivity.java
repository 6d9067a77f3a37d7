/*
 * Shows a bound vehicle's details, passed in through the intent, and lets the user unbind it. The
 * unbind button opens a confirmation dialog. Confirming calls unBind, which stores signed
 * parameters on the shared SOCOTS_UNBIND_MYCAR action, shows a progress dialog and posts the
 * request. The base class then calls onRequestSuccess or onRequestFailure. Both close that dialog
 * and toast the result; on success they also clear the cached user's bind flag and close the
 * screen.
 */
package com.seldevo.electrombile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.kong;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.SignUtils;
import com.seldevo.electrombile.view.AlertDialog;

import java.util.Map;

public class EditMyCarActivity extends BaseActivity {
    private TextView tv_car_name;
    private TextView tv_car_num;
    private TextView tv_car_time;
    private Button button;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_edit_mycar);
    }

    @Override
    protected void initView() {
        tv_car_name=(TextView)findViewById(R.id.tv_car_name);
        tv_car_num=(TextView)findViewById(R.id.tv_car_num);
        tv_car_time=(TextView)findViewById(R.id.tv_car_time);
        // The three string extras "t1", "t2" and "t3" are shown exactly as passed, so the caller
        // decides what each view contains.
        tv_car_name.setText(getIntent().getStringExtra("t1"));
        tv_car_num.setText(getIntent().getStringExtra("t2"));
        tv_car_time.setText(getIntent().getStringExtra("t3"));
        back=(LinearLayout)findViewById(R.id.ic_back_bh);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button=(Button)findViewById(R.id.btn_unbind_edit);
        // When the cached user's bind flag is 0 the button is removed from the layout. No unbind
        // can then start from this screen, although the listener below is still attached.
        if (BaseApplication.user.getIsBind()==0){
            button.setVisibility(View.GONE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is not cancelable, so the user must pick a button. Only the positive
                // one calls unBind; the negative one just dismisses.
                new AlertDialog(EditMyCarActivity.this).builder().setTitle("解除绑定")
                        .setMsg("是否解除绑定?").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBind();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setCancelable(false).show();

            }
        });
    }

    @Override
    protected void initData() {

    }
    private void unBind(){
        // Starts from the signed base parameters and adds the user id and device id under the
        // "ubd." keys this action sends.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("ubd.userId",BaseApplication.user.getUserId());
        params.put("ubd.deviceId",BaseApplication.user.getMyDeviceId());
        // The parameters are stored on the action's shared parameter object, so they must be set
        // before sendPostRequest reads that action.
        RequestAction.SOCOTS_UNBIND_MYCAR.parameter.setParameters(params);
        // 先显示: 无网络时失败回调在发送时就已到达
        showDialog("解绑中");
        sendPostRequest(kong.class,RequestAction.SOCOTS_UNBIND_MYCAR);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess response) {
        super.onRequestSuccess(response);
        switch (response.getRequestAction()) {
            case SOCOTS_UNBIND_MYCAR:
                closeDialog();
                showToast("成功解绑");
                // Clearing the cached bind flag means later getIsBind checks, such as the one in
                // initView, see the user as unbound without a fresh query.
                BaseApplication.user.setIsBind(0);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure responseFailuer) {
        super.onRequestFailure(responseFailuer);
        switch (responseFailuer.getRequestAction()) {
            case SOCOTS_UNBIND_MYCAR:
                // Closes the progress dialog opened in unBind but keeps the screen open, so the
                // user can confirm again.
                closeDialog();
                showToast("解绑失败");
                break;
            default:
                break;
        }
    }
}
