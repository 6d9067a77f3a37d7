/*
 * Builds the personal-center tab: initView sizes a spacer to the status bar, binds the views,
 * starts periodic location updates and shows the user's name and avatar, and initData gives each
 * row its click action. Rows that need a signed-in account check BaseApplication.user and show a
 * notice for the trial account when it is null. On each resume a signed-in user triggers a
 * friend-list query; a non-empty result shows the message dot, otherwise a device-message query
 * decides it. The location listener writes latitude, longitude and province into shared Constant
 * fields until onDestroy stops the client.
 */
package com.seldevo.electrombile.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.BindVehicleActivity;
import com.seldevo.electrombile.activity.HomeBaiduMapActivity;
import com.seldevo.electrombile.activity.HomeLocation.WebShowActivity;
import com.seldevo.electrombile.activity.MyEngagementActivity;
import com.seldevo.electrombile.activity.MyFavoriteCarActivity;
import com.seldevo.electrombile.activity.NoDoubleClickListener;
import com.seldevo.electrombile.activity.PersonInfoActivity;
import com.seldevo.electrombile.activity.PersonalPathActivity;
import com.seldevo.electrombile.activity.PersonalSettingActivity;
import com.seldevo.electrombile.activity.ProblemAnalyzeActivity;
import com.seldevo.electrombile.activity.base.MsgCenterActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.Constant;
import com.seldevo.electrombile.bean.DeviceMsgBean;
import com.seldevo.electrombile.bean.FriendListBean;
import com.seldevo.electrombile.bean.PushMsgVo;
import com.seldevo.electrombile.bean.RequestPositionBeanVo;
import com.seldevo.electrombile.fragment.base.BaseFragment;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.SignUtils;
import com.seldevo.electrombile.view.CircleImageView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class ElectPersonalFragment extends BaseFragment {
    private LinearLayout linear_person_locus;
    private LinearLayout linear_person_car;
    private LinearLayout liner_web;
    private LinearLayout linear_person_msg;
    private LinearLayout linear_engagement;
    private LinearLayout linear_person_service;
    private LinearLayout linear_person_setting;
    private LinearLayout linear_myhonor;
    private CircleImageView iv_person_info;
    /**
     * Dot on the messages row; only the friend-list and device-message request callbacks change
     * its visibility.
     */
    private CircleImageView msghint;
    private TextView tv_personal_username;
    /**
     * Created and started in initView, stopped in onDestroy.
     */
    private LocationClient mLocationClient;
    private ArrayList<LatLng> latlngs;
    private List<FriendListBean> list;
    private LinearLayout linear_person_pwd;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.layout_elect_personal_fragment;
    }

    @Override
    protected void initView(View parentView) {
        try {
            // Looks up the platform's internal status_bar_height dimen id by reflection and
            // converts it to pixels, so the content_personal spacer is exactly as tall as the
            // status bar; if the class or field cannot be found, the exception is caught and the
            // spacer keeps its layout height.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field is a static int, so get returns a boxed Integer whose text is parsed back
            // into the resource id.
            int x = Integer.parseInt(field.get(o).toString());
            int sbar = getResources().getDimensionPixelSize(x);
            View v = parentView.findViewById(R.id.content_personal);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.height = sbar;
            v.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        msghint = (CircleImageView) parentView.findViewById(R.id.msg_hint);
        tv_personal_username = (TextView) parentView.findViewById(R.id.tv_personal_username);
        iv_person_info = (CircleImageView) parentView.findViewById(R.id.iv_person_info);
        linear_person_locus = (LinearLayout) parentView.findViewById(R.id.linear_person_locus);
        linear_person_car = (LinearLayout) parentView.findViewById(R.id.linear_person_car);
        liner_web = (LinearLayout) parentView.findViewById(R.id.liner_web);
        linear_person_msg = (LinearLayout) parentView.findViewById(R.id.linear_person_msg);
        linear_person_service = (LinearLayout) parentView.findViewById(R.id.linear_person_service);
        linear_person_setting = (LinearLayout) parentView.findViewById(R.id.linear_person_setting);
        linear_engagement = (LinearLayout) parentView.findViewById(R.id.liner_engagement);
        linear_myhonor = (LinearLayout) parentView.findViewById(R.id.linear_my_honor);
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        mLocationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        // Asks for a fix every 5000 ms with address details; the listener needs those details for
        // getProvince.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        initNick();

        //加载我的头像
        if (BaseApplication.user != null) {
            // The avatar is stored as a relative path and is appended to the site base URL.
            Picasso.with(getActivity()).load("http://203.0.113.10:8080/SOCOTS01_Site/" + BaseApplication.user.getUserAvatar()).into(iv_person_info);
        }
    }

    private void initNick() {
        // With no user (trial account), a fixed display name is shown instead.
        tv_personal_username.setText(BaseApplication.user != null ? BaseApplication.user.getUserName() : "速小珂");
    }

    @Override
    protected void initData() {
        liner_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WebShowActivity.class);
            }
        });

        // These rows use NoDoubleClickListener and put their action in onNoDoubleClick, unlike the
        // web row above, which uses a plain click listener.
        linear_person_locus.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(PersonalPathActivity.class);
            }
        });
        linear_person_msg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(MsgCenterActivity.class);
            }
        });
        linear_engagement.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A null user means the trial account, which gets a notice instead of the screen.
                if (BaseApplication.user != null) {
                    startActivity(MyEngagementActivity.class);
                } else {
                    showInfoWithStatus("体验账号无查看约跑！");
                }
            }
        });
        linear_person_service.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(ProblemAnalyzeActivity.class);
            }
        });
        linear_person_setting.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(PersonalSettingActivity.class);
            }
        });
        iv_person_info.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (BaseApplication.user != null) {
                    startActivity(PersonInfoActivity.class);
                } else {
                    showInfoWithStatus("体验账号无法修改资料！");
                }
            }
        });
        linear_myhonor.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (BaseApplication.user != null) {
                    if (BaseApplication.user != null) {
                        // An isBind value of 0 means no device is bound; otherwise a
                        // RequestPositionBeanVo is posted on the event bus for a subscriber to
                        // handle.
                        if (BaseApplication.user.getIsBind() == 0) {
                            showSuccessDialog("当前未绑定设备,无法查看成就");
                        } else {
                            RequestPositionBeanVo positionBean = new RequestPositionBeanVo();
                            eventBus.post(positionBean);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        startActivity(HomeBaiduMapActivity.class, bundle);
                    }
                } else {
                    showInfoWithStatus("体验账号无法查看成就！");
                }
            }
        });

        linear_person_car.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Signed-in users open their favorite cars; the trial account is sent to the
                // bind-vehicle screen instead.
                if (BaseApplication.user != null) {
                    startActivity(MyFavoriteCarActivity.class);
                } else {
                    startActivity(BindVehicleActivity.class);
                }
            }
        });
    }

    private void querymsg() {
        Map<String, Object> params = SignUtils.getParameters();
        // Dereferences BaseApplication.user, so callers must check it for null first, as onResume
        // does.
        params.put("fav.userId", BaseApplication.user.getUserId());
        params.put("fav.status", 0);
        // The parameters are stored on the shared action constant itself, so they must be set
        // right before sendPostRequest reads them.
        RequestAction.SOCOTS_QUERY_FRIENDSLIST.parameter.setParameters(params);
        sendPostRequest(FriendListBean.class, RequestAction.SOCOTS_QUERY_FRIENDSLIST);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (BaseApplication.user != null) {
            querymsg();
            // When the shared change flag is set, the avatar is reloaded once and the flag is
            // cleared, so later resumes skip the reload.
            if (Constant.change) {
                Picasso.with(getActivity()).load("http://203.0.113.10:8080/SOCOTS01_Site/" + BaseApplication.user.getUserAvatar()).into(iv_person_info);
                // 换过一次之后，刷新一次就可以了
                Constant.change = false;
            }
        }
        // Runs on every resume, so a name changed on another screen shows up when the user
        // returns.
        initNick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the periodic fixes so the listener stops overwriting the shared Constant fields
        // once the fragment is destroyed.
        mLocationClient.stop();
    }

    /**
     * 获取该省份所在地区的id
     *
     * @param city 省份名
     * @return 所在的地区id
     */
    private int getAreaId(String city) {
        int id;
        // Matching is exact and calls equals on the argument, so a null city throws
        // NullPointerException. For example, "江苏省" maps to 4, and any name not listed, such as
        // "天津市", falls through to 23.
        if (city.equals("北京市")) {
            id = 1;
        } else if (city.equals("海南省")) {
            id = 2;
        } else if (city.equals("上海市")) {
            id = 3;
        } else if (city.equals("江苏省")) {
            id = 4;
        } else if (city.equals("安徽省")) {
            id = 5;
        } else if (city.equals("福建省")) {
            id = 6;
        } else if (city.equals("广东省")) {
            id = 7;
        } else if (city.equals("河北省")) {
            id = 8;
        } else if (city.equals("河南省")) {
            id = 9;
        } else if (city.equals("湖北省")) {
            id = 10;
        } else if (city.equals("湖南省")) {
            id = 11;
        } else if (city.equals("贵州省")) {
            id = 12;
        } else if (city.equals("浙江省")) {
            id = 13;
        } else if (city.equals("江西省")) {
            id = 14;
        } else if (city.equals("山东省")) {
            id = 15;
        } else if (city.equals("陕西省")) {
            id = 16;
        } else if (city.equals("云南省")) {
            id = 17;
        } else if (city.equals("重庆市")) {
            id = 18;
        } else if (city.equals("四川省")) {
            id = 19;
        } else if (city.equals("山西省")) {
            id = 20;
        } else if (city.equals("内蒙古自治区")) {
            id = 21;
        } else if (city.equals("广西壮族自治区")) {
            id = 22;
        } else {
            id = 23;
        }
        return id;
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        // A failed friend-list query still falls through to the device-message query, while a
        // failed device-message query hides the dot.
        switch (failure.getRequestAction()) {
            case SOCOTS_QUERY_FRIENDSLIST:
                queryDeviceMsg();
                break;
            case SOCOTS_QUERY_DEVICEMSG:
                msghint.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        switch (success.getRequestAction()) {
            case SOCOTS_QUERY_FRIENDSLIST:
                // The result content is cast without a check to the list type that querymsg
                // requested.
                list = (List<FriendListBean>) success.getResultContent();
                DataSupport.findAll(PushMsgVo.class);
                // A non-empty friend list shows the dot without a device query. A null or empty
                // list hides the dot and starts the device-message query, whose success turns the
                // dot back on.
                if (list != null && list.size() != 0) {
                    msghint.setVisibility(View.VISIBLE);
                } else {
                    queryDeviceMsg();
                    msghint.setVisibility(View.GONE);
                }
                break;
            case SOCOTS_QUERY_DEVICEMSG:
                msghint.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void queryDeviceMsg() {
        Map<String, Object> params = SignUtils.getParameters();
        // Uses the key userId, not the fav.userId key of querymsg. The user is dereferenced here,
        // which in this fragment is only reached from the callbacks of a querymsg call made with a
        // signed-in user.
        params.put("userId", BaseApplication.user.getUserId());
        RequestAction.SOCOTS_QUERY_DEVICEMSG.parameter.setParameters(params);
        sendPostRequest(DeviceMsgBean.class, RequestAction.SOCOTS_QUERY_DEVICEMSG);
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Runs on each fix, about every 5 s, and overwrites the shared position and province
            // with the latest values.
            Constant.lat = location.getLatitude();
            Constant.lng = location.getLongitude();
            Constant.province = location.getProvince();
        }
    }
}
