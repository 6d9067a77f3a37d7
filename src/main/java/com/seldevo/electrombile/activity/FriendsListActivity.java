/*
 * Lists the current user's friends and lets them open or delete one. onCreate wires the back
 * button and a long-click delete with confirmation, then requests the list when
 * BaseApplication.user is set. Each successful list response replaces list, rebuilds friendsList
 * from it, and installs a new adapter and click listener; a tap passes the friend's details to
 * FriendDetailActivity. A successful delete re-requests the list after one second, and a posted
 * FriendListRefreshVo event also re-requests it. The adapter reads names and avatars from list by
 * position, so list and friendsList must keep the same order and size.
 */
package com.seldevo.electrombile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.FriendListBean;
import com.seldevo.electrombile.bean.FriendListRefreshVo;
import com.seldevo.electrombile.bean.Friends;
import com.seldevo.electrombile.bean.kong;
import com.seldevo.electrombile.http.StatusCode;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.SignUtils;
import com.seldevo.electrombile.view.AlertDialog;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendsListActivity extends BaseActivity {
    /**
     * Friend records from the last successful list response. It is null until the first response
     * arrives and is read by the adapter, the click listener and the long-click delete.
     */
    private List<FriendListBean> list;
    /**
     * Display items rebuilt from list on each response; the adapter is built on this list, so its
     * size sets how many rows are shown.
     */
    private List<Friends> friendsList = new ArrayList<>();
    private ListView listView;
    private LinearLayout imback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imback = (LinearLayout) findViewById(R.id.ic_detail_back);
        imback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        listView = (ListView) findViewById(R.id.friends_list);
        listView.setDivider(null);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                new AlertDialog(FriendsListActivity.this).builder().setTitle("删除好友").setMsg("是否删除该好友?").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The outcome of the deletion is reported in onRequestSuccess or
                        // onRequestFailure; the delayed onResume call below only runs
                        // super.onResume.
                        deleteFriend(list.get(position).getUserId());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onResume();
                            }
                        }, 1000);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setCancelable(false).show();
                return true;
            }
        });

        // With no user, no request is sent and the list stays empty.
        if (BaseApplication.user != null)
            queryFriendList(BaseApplication.user.getUserId(), 1);


    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_friends_list);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Appends without clearing, so callers clear friendsList first, as the list response handler
     * does. Each avatar URL is the fixed site prefix plus the relative path from the record.
     */
    private void initFriends() {
        for (int i = 0; i < list.size(); i++) {
            Friends friends = new Friends(list.get(i).getUserName(), "http://203.0.113.10:8080/SOCOTS01_Site/" + list.get(i).getUserAvatar());
            friendsList.add(friends);
        }
    }

    /**
     * 查询好友列表
     */
    private void queryFriendList(int userId, int status) {
        // The parameters go on the parameter object of the shared SOCOTS_QUERY_FRIENDSLIST
        // constant just before sending, so they are set again for every request; every caller in
        // this class passes status 1.
        Map<String, Object> parameters = SignUtils.getParameters();
        parameters.put("fav.userId", userId);
        parameters.put("fav.status", status);
        RequestAction.SOCOTS_QUERY_FRIENDSLIST.parameter.setParameters(parameters);
        sendPostRequest(FriendListBean.class, RequestAction.SOCOTS_QUERY_FRIENDSLIST);
    }

    @Override
    public void onRequestFailure(ResponseFailure result) {
        super.onRequestFailure(result);
        switch (result.getRequestAction()) {
            case SOCOTS_QUERY_FRIENDSLIST:
                // 201: no friends (left), e.g. after deleting the last one, so the list is emptied.
                if (result.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    listView.setAdapter(null);
                }
                break;
            case SOCOTS_DELETE_FRIEND:
                // A failed delete only shows a toast; the list is not reloaded.
                showToast("删除失败");
                break;
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess result) {
        super.onRequestSuccess(result);

        switch (result.getRequestAction()) {
            case SOCOTS_QUERY_FRIENDSLIST:
                // The content is cast to a list of FriendListBean, the type passed with the
                // request.
                list = (List<FriendListBean>) result.getResultContent();
                friendsList.clear();
                initFriends();
                // A new adapter is built for each response rather than updating the old one.
                FriendsAdapter adapter = new FriendsAdapter(FriendsListActivity.this, R.layout.activity_friendslist_item, friendsList);
                listView.setAdapter(adapter);

                // The listener reads the field list at tap time, so it uses the latest response.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String imgUrl = list.get(position).getUserAvatar();
                        String name = list.get(position).getUserName();
                        String fid = String.valueOf(list.get(position).getUserId());
                        String address = list.get(position).getActityAddr();
                        String industry = list.get(position).getIndustry();
                        String huanXinId = list.get(position).getHuanXinUserName();
                        String describe = list.get(position).getUserDesc();
                        String phone = list.get(position).getPhone();
                        String remark = list.get(position).getHuanXinNickName();
                        Intent intent = new Intent(FriendsListActivity.this, FriendDetailActivity.class);
                        // Detail values go as string extras: fid is the user id turned into text,
                        // and status is the fixed text "1".
                        intent.putExtra("imgUrl", "http://203.0.113.10:8080/SOCOTS01_Site/" + imgUrl);
                        intent.putExtra("name", name);
                        intent.putExtra("fid", fid);
                        intent.putExtra("address", address);
                        intent.putExtra("industry", industry);
                        intent.putExtra("huanXinId", huanXinId);
                        intent.putExtra("describe", describe);
                        intent.putExtra("phone", phone);
                        intent.putExtra("status", "1");
                        intent.putExtra("remark", remark);
                        startActivity(intent);
                    }
                });
                break;
            case SOCOTS_DELETE_FRIEND:
                showToast("删除好友成功");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-requests the list one second after the delete succeeds. If no friends
                        // are left, the failure handler then clears the adapter.
                        queryFriendList(BaseApplication.user.getUserId(), 1);
                    }
                }, 1000);
                break;
        }
    }

    public class FriendsAdapter extends ArrayAdapter<Friends> {
        private int resourceId;

        public FriendsAdapter(Context context, int textViewResourceId, List<Friends> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Friends friends = getItem(position);
            View view;
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
            // only when convertView is null.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.friendsImage = (ImageView) view.findViewById(R.id.friends_img);
                viewHolder.friendsName = (TextView) view.findViewById(R.id.friends_name);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // The avatar and name are taken from list at the same position. Picasso resizes the
            // image to 150 by 150, center-crops it, and replaces any earlier load into a recycled
            // ImageView.
            Picasso.with(FriendsListActivity.this).load("http://203.0.113.10:8080/SOCOTS01_Site/" + list.get(position).getUserAvatar()).resize(150, 150).centerCrop().into(viewHolder.friendsImage);
            viewHolder.friendsName.setText(list.get(position).getUserName());


            return view;
        }

        class ViewHolder {
            ImageView friendsImage;
            TextView friendsName;
        }
    }

    /**
     * EventBus calls this on the main thread for each posted FriendListRefreshVo while the
     * activity is registered, reloading the list for the current user.
     */
    public void onEventMainThread(FriendListRefreshVo friendListRefreshVo) {
        queryFriendList(BaseApplication.user.getUserId(), 1);


    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends the current user's id with the friend's id. The result comes back under
     * SOCOTS_DELETE_FRIEND in onRequestSuccess or onRequestFailure, with kong as the expected body
     * type.
     */
    private void deleteFriend(String userId) {
        Map<String, Object> parameters = SignUtils.getParameters();
        parameters.put("fav.userId", BaseApplication.user.getUserId());
        parameters.put("fav.friendId", userId);
        RequestAction.SOCOTS_DELETE_FRIEND.parameter.setParameters(parameters);
        sendPostRequest(kong.class, RequestAction.SOCOTS_DELETE_FRIEND);
    }

    /**
     * Unregisters from the default EventBus so that no refresh events reach the activity after it
     * is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
