/*
 * Shows one day of the user's recorded ride points as a list of timed street addresses, with
 * controls to step a day back or forward, pick a date, or open a calendar screen. Every date
 * change sets the page to 1, clears the pending rows, updates the header labels and the shared
 * `time` field, and, when a user is signed in, requests that day's points. Each returned point
 * string is decoded to coordinates and sent to the Baidu reverse geocoder on its own. Rows go into
 * `arry_years`, and the page is added to the list only after every point has been geocoded or
 * counted in `skipped`. The loading dialog is opened per request and closed by whichever of those
 * paths finishes the page.
 */
package com.seldevo.electrombile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.electrombile.PathCustomCalendar.CalendarMainActivity;
import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleListActivity;
import com.seldevo.electrombile.adapter.base.BaseViewHolder;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.PointBeanVo;
import com.seldevo.electrombile.bean.WheelViewVo;
import com.seldevo.electrombile.http.StatusCode;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseComplete;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.pickview.TimePickerView;
import com.seldevo.electrombile.tlv.BytesUtil;
import com.seldevo.electrombile.utils.DateUtils;
import com.seldevo.electrombile.utils.SignUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PersonalPathActivity extends BaseTitleListActivity implements View.OnClickListener {
    /**
     * Header views: the full date, the year-month caption, the day number and the weekday name;
     * `tv_path_date` text is also the source the previous/next buttons parse.
     */
    private TextView tv_calendar,tv_path_date,tv_path_date1,tv_shuzi,tv_xingqi;

    private TimePickerView timePickerView;
    /**
     * Currently selected day as yyyy-MM-dd; sent as dateStr when loading pages, loading more or
     * reloading after a delete.
     */
    private String time;
    /**
     * Address rows gathered for the page being loaded, filled by geocode callbacks and cleared
     * whenever a new date or page is requested.
     */
    private ArrayList<WheelViewVo> arry_years=new ArrayList<>();
    private TextView tb,tg;
    /**
     * Points of the most recent page; geocode listeners compare its size against the rows gathered
     * so far.
     */
    private List<PointBeanVo> pointBeanVos;
    private int pageNum=1;
    private int skipped;//本页无地址的点
    private int type=1;
    private int color=0;
    private LinearLayout imback;

    /**
     * 根据传入的时间(time)返回星期几 sun mon ...
     */
    public static String getWeekOfDate(Date time) {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one
        // indexes this array; a Monday gives 2 - 1 = 1, "星期一".
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        // A null date leaves the calendar at the current time, so today's weekday is returned.
        if(time!=null)
        {cal.setTime(time);}
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    /**
     * 根据传入的时间得到这个月的哪一天
     */
    public static String getDayOfMonth(Date time)
    {
        Calendar cal = Calendar.getInstance();
        if(time!=null)
        {cal.setTime(time);}
        // DAY_OF_MONTH is 1-based and has no leading zero, so the fifth of a month yields "5".
        int day= cal.get(Calendar.DAY_OF_MONTH);
        String dayOfMonth = String.valueOf(day);
        return dayOfMonth;
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.layout_person_path);
    }

    @Override
    protected void initView() {
        super.initView();
        //禁止右滑返回
        setSwipeBackEnable(false);
        setEnableSwipeRefresh(false);
        tv_calendar= (TextView) findViewById(R.id.tv_calender);
        tv_path_date = (TextView) findViewById(R.id.tv_path_date);
        tv_path_date1= (TextView) findViewById(R.id.tv_path_date1);
        imback= (LinearLayout) findViewById(R.id.imageView3);
        imback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalPathActivity.this.finish();
            }
        });


        tb= (TextView) findViewById(R.id.track_back);
        tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String dstr= tv_path_date.getText().toString();
                    // The shown date text must match yyyy-MM-dd; if parsing fails the exception is
                    // printed and no label, page or request changes.
                    Date date =sdf.parse(dstr);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    // Calendar rolls across month and year bounds, so the first of a month steps
                    // back to the last day of the previous month; there is no lower limit.
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    Date currentDate=new Date();
                    // Resetting the page and clearing pending rows before the request keeps rows
                    // from a previous day out of the new list.
                    pageNum=1;
                    arry_years.clear();
                    time=  new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                    tv_path_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
                    tv_path_date1.setText(new SimpleDateFormat("yyyy年MM月").format(cal.getTime()));
                    if (BaseApplication.user!=null)
                        loadDataFromServer(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
                    tv_xingqi.setText(getWeekOfDate(cal.getTime()));
                    tv_shuzi.setText(getDayOfMonth(cal.getTime()));
                }
             catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
            }
        });

        tg= (TextView) findViewById(R.id.track_go);

        tv_shuzi= (TextView) findViewById(R.id.shuzi);
        // The digit font is read from the app assets and applied only to the day-number label.
        Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/shuzi.ttf");
        tv_shuzi.setTypeface(typeFace);
        tv_xingqi= (TextView) findViewById(R.id.xingqi);

        tg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String dstr= tv_path_date.getText().toString();
                    Date date =sdf.parse(dstr);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    // The parsed date is at midnight, so the next day is accepted only if its
                    // midnight has already passed; this stops the date from moving past today
                    // while still allowing today.
                    cal.add(Calendar.DAY_OF_MONTH, 1);

                    Date currentDate=new Date();
                    if (cal.getTime().after(currentDate))
                        showToast("这已经是最新的日期了");
                    else {
                        pageNum=1;
                        arry_years.clear();
                        time=  new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                        tv_path_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
                        tv_path_date1.setText(new SimpleDateFormat("yyyy年MM月").format(cal.getTime()));
                        if (BaseApplication.user!=null)
                            loadDataFromServer(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
                        tv_xingqi.setText(getWeekOfDate(cal.getTime()));
                        tv_shuzi.setText(getDayOfMonth(cal.getTime()));
                    }
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            }
        });





        timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePickerView.setTime(new Date());
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Any picked date later than the current moment is rejected with a toast and
                // leaves the current day unchanged.
                if (date.getTime() > System.currentTimeMillis()) {
                    showToast("您选择日期有误，请重新选择");
                } else {
                    pageNum = 1;
                    arry_years.clear();
                    time = DateUtils.getTime(date);
                    tv_path_date.setText(DateUtils.getTime(date));
                    tv_path_date1.setText(new SimpleDateFormat("yyyy年MM月").format(date));
                    tv_xingqi.setText(getWeekOfDate(date));
                    tv_shuzi.setText(getDayOfMonth(date));
                    if (BaseApplication.user != null)
                        loadDataFromServer(DateUtils.getTime(date));
                }
            }
        });
        // Fetches the user's previous point, whose response goes through the same decoding as the
        // per-day list.
        if (BaseApplication.user != null)
            loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 1 matches the calendar screen launched from onClick.
            case 1: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        Bundle bunderR = data.getExtras();
                        // The calendar screen is expected to return its date as a yyyy-MM-dd
                        // string in the "result" extra.
                        final String result = bunderR.getString("result");
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String dstr=result;
                            // If the string does not parse, only the weekday, day and month labels
                            // keep their old values; the raw string is still stored in time, shown
                            // and requested below.
                            Date date =sdf.parse(dstr);
                            tv_xingqi.setText(getWeekOfDate(date));
                            tv_shuzi.setText(getDayOfMonth(date));
                            tv_path_date1.setText(new SimpleDateFormat("yyyy年MM月").format(date));
                        } catch (Exception ex) {
                            System.out.println(ex.getMessage());
                        }
                        pageNum=1;
                        arry_years.clear();
                        time=result;
                        tv_path_date.setText(time);
                        if (BaseApplication.user != null)
                            loadDataFromServer(time);
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
        }
    }

    private void loadData() {
        Map<String, Object> objectMap = SignUtils.getParameters();
        objectMap.put("userId", BaseApplication.user.getUserId());
        RequestAction.SOCOTS_SELECT_USER_POINT_PREVIOUS.parameter.setParameters(objectMap);
        sendPostRequest(String.class, RequestAction.SOCOTS_SELECT_USER_POINT_PREVIOUS);
    }



    private void doDelete() {
        Map<String, Object> objectMap = SignUtils.getParameters();
        objectMap.put("userId", BaseApplication.user.getUserId());
        objectMap.put("dateStr", time);
        RequestAction.SOCOTS_DEL_MYRIDE_POINTS_BYDAY.parameter.setParameters(objectMap);
        sendPostRequest(PointBeanVo.class, RequestAction.SOCOTS_DEL_MYRIDE_POINTS_BYDAY);
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // pageNum is reset here because reLoad does not touch it, and reLoad always moves the view
        // back to today.
        pageNum = 1;
        reLoad();
    }

    @Override
    protected void initData() {
        super.initData();
        // Tapping the date opens the in-page picker, while the calendar label opens a separate
        // screen whose answer returns in onActivityResult.
        tv_path_date.setOnClickListener(this);
        tv_calendar.setOnClickListener(this);
        reLoad();
    }

    @Override
    public void reLoad(){
        // Recomputes today on each call, so a refresh after midnight moves to the new day.
        time = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        tv_path_date1.setText(DateUtils.format(System.currentTimeMillis(), "yyyy年MM月"));
        tv_path_date.setText(time);
        if (BaseApplication.user != null)
            loadDataFromServer(time);
        tv_shuzi.setText(getDayOfMonth(new Date()));
        tv_xingqi.setText(getWeekOfDate(new Date()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_calender:{
                Intent intent=new Intent(PersonalPathActivity.this,CalendarMainActivity.class) ;
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.tv_path_date:{
                timePickerView.show();
                break;
            }
        }
    }

    private void loadDataFromServer(String date) {
        // The dialog opened here is closed in onRequestFailure, in onRequestSuccess when no point
        // can be geocoded, or by the geocode listener once the page is complete.
        showDialog();
        Map<String, Object> objectMap = SignUtils.getParameters();
        objectMap.put("userId", BaseApplication.user.getUserId());
        objectMap.put("dateStr", date);
        objectMap.put("pageNum", pageNum);
        // The request action's shared parameter object is overwritten on every call, so userId,
        // dateStr and pageNum reflect the latest request.
        RequestAction.SOCOTS_SELECT_MY_RIDE_POINTS_BY_DAY.parameter.setParameters(objectMap);
        sendPostRequest(PointBeanVo.class, RequestAction.SOCOTS_SELECT_MY_RIDE_POINTS_BY_DAY);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess responseSuccess) {
        super.onRequestSuccess(responseSuccess);
        switch (responseSuccess.getRequestAction()) {
            case SOCOTS_SELECT_MY_RIDE_POINTS_BY_DAY:{
                emptyLoadSuccess();
                // Only the first page replaces the list; later pages are appended by the geocode
                // listener.
                if (pageNum == 1) {
                    clearAllData();
                }
                type = 1;
                // 地址编码查询
                pointBeanVos =( List<PointBeanVo>) responseSuccess.getResultContent();
                skipped = 0;
                for (int i = 0; i < pointBeanVos.size(); i++) {
                    PointBeanVo pointBeanVo = pointBeanVos.get(i);
                    String strPoint = pointBeanVo.getPointStr();
                    // Each point string is comma-separated decimal values, each parsed and
                    // narrowed to a byte; more than 15 values overflow the array, and fewer leave
                    // the remaining bytes at zero.
                    String[]s=strPoint.split(",");
                    byte[] bytes=new byte[15];
                    for (int j = 0; j <s.length ; j++) {
                        bytes[j]= (byte) Integer.parseInt(s[j]);
                    }
                    double longitude= BytesUtil.getLongitude(bytes);
                    double latitude= BytesUtil.getLatitude(bytes);
                    // Only points with positive longitude and latitude are geocoded; all others
                    // are counted in skipped so the listener can still tell when the page is
                    // finished.
                    if(longitude>0&&latitude>0) {
                        LatLng latLng = BytesUtil.convert(latitude,longitude);
                        // Each point gets its own geocoder and a listener that carries the point's
                        // createTime, so callbacks may arrive in any order without losing their
                        // time.
                        GeoCoder geocoder = GeoCoder.newInstance();
                        geocoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResult(pointBeanVo.getCreateTime()));
                        geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latLng.latitude,latLng.longitude)));
                    } else skipped++;
                }
                // When every point was skipped, or the page is empty (0 == 0), no callback will
                // follow, so the dialog is closed here.
                if (skipped == pointBeanVos.size()) closeDialog();
            }
            break;
            case SOCOTS_DEL_MYRIDE_POINTS_BYDAY:{
                // After a successful delete the same day is requested again with the current page
                // number.
                showToast(responseSuccess.getMessage());
                loadDataFromServer(time);
                break;
            }
            case SOCOTS_SELECT_USER_POINT_PREVIOUS:{
                String strPoint= (String) responseSuccess.getResultContent();
                byte[] bytes=new byte[15];
                // As in the per-day list, values above 127 wrap; for example, "200" becomes -56.
                String[] s=strPoint.split(",");
                for (int j = 0; j <s.length ; j++) {
                    bytes[j]= (byte) Integer.parseInt(s[j]);
                }
                double longitude= BytesUtil.getLongitude(bytes);
                double latitude= BytesUtil.getLatitude(bytes);
                if(longitude>0&&latitude>0) {
                    LatLng latLng=BytesUtil.convert(latitude,longitude);
                    GeoCoder geocoder = GeoCoder.newInstance();
                    geocoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultBy("ggg"));
                    geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latLng.latitude,latLng.longitude)));
                }
                break;
            }
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure responseFailure) {
        super.onRequestFailure(responseFailure);
        switch (responseFailure.getRequestAction()) {
            case SOCOTS_SELECT_MY_RIDE_POINTS_BY_DAY: {
                closeDialog();
                // A failure on the first page empties the list, so a previous day's rows are not
                // left showing.
                if (pageNum == 1) {
                    clearAllData();
                    type = 2;
                }else {
                    type = 1;
                }
                // NOT_MORE_DATA is treated as the end of paging rather than an error: the empty
                // state is cleared and load-more is turned off.
                if (responseFailure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    isMaxPage = true;
                    emptyLoadSuccess();
                    disableLoadMore("没有更多数据了");
                }else {
                    isMaxPage = false;
                    showToast(responseFailure.getMessage());
                    // The retry view replaces the list only on the first page; failures on later
                    // pages show just a toast.
                    if (pageNum <= 1)
                        emptyLoadFailure(responseFailure.getMessage(), "请重试");
                }
            }
            break;
            case SOCOTS_DEL_MYRIDE_POINTS_BYDAY:{
                showToast(responseFailure.getMessage());
                break;
            }

        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete responseComplete) {
        super.onRequestCompleted(responseComplete);
        switch (responseComplete.getRequestAction()){
            case SOCOTS_SELECT_MY_RIDE_POINTS_BY_DAY: {
                // Runs when the day request finishes, before any geocode callbacks; the listener
                // refreshes the list again when its rows are added.
                notifyDataChange();
            }
            break;
        }
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        super.loadMore(itemsCount, maxLastVisiblePosition);
        // isMaxPage is set only in onRequestFailure, after a NOT_MORE_DATA response.
        if (isMaxPage) {
            disableLoadMore("没有更多数据了");
        }else {
            pageNum++;
            // Clearing pending rows before asking for the next page keeps the listener's count
            // limited to that page's points.
            arry_years.clear();
            loadDataFromServer(time);
        }
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int viewType) {
        return new ListViewHolder(itemView);
    }

    /**
     * Overridden with an empty body, so the base class adds no divider or other decoration to the
     * list.
     */
    @Override
    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.layout_person_path_item;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        ListViewHolder viewHolder = (ListViewHolder) holder;
        WheelViewVo wheelViewVo = (WheelViewVo) data.get(position);
        viewHolder.tv_path_time.setText(wheelViewVo.getTime());
        // Street and street number are joined with no separator.
        viewHolder.tv_path_detail_address.setText(wheelViewVo.getStreet()+wheelViewVo.getStreetNumber());
        // When province and city are the same name, only city and district are shown so the name
        // does not appear twice.
        if(wheelViewVo.getProvince().equals(wheelViewVo.getCity()))
        {
            viewHolder.tv_path_provine.setText(wheelViewVo.getCity()+" "+wheelViewVo.getDistrict());
        }else
        {
            viewHolder.tv_path_provine.setText(wheelViewVo.getProvince()+" "+wheelViewVo.getCity()+" "+wheelViewVo.getDistrict());
        }
        // Even and odd rows alternate icon and background; setBackground requires API 16, so on
        // older versions the row keeps its layout defaults.
        if (position % 2 == 0) {
            if (Build.VERSION.SDK_INT >= 16) {
                viewHolder.tv_im.setBackground(getResources().getDrawable(R.drawable.ic_track_2));
                viewHolder.rl_track.setBackground(getResources().getDrawable(R.color.common_bg_color));
            }}
        else {
            if (Build.VERSION.SDK_INT >= 16) {
                viewHolder.tv_im.setBackground(getResources().getDrawable(R.drawable.ic_track_1));
                viewHolder.rl_track.setBackground(getResources().getDrawable(R.color.deepgray));
            }}
    }

    /**
     * Holds the views of one list row, looked up from the row layout in initItemView.
     */
    class ListViewHolder extends BaseViewHolder {
        TextView tv_path_time,tv_path_provine,tv_path_detail_address,tv_im;
        RelativeLayout rl_track;
        public ListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View convertView) {
            tv_path_time = (TextView) convertView.findViewById(R.id.tv_path_time);
            tv_path_provine= (TextView) convertView.findViewById(R.id.tv_path_provine);
            tv_path_detail_address= (TextView) convertView.findViewById(R.id.tv_path_detail_address);
            tv_im= (TextView) convertView.findViewById(R.id.tv_track_Im);
            rl_track= (RelativeLayout) convertView.findViewById(R.id.rl_track);

        }
    }


    /**
     * Reverse-geocode listener for one point of the per-day list; it turns a successful result
     * into a row and publishes the page once every point is accounted for.
     */
    class OnGetGeoCoderResult implements OnGetGeoCoderResultListener{
        /**
         * The point's createTime, not the selected day held in the outer field of the same name.
         */
        private String time;
        public OnGetGeoCoderResult(String time) {
            this.time = time;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult != null){
                if (geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
                }
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (reverseGeoCodeResult != null){
                if (reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
                }
            }
            assert reverseGeoCodeResult != null;
            // The address detail is read before the error check but used only when the lookup
            // succeeded.
            ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
            // time holds epoch milliseconds as a string and is shown as HH:mm. Rows are appended
            // in the order the callbacks arrive; a failed lookup gives no row.
            if (reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) skipped++;
            else arry_years.add(new WheelViewVo(DateUtils.format(Long.valueOf(time), "HH:mm"),addressDetail.province,addressDetail.city,addressDetail.district,addressDetail.street,addressDetail.streetNumber));
            // The collected rows are published only when every point returned for this page has
            // its address or none.
            if (pointBeanVos.size() == arry_years.size() + skipped) {
                // With four points of which one had no coordinates, skipped starts at 1, and the
                // third successful callback makes 3 + 1 equal 4, so the rows are added, the list
                // refreshed and the dialog closed.
                emptyLoadSuccess();
                addAll(arry_years);
                notifyDataChange();
                closeDialog();
            }
        }

    }

    class OnGetGeoCoderResultBy implements OnGetGeoCoderResultListener{
        private String time;
        public OnGetGeoCoderResultBy(String time) {
            this.time = time;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult != null){
                if (geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
                }
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            assert reverseGeoCodeResult != null;
        }

    }


}
