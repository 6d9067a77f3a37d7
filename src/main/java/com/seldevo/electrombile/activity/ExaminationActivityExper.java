/*
 * Same check-result screen and layout as ExaminationActivity, but it decodes no fault data and
 * only wires the back, retry, customer-service and repair-station buttons. initData posts the
 * request for the service phone number, and the response stores it in phone and shows it on the
 * service button.
 */
package com.seldevo.electrombile.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseSuccess;

public class ExaminationActivityExper extends BaseTitleActivity implements View.OnClickListener {
    //重新检测button
    private Button tv_exam_retry_tj;
    //客服服务button
    private Button tv_exam_kefu_service;
    //搜索维修点button
    private Button tv_exam_search;
    private LinearLayout ic_back;
    /**
     * Stays null until the SOCOTS_SELECT_KEFU_CONFIG_INFO response arrives, so a tap on the
     * service button before then does nothing.
     */
    private String phone;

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

        ic_back= (LinearLayout) findViewById(R.id.ic_back_exam);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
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
                // RESULT_OK makes the caller start the check again.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_exam_kefu_service:
                // The dial intent opens the dialer with the number filled in rather than placing a
                // call, and it is skipped while phone is null or empty.
                if (!TextUtils.isEmpty(phone)) {
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(call);
                }
                break;
            case R.id.tv_exam_search:
                // Opens the repair-station list; unlike ExaminationActivity, this screen never
                // hides the search button.
                startActivity(ServerStationActivity.class);
                break;
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess result) {
        super.onRequestSuccess(result);
        switch (result.getRequestAction()) {
            case SOCOTS_SELECT_KEFU_CONFIG_INFO:
                // The cast relies on the request having been sent with String.class.
                phone = (String) result.getResultContent();
                tv_exam_kefu_service.setText(phone);
                break;
        }
    }
}
