/*
 * Shows the user's bound vehicle as a card with its model name, device number, bind time and
 * picture, or shows bind buttons when the user has no bound vehicle. Binding starts from a QR
 * scan. The text after the marker goes to a device-info query, the user confirms in a dialog, and
 * then a bind request is sent. When it succeeds, the bound flag flips, the two views swap and the
 * car is queried again. Replies arrive in the request callbacks, switched on RequestAction. The
 * deviceListVo and deviceInfoVo fields carry state between those callbacks and the click
 * listeners.
 */
package com.seldevo.electrombile.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleListActivity;
import com.seldevo.electrombile.adapter.base.BaseViewHolder;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.DeviceInfoVo;
import com.seldevo.electrombile.bean.DeviceListVo;
import com.seldevo.electrombile.bean.ManualBeanVo;
import com.seldevo.electrombile.google.zxing.CaptureActivity;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseComplete;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.LogUtils;
import com.seldevo.electrombile.utils.SignUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * 我的爱车主页界面
 */

public class MyFavoriteCarActivity extends BaseTitleListActivity {


    /**
     * Request code for the scanner activity, matched in onActivityResult; kept distinct from 1111,
     * which the edit screen uses.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    private RelativeLayout rl_mycar;
    private Button btn_bind_vehicle, tv_bind_vehicle_manual_inputSN;
    private LinearLayout linear_btn_bind, bindhistory, back;
    /**
     * Set by the device-info reply and read later by the confirm dialog and by the bind-success
     * branch, so binding relies on that query having completed earlier in this instance.
     */
    private DeviceInfoVo deviceInfoVo;
    /**
     * Null until the first SOCOTS_QUERY_MYBINDCAR success; only element 0 is ever read.
     */
    private List<DeviceListVo> deviceListVo;
    private TextView tv_car_name;
    private TextView textView3;
    private TextView textView5;
    private ImageView img;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity and
     * its setText calls run there; what 77 is posted by initItemData.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 77:
                    // This local shadows the list field of the same name.
                    DeviceListVo deviceListVo=(DeviceListVo)msg.obj;
                    textView3.setText("设备编号："+deviceListVo.getDeviceNo());
                    textView5.setText("绑定时间："+deviceListVo.getBindTime());

                    break;
                default:
                    break;
            }

        };
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_myfavoritecar);
    }

    @Override
    protected void initView() {
        btn_bind_vehicle = (Button) findViewById(R.id.btn_bind_vehicle);
        tv_bind_vehicle_manual_inputSN = (Button) findViewById(R.id.tv_bind_vehicle_manual_inputSN);
        linear_btn_bind = (LinearLayout) findViewById(R.id.linear_btn_bind);
        // layoutManager, mGeneralAdapter and data are inherited from the list base class; the
        // adapter wraps the shared data list.
        layoutManager = getLayoutManager();
        mGeneralAdapter = new GeneralAdapter(data);
        tv_car_name = (TextView) findViewById(R.id.name_device);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView5 = (TextView) findViewById(R.id.textView5);
        img = (ImageView) findViewById(R.id.motocar);

        rl_mycar = (RelativeLayout) findViewById(R.id.rl_mycar);
        rl_mycar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the bound-car query succeeds do nothing.
                if (deviceListVo == null) return; // 爱车尚未查到或查询失败
                Intent i = new Intent(MyFavoriteCarActivity.this, EditMyCarActivity.class);
                i.putExtra("t1",deviceListVo.get(0).getCarModelName());
                i.putExtra("t2",deviceListVo.get(0).getDeviceNo());
                i.putExtra("t3",deviceListVo.get(0).getBindTime());
                // onActivityResult handles 1111 without checking resultCode and re-reads isBind,
                // so it picks up an unbind done on the edit screen.
                startActivityForResult(i,1111);
            }
        });


        bindhistory = (LinearLayout) findViewById(R.id.myfavoritecar_history);
        bindhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BindhistoryActivity.class);
            }
        });

        back=(LinearLayout)findViewById(R.id.ic_back_fav);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        // Always reads item 0 whatever the position, so every bound row posts the same message; an
        // item with state -1 posts nothing.
        DeviceListVo deviceListVo = (DeviceListVo) data.get(0);
        if (deviceListVo.getState() != -1) {
            Message message = new Message();
            message.what = 77;
            message.obj = deviceListVo;
            mhandler.sendMessage(message);
        }
    }

    @Override
    protected void initData() {
        btn_bind_vehicle.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(MyFavoriteCarActivity.this, CaptureActivity.class);
                // If the scanner is already in the task, the activities above it are cleared
                // instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
            }
        });
        tv_bind_vehicle_manual_inputSN.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(ManualInputActivity.class);
            }
        });

        // isBind 0 means unbound, so the bind buttons are shown; any other value shows the car
        // card. The same toggle is repeated in the 1111 result branch and after a bind succeeds.
        if (BaseApplication.user.getIsBind() == 0) {
            linear_btn_bind.setVisibility(View.VISIBLE);
            rl_mycar.setVisibility(View.GONE);
        } else {
            linear_btn_bind.setVisibility(View.GONE);
            rl_mycar.setVisibility(View.VISIBLE);
        }

        //请求我的爱车
        requsetMyFavCar();
    }

    /**
     * 查询我的爱车网络请求
     */
    private void requsetMyFavCar() {
        // The base signed map comes from SignUtils. The parameters are stored on the shared
        // RequestAction constant, so they must be set before sendPostRequest, and each call
        // replaces the previous ones.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("ubd.userId", BaseApplication.user.getUserId());
        params.put("ubd.state", 0);
        RequestAction.SOCOTS_QUERY_MYBINDCAR.parameter.setParameters(params);
        sendPostRequest(DeviceListVo.class, RequestAction.SOCOTS_QUERY_MYBINDCAR);
    }

    /**
     * 请求车辆列表数据
     */
    private void requestDeviceListData() {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("userId", BaseApplication.user.getUserId());
        RequestAction.SOCOTS_QUERY_MYBINDED_DEVICES.parameter.setParameters(params);
        sendPostRequest(DeviceListVo.class, RequestAction.SOCOTS_QUERY_MYBINDED_DEVICES);
    }

    /**
     * 网络访问成功
     */
    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        switch (success.getRequestAction()) {
            // An unbind success marks the user unbound and reloads the device list.
            case REQUEST_SOCOTS_USER_UNBIND_DEVICE:
                closeDialog();
                showToast((String) success.getResultContent());
                BaseApplication.user.setIsBind(0);
                requestDeviceListData();
                break;
            case SOCOTS_QUERY_MYBINDED_DEVICES:
                // The list is cleared before adding, so results replace the old list; the adapter
                // is refreshed in onRequestCompleted.
                clearAllData();
                emptyLoadSuccess();
                List<DeviceListVo> collectBeans = (List<DeviceListVo>) success.getResultContent();
                for (int i = 0; i < collectBeans.size(); i++) {
                }
                addAll(collectBeans);
                break;
            // The confirm button sends the device number returned by the server as the bind
            // request's snCode.
            case REQUEST_SOCOTS_SELECT_DEVICE_INFO:
                deviceInfoVo = (DeviceInfoVo) success.getResultContent();
                showAlertDialog("设备信息",
                        "设备编号：" + deviceInfoVo.getDeviceNo(),
                        "确认绑定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestServer(deviceInfoVo.getDeviceNo());
                            }
                        });
                break;
            // A bind success stores the device id, marks the user bound, swaps to the card view
            // and reloads the car so the card is filled.
            case REQUEST_SOCOTS_USER_BIND_DEVICE:
                showSuccessDialog(success.getMessage());
                BaseApplication.user.setMyDeviceId(deviceInfoVo.getDeviceId());
                // A caller that started this screen for a result sees RESULT_OK when it finishes.
                setResult(RESULT_OK);
                BaseApplication.user.setIsBind(1);
                linear_btn_bind.setVisibility(View.GONE);
                rl_mycar.setVisibility(View.VISIBLE);
                requsetMyFavCar();
                break;
            // The card is filled from the first element. The image path from getImgUrls is
            // appended to a fixed server base, and the model name is only set when it is non-null,
            // so otherwise the layout's text stays.
            case SOCOTS_QUERY_MYBINDCAR:
                deviceListVo = (List<DeviceListVo>) success.getResultContent();
                textView3.setText("设备编号: "+deviceListVo.get(0).getDeviceNo());
                textView5.setText("绑定时间: "+deviceListVo.get(0).getBindTime());
                Picasso.with(this).load("http://203.0.113.10:8080/SOCOTS01_Site/"+deviceListVo.get(0).getImgUrls()).into(img);
                if(deviceListVo.get(0).getCarModelName()!=null) {
                    tv_car_name.setText(deviceListVo.get(0).getCarModelName());
                }
                break;
        }
    }

    /**
     * 网络访问失败
     */
    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        // Failures of other actions get only the base-class handling.
        switch (failure.getRequestAction()) {
            case REQUEST_SOCOTS_USER_UNBIND_DEVICE:
                showToast((String) failure.getResponse());
                break;
            case REQUEST_SOCOTS_SELECT_DEVICE_INFO:
                showToast(failure.getMessage());
                break;
            case REQUEST_SOCOTS_USER_BIND_DEVICE:
                // Every bind failure shows the same "already bound" text, whatever the server
                // returned.
                showErrorDialog("该设备已被绑定");
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        super.onRequestCompleted(complete);
        switch (complete.getRequestAction()) {
            // Only the device-list action refreshes the adapter here, after either success or
            // failure.
            case SOCOTS_QUERY_MYBINDED_DEVICES:
                notifyDataChange();
                break;
        }
    }

    /**
     * 绑定设备网络请求
     */
    public void requestServer(String content) {
        // The reply arrives as REQUEST_SOCOTS_USER_BIND_DEVICE in onRequestSuccess or
        // onRequestFailure.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("ubd.userId", BaseApplication.user.getUserId());
        params.put("ubd.snCode", content);
        RequestAction.REQUEST_SOCOTS_USER_BIND_DEVICE.parameter.setParameters(params);
        sendPostRequest(String.class, RequestAction.REQUEST_SOCOTS_USER_BIND_DEVICE);
    }

    public void requestDeviceInfo(String content) {
        // The reply is handled in the REQUEST_SOCOTS_SELECT_DEVICE_INFO branches, which open the
        // confirm dialog.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("device.snCode", content);
        RequestAction.REQUEST_SOCOTS_SELECT_DEVICE_INFO.parameter.setParameters(params);
        sendPostRequest(DeviceInfoVo.class, RequestAction.REQUEST_SOCOTS_SELECT_DEVICE_INFO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    String resultContent = data.getExtras().getString("result");
                    assert resultContent != null;
                    // Example: "abcSOCOTS01XYZ" splits into ["abc","XYZ"] and "XYZ" is queried.
                    // "abcSOCOTS01" splits into a single element because trailing empty strings
                    // are dropped, so it is rejected. With "aSOCOTS01bSOCOTS01c", only "b" is
                    // used.
                    if (resultContent.contains("SOCOTS01")) {
                        LogUtils.d("包含SOTO01----二维码：>" + resultContent);
                        String[] content = resultContent.split("SOCOTS01");
                        if (content.length > 1 && content[1].length() > 0) {
                            // With no logged-in user, a trial-account error is shown instead of
                            // querying.
                            if (BaseApplication.user != null) {
                                requestDeviceInfo(content[1]);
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
            // Return from the edit screen: the views are re-synced with the current bind flag and
            // the car is queried again.
            case 1111:
                if (BaseApplication.user.getIsBind() == 0) {
                    linear_btn_bind.setVisibility(View.VISIBLE);
                    rl_mycar.setVisibility(View.GONE);
                } else {
                    linear_btn_bind.setVisibility(View.GONE);
                    rl_mycar.setVisibility(View.VISIBLE);
                }
                requsetMyFavCar();
                break;
            default:
                break;
        }
    }

    /**
     * The event payload is not read; it gives the same view swap and re-query as a bind success.
     */
    public void onEventMainThread(ManualBeanVo manualBeanVo) {
        linear_btn_bind.setVisibility(View.GONE);
        rl_mycar.setVisibility(View.VISIBLE);
        requsetMyFavCar();
    }
}
