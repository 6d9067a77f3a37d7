/*
 * Shows a paged, searchable list of service stations for the current user, with dialing and map
 * navigation for each row. The pull-down and pull-up gestures and the search box each adjust the
 * shared pageNum and stKeyName, then call requestStationListData. The reply comes back through
 * onRequestSuccess, onRequestFailure and onRequestCompleted. Page 1 replaces the rows in
 * mBackData, the list the adapter was built on, and later pages append to it. Row taps go to
 * OnClick, which dials the station or navigates from the stored lat/lon to it.
 */
package com.seldevo.electrombile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.Constant;
import com.seldevo.electrombile.bean.StationVo;
import com.seldevo.electrombile.http.StatusCode;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseComplete;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.LogUtils;
import com.seldevo.electrombile.utils.SignUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerStationActivity extends BaseTitleActivity {

    SearchView mSearch;
    /**
     * 1-based page number sent with each request; pull-up raises it before requesting, and a
     * failed later page lowers it again.
     */
    private int pageNum = 1;
    private int areaId;
    private PullToRefreshListView stationListView;
    private MyAdapter mAdapter;
    private boolean isdown = false;
    private boolean isfirst = true;
    private List<StationVo> mData = new ArrayList<StationVo>();
    /**
     * The adapter wraps this very list, so clear() and addAll on it followed by
     * notifyDataSetChanged are what change the visible rows.
     */
    private List<StationVo> mBackData = new ArrayList<StationVo>();
    /**
     * "0" is a sentinel for "no name filter": requestStationListData leaves stationName out of the
     * request when it sees it.
     */
    private String stKeyName = "0";
    private ImageView im_service, back;
    /**
     * Start point for navigation, set in initView and read by OnClick.
     */
    private double lat, lon;

    @Override
    protected void setContentView() {
        setSwipeBackEnable(false);
        setContentView(R.layout.layout_sever_station);
        // Built on mBackData, so ArrayAdapter.clear() in onRequestSuccess empties that same list.
        mAdapter = new MyAdapter(this, R.layout.layout_server_station_item, mBackData);
        stationListView = (PullToRefreshListView) findViewById(R.id.station_list);
        stationListView.setAdapter(mAdapter);
        stationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 but keeps the current keyword, so a filtered list
                // refreshes with the same filter.
                isdown = false;
                isfirst = true;
                pageNum = 1;
                requestStationListData(stKeyName);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isdown = true;
                // Increment comes first; e.g. after page 2 this asks for page 3, and
                // onRequestFailure steps back to 2 so the next pull-up retries page 3.
                pageNum = pageNum + 1;
                requestStationListData(stKeyName);
            }
        });
        // BOTH enables pull-down refresh and pull-up load-more on the same list.
        stationListView.setMode(PullToRefreshBase.Mode.BOTH);
        mSearch = (SearchView) findViewById(R.id.search_slist);
        mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query starts a fresh filtered search from page 1.
                pageNum = 1;
                stKeyName = query;
                requestStationListData(stKeyName);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only clearing the box triggers a request, restoring the unfiltered list; typing
                // non-empty text waits for submit.
                if (newText == null || newText.equals("")) {
                    pageNum = 1;
                    stKeyName = "0";
                    requestStationListData(stKeyName);
                }
                return true;
            }
        });
        im_service = (ImageView) findViewById(R.id.im_service_phone);
        im_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-000-0000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        back = (ImageView) findViewById(R.id.ic_service_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // SearchView does not expose its inner text field, so its platform id is looked up by name
        // to set the font size and colors below.
        int id = mSearch.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearch.findViewById(id);
        //设置字体大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.spec_text_color));
        textView.setHintTextColor(getResources().getColor(R.color.spec_text_color));


    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("服务网点");
        // Stored coordinates with the Constant values passed as the second argument; they become
        // the navigation origin.
        lat = getDouble("lat", Constant.lat);
        lon = getDouble("lon", Constant.lng);

    }

    @Override
    protected void initData() {
        super.initData();
        // First load: page 1 with no name filter.
        requestStationListData("0");
    }

    // 分页查询当前用户的网点列表，stname 为 "0" 时不按网点名称过滤
    private void requestStationListData(String stname) {
        // Builds the request: userId only when a user is logged in, pageNum always, stationName
        // only for a real keyword; e.g. stname "A", page 2 gives pageNum=2, stationName=A.
        Map<String, Object> params = SignUtils.getParameters();
        if (BaseApplication.user != null)
            params.put("userId", BaseApplication.user.getUserId());
        params.put("pageNum", pageNum);
        if (!stname.equals("0")) {
            params.put("stationName", stname);
        }
        // Parameters are stored on the shared action object, so they must be set before
        // sendPostRequest reads them.
        RequestAction.SOCOTS_QUERY_STATION_BY_ID.parameter.setParameters(params);
        sendPostRequest(StationVo.class, RequestAction.SOCOTS_QUERY_STATION_BY_ID);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        switch (success.getRequestAction()) {
            case SOCOTS_QUERY_STATION_BY_ID:
                stationListView.onRefreshComplete();
                List<StationVo> stationVos = (List<StationVo>) success.getResultContent();
                // On page 1 the list is cleared and refilled; on later pages rows are appended,
                // e.g. 10 rows plus a page of 10 gives 20.
                if (pageNum == 1) {
                    mAdapter.clear();
                    mData = stationVos;
                    mBackData.addAll(stationVos);
                }
                if (pageNum > 1) {
                    mBackData.addAll(stationVos);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        switch (failure.getRequestAction()) {
            case SOCOTS_QUERY_STATION_BY_ID:
                // No more data: the list is emptied only on page 1, so rows already loaded stay,
                // and the return skips the error handling below.
                if (failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    if (pageNum == 1)
                        mAdapter.clear();
                    stationListView.onRefreshComplete();
                    showToast("没有更多数据了");
                    return;
                }
                if (failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {

                    emptyLoadSuccess();
                } else {
                    showToast(failure.getMessage());
                    stationListView.onRefreshComplete();
                    // A page-1 error shows the empty-state view with a retry prompt; a later page
                    // keeps its rows and steps pageNum back.
                    if (pageNum <= 1) {
                        emptyLoadFailure(failure.getMessage(), "请重试");
                    } else {
                        pageNum = pageNum - 1; // 失败的页由下次上拉重新请求
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        super.onRequestCompleted(complete);
        switch (complete.getRequestAction()) {
            case SOCOTS_QUERY_STATION_BY_ID:
                // Runs after success or failure, stopping the refresh indicator and redrawing in
                // either case.
                stationListView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Binds StationVo rows through a view holder; objects is the same list passed to super, so
     * reads match ArrayAdapter's contents.
     */
    private class MyAdapter extends ArrayAdapter<StationVo> {
        private int resourceId;
        private List<StationVo> objects;

        public MyAdapter(Context context, int textViewResourceId, List<StationVo> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
            this.objects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // Inflates and caches the child views only for a new row; a recycled row reuses its
            // holder from the tag.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_server_address = (TextView) view.findViewById(R.id.tv_server_address);
                viewHolder.tv_contact_phone = (TextView) view.findViewById(R.id.tv_contact_phone);
                viewHolder.tv_work_date = (TextView) view.findViewById(R.id.tv_work_date);
                viewHolder.tv_detail_address = (TextView) view.findViewById(R.id.tv_detail_address);
                viewHolder.linear_btn_dh = (LinearLayout) view.findViewById(R.id.linear_btn_dh);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            StationVo stationVo = objects.get(position);
            viewHolder.tv_server_address.setText(stationVo.getStationName());
            viewHolder.tv_contact_phone.setText(stationVo.getPhoneNo());
            viewHolder.tv_work_date.setText(stationVo.getWorkTime());
            viewHolder.tv_detail_address.setText(stationVo.getAddress());
            viewHolder.tv_contact_phone.setText(stationVo.getPhoneNo());
            // Listeners are made anew on every bind, so a recycled row acts on the station now
            // shown rather than its previous one.
            viewHolder.linear_btn_dh.setOnClickListener(new OnClick(stationVo));
            viewHolder.tv_contact_phone.setOnClickListener(new OnClick(stationVo));

            return view;

        }

        class ViewHolder {
            TextView tv_server_address;//网点名称
            TextView tv_contact_phone;//电话
            TextView tv_work_date;//工作时间
            TextView tv_detail_address;//详细地址
            LinearLayout linear_btn_dh;//导航
        }
    }

    /**
     * One listener type for both the phone text and the navigation area of a row, branching on the
     * clicked view's id.
     */
    class OnClick implements View.OnClickListener {
        private StationVo stationVo;

        public OnClick(StationVo stationVo) {
            this.stationVo = stationVo;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.tv_contact_phone:
                    // An empty phone number does nothing.
                    if (!TextUtils.isEmpty(stationVo.getPhoneNo())) {
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + stationVo.getPhoneNo()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    break;
                default:
                    // Both client intents are built up front from origin lat/lon and the station's
                    // point. One is chosen by installed package, checked in order, and web
                    // navigation through BaiduMapNavigation is the last resort. Intent.getIntent
                    // can throw URISyntaxException.
                    try {
                        /** 百度地图客户端导航 */
                        Intent intent1 = Intent.getIntent("intent://map/direction?" +
                                "origin=latlng:" + lat + "," + lon + "|" +
                                "name=起点&" +
                                "destination=latlng:" + stationVo.getPointLat() + "," +
                                stationVo.getPointLng() + "|name=上海&" +
                                "mode=driving&" +
                                "region=上海&" +
                                "referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        /** 高德地图客户端导航 */
                        intent = new Intent("android.intent.action.VIEW",
                                Uri.parse("androidamap://navi?sourceApplication=示例应用&lat=" + stationVo.getPointLat() + "&lon=" + stationVo.getPointLng() + "&dev=1&style=2"));
                        intent.setPackage("com.autonavi.minimap");
                        if (isInstallByread("com.baidu.BaiduMap")) {
                            startActivity(intent1);
                            LogUtils.d("百度地图客户端已经安装");
                        } else if (isInstallByread("com.autonavi.minimap")) {
                            startActivity(intent);
                        } else {
                            showToast("建议使用百度或者高德地图客户端");
                            NaviParaOption para = new NaviParaOption()
                                    .startPoint(new LatLng(lat, lon))
                                    .endPoint(new LatLng(stationVo.getPointLat(), stationVo.getPointLng()));
                            // Opens navigation in the browser with the same start and end points
                            // when neither client package is installed.
                            BaiduMapNavigation.openWebBaiduMapNavi(para, ServerStationActivity.this);
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    /**
     * 检测该包名所对应的应用是否存在
     */
    private boolean isInstallByread(String content) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // becomes false; flag 0 requests no extra info.
        try {
            getPackageManager().getPackageInfo(content, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
