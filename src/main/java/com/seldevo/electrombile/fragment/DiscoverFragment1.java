/*
 * Shows a pull-to-refresh grid of nearby users and opens a detail screen for the one tapped. When
 * the view is created, a Baidu LocationClient starts with a 5000 ms scan span. The first fix
 * stores the coordinates in Constant, posts a JiazaiVo event and queries page one, and the
 * isLocated flag makes later fixes do nothing. Pulling down restarts at page one, and pulling up
 * asks for the page held in pager. onRequestSuccess either replaces or appends the list and
 * advances pager. A tap sends a second request whose reply starts FriendDetailActivity with the
 * person's data as extras.
 */
package com.seldevo.electrombile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.FriendDetailActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.Constant;
import com.seldevo.electrombile.bean.JiazaiVo;
import com.seldevo.electrombile.bean.NearPersonBean;
import com.seldevo.electrombile.bean.SpecificPersonBean;
import com.seldevo.electrombile.fragment.base.BaseTitleFragment;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.SignUtils;
import com.seldevo.electrombile.view.CircleImageView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class DiscoverFragment1 extends BaseTitleFragment{
    /**
     * Stays null until the first nearby-user reply; the adapter is attached to the grid only at
     * that point, so getCount never reads a null list.
     */
    private List<NearPersonBean> locationlists;
    /**
     * Starts true and is cleared after the first location fix is handled, so only one automatic
     * query runs however many fixes arrive.
     */
    private Boolean isLocated = true;
    private LocationClient mLocationClient;
    private ProducGridAdapter adapter;
    private TextView tv_now_location;
    private PullToRefreshGridView gv;
    private SpecificPersonBean specificPersonBean;
    private View view;



    /**
     * Page number that the next pull-up sends. After the first page reply it is 2, and each
     * non-empty appended page raises it by one.
     */
    private int pager = 1;





    public enum Action {
        location
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_discover1, container, false);

        gv = (PullToRefreshGridView)view.findViewById(R.id.gridview);
        tv_now_location = (TextView)view.findViewById(R.id.now_location);

        // The listener is registered only if a user existed when the view was built, because
        // querySpecificPerson dereferences BaseApplication.user without a null check.
        if(BaseApplication.user != null){
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    querySpecificPerson(String.valueOf(locationlists.get(i).getUserId()));
                }
            });
        }

        adapter = new ProducGridAdapter(getActivity());
        //refreshview 加载
        gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {//下拉刷新
                // Resetting pager to 1 before the request makes onRequestSuccess take the replace
                // branch for this reply.
                pager = 1;
                queryNearPerson(Constant.lat, Constant.lng, 1);

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {//上拉加载更多
                // Passing 2 makes queryNearPerson add pageNum. For example, after the first page
                // pager is 2; a non-empty reply is appended and pager becomes 3.
                queryNearPerson(Constant.lat, Constant.lng, 2);
            }
        });
        gv.setMode(PullToRefreshBase.Mode.BOTH);

        //百度地图
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(getActivity().getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();

        // A positive scan span requests a fix every 5 seconds; the address option is what lets
        // getProvince return the province shown in the title text.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the periodic fixes so the listener cannot touch the views or send queries after
        // the fragment is gone.
        mLocationClient.stop();
    }

    /**
     * 查询当前位置附近的人
     */
    private void queryNearPerson(double lat, double lng, int id){
        Map<String, Object> map = SignUtils.getParameters();
        if (BaseApplication.user != null){
            map.put("userInfo.userId", BaseApplication.user.getUserId());
            map.put("userInfo.lat", lat);
            map.put("userInfo.lng", lng);
            map.put("numPerPage", 15);
            if (id != 1){
                map.put("pageNum", pager);
            }
        }
        // The parameters are set on the shared RequestAction constant, and the reply is routed
        // back to onRequestSuccess or onRequestFailure by that same action.
        RequestAction.SOCOTS_SELECT_NEARBY_USER1.parameter.setParameters(map);
        sendPostRequest(NearPersonBean.class, RequestAction.SOCOTS_SELECT_NEARBY_USER1);
    }

    /**
     * 查询一个人
     */
    private void querySpecificPerson(String friendId){
        Map<String, Object> map = SignUtils.getParameters();
        map.put("userInfo.userId", BaseApplication.user.getUserId());
        map.put("userInfo.friendId", friendId);
        RequestAction.SOCOTS_SELECT_SPECIFIC_PERSON.parameter.setParameters(map);
        sendPostRequest(SpecificPersonBean.class, RequestAction.SOCOTS_SELECT_SPECIFIC_PERSON);
    }



    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);

        switch (success.getRequestAction()){
            case SOCOTS_SELECT_NEARBY_USER1://查询附近人接口
                // pager is 1 only for a first-page request, so any other value means this reply is
                // a further page to append.
                if (pager != 1){
                    if (((List<NearPersonBean>)success.getResultContent()).size() != 0){
                        pager++;
                        locationlists.addAll((List<NearPersonBean>)success.getResultContent());
                    }else {
                        // An empty page leaves pager unchanged, so the next pull-up asks for the
                        // same page again.
                        showToast("没有更多数据了哦");
                    }
                }else {
                    locationlists = (List<NearPersonBean>)success.getResultContent();
                    pager++;
                    gv.setAdapter(adapter);
                }
                // Runs for both branches, so the grid redraws and the refresh indicator closes
                // whether data was replaced, appended or found empty.
                adapter.notifyDataSetChanged();
                gv.onRefreshComplete();
                break;
            case SOCOTS_SELECT_SPECIFIC_PERSON:

                SpecificPersonBean s = (SpecificPersonBean)success.getResultContent();

                Intent intent = new Intent(getActivity(), FriendDetailActivity.class);

                // The avatar value is a relative path, joined to the same fixed server prefix that
                // the grid adapter uses.
                intent.putExtra("imgUrl", "http://203.0.113.10:8080/SOCOTS01_Site/"+s.getUserAvatar());
                if (isMobileNO(s.getUserName())){
                    // Hides the middle four digits of a phone-number name, for example
                    // "13812345678" becomes "138SOCO5678": the first group keeps 138, 1234 is
                    // dropped, and the second group keeps 5678.
                    intent.putExtra("name", s.getUserName().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1SOCO$2"));
                }else {
                    intent.putExtra("name", s.getUserName());
                }
                intent.putExtra("fid", String.valueOf(s.getUserId()));
                intent.putExtra("address",s.getAddress());
                intent.putExtra("industry",s.getIndustry());
                // String.valueOf turns a null value into the text "null" instead of a null extra;
                // the same holds for phone and status below.
                intent.putExtra("huanXinId", String.valueOf(s.getHuanXinUserName()));
                intent.putExtra("describe", s.getUserDesc());
                intent.putExtra("phone", String.valueOf(s.getPhone()));
                intent.putExtra("status", String.valueOf(s.getStatus()));
                intent.putExtra("remark", s.getHuanXinNickName());
                startActivity(intent);

                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        switch (failure.getRequestAction()){
            // Only the nearby-user query needs cleanup here, since its refresh indicator would
            // otherwise keep spinning; a failed single-person lookup changes no state.
            case SOCOTS_SELECT_NEARBY_USER1://查询附近人接口
                gv.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    //附近人adapter
    private class ProducGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public ProducGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return locationlists.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the bean; callers use locationlists directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, so the holder below is always freshly created
            // and tagged, and the recycled view passed in is not reused.
            view = inflater.inflate(R.layout.near_friends_item, null);
            ViewHolderGrid holer = null;

            if (null == holer) {
                holer = new ViewHolderGrid();
                holer.t1 = (TextView) view.findViewById(R.id.ItemText);
                holer.t2 = (TextView) view.findViewById(R.id.ItemText1);
                holer.img = (CircleImageView) view.findViewById(R.id.ItemImage);
                view.setTag(holer);
            } else {
                holer = (ViewHolderGrid) view.getTag();
            }

            if (isMobileNO(locationlists.get(i).getUserName())){
                holer.t1.setText(locationlists.get(i).getUserName().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1SOCO$2"));
            }else {
                holer.t1.setText(locationlists.get(i).getUserName());
            }
            // The distance value is shown with the unit 米 (meters) appended.
            holer.t2.setText(locationlists.get(i).getDistance() + "米");
            // Picasso loads the avatar from the server prefix plus the relative path, then resizes
            // it to 350x350 and center-crops it to fill the circular view.
            Picasso.with(getContext()).load("http://203.0.113.10:8080/SOCOTS01_Site/"+locationlists.get(i).getUserAvatar())
                    .resize(350, 350).centerCrop().into(holer.img);

            return view;
        }



        class ViewHolderGrid {
            TextView t1;
            TextView t2;
            CircleImageView img;
        }
    }


    /**
     * 百度地图定位
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the first fix gets past this check; the later fixes that arrive every 5 s leave
            // the list and the stored coordinates untouched.
            if (isLocated) {
                // Subscribers get the JiazaiVo event before the nearby query is sent.
                EventBus.getDefault().post(new JiazaiVo());
                Constant.lat = location.getLatitude();
                Constant.lng = location.getLongitude();
                Constant.province = location.getProvince();

                queryNearPerson(Constant.lat, Constant.lng, 1);
                isLocated = false;
                tv_now_location.setText("当前位置："+Constant.province);
            }

        }
    }

    //判断是否为手机号
   public static boolean isMobileNO(String mobiles) {
        // Requires the whole string to be 11 characters: a 1, then 3, 5 or 8, then nine digits.
        // For example "13812345678" matches and "14812345678" does not.
        String telRegex = "[1][358]\\d{9}";//"[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // A null or empty name returns false before the regex runs, so the callers then show the
        // name unchanged.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

}
