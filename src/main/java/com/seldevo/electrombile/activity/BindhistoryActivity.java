/*
 * Lists the signed-in user's past device bindings. onCreate wires the back button and the list
 * view, and then sends a bind-history query only when a user is present. A successful response is
 * stored in list, copied into BindHistory items in friendsList by initFriends, and shown through a
 * new FriendsAdapter. The adapter is backed by friendsList, but getView fills each row from the
 * raw beans in list at the same position. Failures show a toast that tells "no data" apart from
 * other errors.
 */
package com.seldevo.electrombile.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.BindHistory;
import com.seldevo.electrombile.bean.BindHistoryBean;
import com.seldevo.electrombile.http.StatusCode;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.SignUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BindhistoryActivity extends BaseActivity {

    private ImageView imback;
    private ListView listView;
    /**
     * initFriends appends to this list on each successful response, and the adapter is built over
     * it.
     */
    private List<BindHistory> friendsList = new ArrayList<>();
    /**
     * Raw beans from the latest response. getView reads row content from here by position.
     */
    List<BindHistoryBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        imback = (ImageView) findViewById(R.id.ic_back_bh);
        imback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        listView = (ListView) findViewById(R.id.bind_history_list);
        // A null divider removes the lines between rows.
        listView.setDivider(null);


        // With no user, no query is sent and the list stays empty.
        if (BaseApplication.user != null) {
            queryFriendList(BaseApplication.user.getUserId(), 1);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bind_history);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    private void initFriends() {
        for (int i = 0; i < list.size(); i++) {
            // The image URL is the fixed server base path with the bean's getImgUrls appended; for
            // example, "car.png" becomes that base followed by "car.png".
            BindHistory apple = new BindHistory(list.get(i).getCarModelName(), list.get(i).getDeviceNo(), list.get(i).getBindTime(), list.get(i).getUnbindTime(), "http://203.0.113.10:8080/SOCOTS01_Site/" + list.get(i).getImgUrls());
            friendsList.add(apple);
        }

    }
    private void queryFriendList(int userId, int page) {
        Map<String, Object> parameters = SignUtils.getParameters();
        // The request takes the id from BaseApplication.user directly and adds ubd.state set to
        // -1.
        parameters.put("ubd.userId", BaseApplication.user.getUserId());
        parameters.put("ubd.state", -1);
        RequestAction.SOCOTS_QUERY_BIND_HISTORY.parameter.setParameters(parameters);
        sendPostRequest(BindHistoryBean.class, RequestAction.SOCOTS_QUERY_BIND_HISTORY);

    }

    @Override
    public void onRequestFailure(ResponseFailure failureContent) {
        super.onRequestFailure(failureContent);
        switch (failureContent.getRequestAction()) {
            case SOCOTS_QUERY_BIND_HISTORY:
                // NOT_MORE_DATA means no records were found, which gets its own toast; any other
                // status shows a generic query failure.
                if (failureContent.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    showToast("未查询到相关数据");
                } else {
                    showToast("查询失败");
                }
                break;
        }

    }

    @Override
    public void onRequestSuccess(ResponseSuccess responseSuccess) {
        super.onRequestSuccess(responseSuccess);
        switch (responseSuccess.getRequestAction()) {
            case SOCOTS_QUERY_BIND_HISTORY:

                // Unchecked cast: the result content is expected to be a List of BindHistoryBean.
                list = (List<BindHistoryBean>) responseSuccess.getResultContent();
                initFriends();
                // A new adapter is created and attached on every successful response.
                FriendsAdapter adapter = new FriendsAdapter(BindhistoryActivity.this, R.layout.bind_history_item, friendsList);
                listView.setAdapter(adapter);


                break;
        }

    }


    public class FriendsAdapter extends ArrayAdapter<BindHistory> {

        private int resourceId;


        public FriendsAdapter(Context context, int textViewResourceId, List<BindHistory> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;


        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // A new row is inflated with attachToRoot false because the ListView adds it itself.
            // Its child views are cached in a ViewHolder stored as the tag, and recycled rows take
            // the holder back from the tag instead of calling findViewById again.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.friendsImage = (ImageView) view.findViewById(R.id.friends_img);
                viewHolder.friendsName = (TextView) view.findViewById(R.id.friends_name);
                viewHolder.deviceNo = (TextView) view.findViewById(R.id.textView10);
                viewHolder.bindTime = (TextView) view.findViewById(R.id.textView11);
                viewHolder.unbindTime = (TextView) view.findViewById(R.id.textView12);
                view.setTag(viewHolder);

            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // Picasso loads the image asynchronously from the same base path plus getImgUrls. For
            // a recycled ImageView, Picasso replaces the earlier request for that target.
            Picasso.with(BindhistoryActivity.this).load("http://203.0.113.10:8080/SOCOTS01_Site/" + list.get(position).getImgUrls()).into(viewHolder.friendsImage);
            viewHolder.friendsName.setText(list.get(position).getCarModelName());
            viewHolder.deviceNo.setText("设备编号: " + list.get(position).getDeviceNo());
            viewHolder.bindTime.setText("绑定时间: " + list.get(position).getBindTime());
            viewHolder.unbindTime.setText("解绑时间: " + list.get(position).getUnbindTime());

            return view;
        }

        /**
         * Holds the child views of one row so recycled rows can skip lookups.
         */
        class ViewHolder {

            ImageView friendsImage;
            TextView friendsName;
            TextView deviceNo;
            TextView bindTime;
            TextView unbindTime;


        }

    }
}
