/*
 * Fetches a list of problems from the server and shows their titles. Tapping a title opens
 * DisclaimerActivity with the extra "0" set to "2" and that problem's type. The service station
 * entry needs a logged-in user, and the back icon finishes the screen.
 */
package com.seldevo.electrombile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.ProblemListBean;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.SignUtils;

import java.util.List;
import java.util.Map;

public class ProblemAnalyzeActivity extends BaseActivity {

    private ListView problem_list;
    private LinearLayout service_station;
    private ImageView back;
    private List<ProblemListBean> list;

    @Override
    protected void setContentView() {
        setContentView(R.layout.soco_layout_personal_service);
        // Swipe-back is turned off; the screen closes only through its own back icon (or the
        // system back).
        setSwipeBackEnable(false);
    }

    @Override
    protected void initView() {
        problem_list = (ListView) findViewById(R.id.list_problem);
        problem_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes list directly, because onRequestSuccess builds the
                // adapter's titles from that list in the same order.
                Intent i = new Intent(ProblemAnalyzeActivity.this, DisclaimerActivity.class);
                i.putExtra("0", "2");
                i.putExtra("type", list.get(position).getType());
                startActivity(i);
            }
        });
        service_station = (LinearLayout) findViewById(R.id.linear_personal_search);
        service_station.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (BaseApplication.user != null) {
                    startActivity(ServerStationActivity.class);
                } else {
                    // Without a logged-in user nothing opens; only a toast appears.
                    showToast("请先登录");
                }
            }
        });
        back = (ImageView) findViewById(R.id.ic_service_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        queryProblemList();
    }

    private void queryProblemList() {
        // The query sends only the signed base parameters, with no filter of its own.
        Map<String, Object> params = SignUtils.getParameters();
        RequestAction.SOCOTS_QUERY_PROBLEM.parameter.setParameters(params);
        sendPostRequest(ProblemListBean.class, RequestAction.SOCOTS_QUERY_PROBLEM);
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        switch (failure.getRequestAction()) {
            case SOCOTS_QUERY_PROBLEM:
                // On failure a toast is shown and the list stays without an adapter.
                showToast("失败");
                break;
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        switch (success.getRequestAction()) {
            case SOCOTS_QUERY_PROBLEM:
                // The titles are copied in list order, so adapter row i matches list.get(i). An
                // empty result gives an empty list.
                list = (List<ProblemListBean>) success.getResultContent();
                String[] s = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    s[i] = list.get(i).getTitle();
                }
                ArrayAdapter adapter = new ArrayAdapter(this, R.layout.layout_list_simpleitem, s);
                problem_list.setAdapter(adapter);
                break;
        }
    }
}
