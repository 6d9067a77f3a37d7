/*
 * Shows the signed-in user's latest vehicle alert in a list that holds at most one row, and shows
 * a no-data image when there is none. Each onResume posts a query request for the current user.
 * The shared request callbacks then either fill the list through initTrack or empty it and reveal
 * the image. A long press asks for confirmation, posts a delete request, and one second later
 * calls onResume again so the list is queried afresh. vehicleMsgList is the same list the adapter
 * draws from, so any change to it shows after notifyDataSetChanged.
 */
package com.seldevo.electrombile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.DeviceMsgBean;
import com.seldevo.electrombile.bean.VehicleMsg;
import com.seldevo.electrombile.fragment.base.BaseTitleFragment;
import com.seldevo.electrombile.http.StatusCode;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.SignUtils;
import com.seldevo.electrombile.view.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VehicleMsgFragment extends BaseTitleFragment {

    /**
     * The adapter is built over this same list object, so clearing through the adapter also
     * empties this list, and adding here adds rows.
     */
    private List<VehicleMsg> vehicleMsgList = new ArrayList<>();
    private VehicleMsgAdapter adapter;
    /**
     * Holds the latest successful query result; it is replaced on every successful query response.
     */
    private DeviceMsgBean deviceMsgBean = new DeviceMsgBean();
    private ListView listView;
    /**
     * Container of the no-data image: made visible when the query fails or returns no alert, and
     * hidden when an alert arrives.
     */
    private LinearLayout imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_vehiclemsg,null);
        // The adapter must exist before setAdapter below; it draws rows from vehicleMsgList.
        adapter = new VehicleMsgAdapter(getActivity(), R.layout.fragment_vehiclemsg_item, vehicleMsgList);
        imageView= (LinearLayout) view.findViewById(R.id.img_nodata);
        listView=(ListView)view.findViewById(R.id.vehiclemsg_list);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The delete request sends only the user id, so the pressed position is not part
                // of it.
                new AlertDialog(parentActivity).builder().setTitle("删除消息")
                        .setMsg("是否删除该消息?")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deletDeviceMsg();
                                // 延迟一秒后重新查询消息
                                Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        onResume();
                                    }
                                };
                                handler.postDelayed(runnable, 1000);

                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                })
                .setCancelable(false).show();

                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });


        // Removes the separator lines between rows.
        listView.setDivider(null);

        listView.setAdapter(adapter);

        return view;

    }

    @Override
    public void onResume() {

        // Both request builders read BaseApplication.user.getUserId(), so nothing is queried until
        // a user is signed in.
        if (BaseApplication.user!=null) {

            queryDeviceMsg();
        }

        super.onResume();
    }

    private void initTrack(String caution,String time) {

        // The adapter is cleared before adding, so after this method the list holds exactly one
        // message.
        adapter.clear();

        // The loop runs once, with i = 0 only, adding a single row built from the caution text and
        // time.
        for (int i = 0; i < 1; i++) {
            VehicleMsg vehicleMsg = new VehicleMsg(caution,time);
            vehicleMsgList.add(vehicleMsg);

        }

        adapter.notifyDataSetChanged();

    }

    private void deletDeviceMsg() {

        // Starts from the base parameter map, adds the user id, and stores it on the shared
        // RequestAction before posting; the reply comes back through onRequestSuccess or
        // onRequestFailure, matched by that action.
        Map<String, Object> parameters = SignUtils.getParameters();
        parameters.put("userId", BaseApplication.user.getUserId());
        RequestAction.SOCOTS_DELET_DEVICEMSG.parameter.setParameters(parameters);
        sendPostRequest(DeviceMsgBean.class, RequestAction.SOCOTS_DELET_DEVICEMSG);

    }

    private void queryDeviceMsg() {

        // Same pattern as the delete request; the result is handled in the SOCOTS_QUERY_DEVICEMSG
        // branches below.
        Map<String, Object> parameters = SignUtils.getParameters();
        parameters.put("userId", BaseApplication.user.getUserId());
        RequestAction.SOCOTS_QUERY_DEVICEMSG.parameter.setParameters(parameters);
        sendPostRequest(DeviceMsgBean.class, RequestAction.SOCOTS_QUERY_DEVICEMSG);

    }

    public class VehicleMsgAdapter extends ArrayAdapter<VehicleMsg> {

        private int resourceId;

        public VehicleMsgAdapter(Context context, int textViewResourceId, List<VehicleMsg> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VehicleMsg vehicleMsg = getItem(position);
            View view;
            VehicleMsgAdapter.ViewHolder viewHolder;
            if (convertView == null) {
                // A new row is inflated against the parent without attaching it, so the row layout
                // keeps its own layout params.
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new VehicleMsgAdapter.ViewHolder();
                viewHolder.caution = (TextView) view.findViewById(R.id.vehiclemsg_caution);
                viewHolder.time = (TextView) view.findViewById(R.id.vehiclemsg_time);
                // The holder is kept in the tag so that recycled rows skip the findViewById
                // lookups on later calls.
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (VehicleMsgAdapter.ViewHolder) view.getTag();
            }
            viewHolder.caution.setText(vehicleMsg.getCaution());
            viewHolder.time.setText(vehicleMsg.getTime());
            return view;
        }

        class ViewHolder {

            TextView caution;
            TextView time;

        }
    }


    @Override
    public void onRequestFailure(ResponseFailure responseFailure) {
        super.onRequestFailure(responseFailure);
        // Only a failed query changes the screen; failures of other actions are left to the base
        // class handling.
        switch (responseFailure.getRequestAction()) {
            case SOCOTS_QUERY_DEVICEMSG:

                if (responseFailure.getStatusCode() == StatusCode.NOT_MORE_DATA) {

                }

                // Removing the list from itself empties it, whatever the status code was.
                vehicleMsgList.removeAll(vehicleMsgList);

                adapter.notifyDataSetChanged();
                // Re-attaching the adapter makes the list redraw from the now empty data.
                listView.setAdapter(adapter);
                imageView.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess responseSuccess) {
        super.onRequestSuccess(responseSuccess);
        switch (responseSuccess.getRequestAction()) {
            case SOCOTS_QUERY_DEVICEMSG:
                deviceMsgBean = (DeviceMsgBean) responseSuccess.getResultContent();

                // A warnId of "0" is treated as no alert. Any other value means the response
                // carries one alert's content and creation time.
                if (deviceMsgBean.getWarnId().equals("0")) {
                    vehicleMsgList.removeAll(vehicleMsgList);

                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                    imageView.setVisibility(View.VISIBLE);
                    break;
                }else {
                    imageView.setVisibility(View.GONE);
                    initTrack(deviceMsgBean.getContent(), deviceMsgBean.getCreateTime());
                    break;
                }
            // A successful delete only shows a toast; the list itself is refreshed by the delayed
            // onResume.
            case SOCOTS_DELET_DEVICEMSG:
                showToast("删除成功");

                break;

            default:
                break;
        }
    }
}
