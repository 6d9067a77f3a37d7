/*
 * Lists the friend applications with fav.status 0 for the logged-in user and lets the user accept
 * or delete each one. Each onResume empties the rows and queries the server. The reply is kept in
 * list and turned into rows by initTrack, and a placeholder layout appears when the query fails or
 * returns null. Tapping a row's status text accepts (status 1) and a long press deletes (status
 * 2); both go through a confirm dialog and modifyFriendApply, then call onResume a second later to
 * reload. The reply handler, the dialogs and getView all look up beans in list by row position, so
 * its order must match the rows.
 */
package com.seldevo.electrombile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.FriendListBean;
import com.seldevo.electrombile.bean.SystemMsg;
import com.seldevo.electrombile.fragment.base.BaseTitleFragment;
import com.seldevo.electrombile.http.StatusCode;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.SignUtils;
import com.seldevo.electrombile.view.AlertDialog;
import com.seldevo.electrombile.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SystemMsgFragment extends BaseTitleFragment{

    private ListView listView;
    private List<SystemMsg> systemMsgsList = new ArrayList<>();
    private SystemMsgAdapter adapter;
    /**
     * Empty-state layout, shown or hidden by the friend-query handlers.
     */
    private LinearLayout imageView;
    /**
     * Beans from the latest friend-list reply; index i matches row i because initTrack builds the
     * rows from it.
     */
    private List<FriendListBean> list;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_systemmsg, null);
        listView = (ListView) view.findViewById(R.id.systemmsg_list);
        // Removes the dividers between rows.
        listView.setDivider(null);
        imageView=(LinearLayout)view.findViewById(R.id.img_nodata);

        adapter = new SystemMsgAdapter(getActivity(), R.layout.fragment_systemmsg_item, systemMsgsList);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Confirming sends status 2 for the application at row i, looked up in list; the
                // cancel button does nothing.
                new AlertDialog(parentActivity).builder().setTitle("删除消息").setMsg("是否删除该消息?").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        modifyFriendApply(2, list.get(i).getFriend_Id());
                        // reload the list once the server has processed the change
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
                // Returning true consumes the long press, so no normal item click follows it.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // Rows are cleared before the request, so the list stays empty until the reply arrives;
        // list itself keeps its old beans until then.
        adapter.clear();
        super.onResume();
        if (BaseApplication.user != null) {
            Map<String, Object> params = SignUtils.getParameters();
            params.put("fav.userId", BaseApplication.user.getUserId());
            params.put("fav.status", 0);
            // The parameters are stored on the shared request action, so they are set right before
            // each send.
            RequestAction.SOCOTS_QUERY_FRIENDSLIST.parameter.setParameters(params);
            sendPostRequest(FriendListBean.class, RequestAction.SOCOTS_QUERY_FRIENDSLIST);
        }
    }

    /**
     * Replaces the rows with the reply's list, so a reply that comes after another still matches
     * list. Every row gets status 0.
     */
    private void initTrack() {
        systemMsgsList.clear();
        for (int i=0;i<list.size();i++) {
            SystemMsg systemMsg = new SystemMsg(list.get(i).getUserAvatar(), list.get(i).getUserName()+"申请加您为好友",0);
            systemMsgsList.add(systemMsg);
        }
        adapter.notifyDataSetChanged();

    }
    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);

        switch (failure.getRequestAction()) {
            case SOCOTS_QUERY_FRIENDSLIST:
                if (failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                }
                // The placeholder is shown for every failure of the friend query, whatever the
                // status code, NOT_MORE_DATA included.
                imageView.setVisibility(View.VISIBLE);
                break;
            case SOCOTS_MODIFY_APPLY:
                showToast("提交失败，请重新提交并检查网络");
                break;
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);

        switch (success.getRequestAction()) {
            case SOCOTS_QUERY_FRIENDSLIST:
                 list = (List<FriendListBean>) success.getResultContent();
                // A null result shows the placeholder and skips initTrack, leaving the rows that
                // onResume cleared.
                if (list==null)
                {
                    imageView.setVisibility(View.VISIBLE);
                    break;
                }
                else
                    imageView.setVisibility(View.GONE);
                // From here list is not null; the placeholder was hidden even if list is empty, so
                // an empty reply shows neither rows nor placeholder.
                if (!list.isEmpty()) {
                    // Logs only the first avatar path, guarded so that an empty list does not
                    // throw.
                    Log.e("好友列表头像地址", list.get(0).getUserAvatar().toString());
                }
                initTrack();
                break;
            case SOCOTS_MODIFY_APPLY:
                // Only shows a toast; the reload comes from the delayed onResume posted by the
                // dialog.
                Toast.makeText(getActivity(), "请求成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 适配器
     */
    public class SystemMsgAdapter extends ArrayAdapter<SystemMsg> {
        private int resourceId;

        public SystemMsgAdapter(Context context, int textViewResourceId, List<SystemMsg> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are reused: the ViewHolder is built and tagged only on inflate and read back
            // on later binds.
            SystemMsg systemMsg = getItem(position);
            View view;
            SystemMsgAdapter.ViewHolder viewHolder;
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new SystemMsgAdapter.ViewHolder();
                viewHolder.img = (CircleImageView) view.findViewById(R.id.systemmsg_img);
                viewHolder.name = (TextView) view.findViewById(R.id.systemmsg_name);
                viewHolder.status = (TextView) view.findViewById(R.id.systemmsg_status);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (SystemMsgAdapter.ViewHolder) view.getTag();
            }
            // The avatar path is read from list rather than from systemMsg, which relies on rows
            // and list sharing indices. It is joined to the site base address, resized to 150 by
            // 150 and center-cropped.
            Picasso.with(getActivity()).load("http://203.0.113.10:8080/SOCOTS01_Site/"+ list.get(position).getUserAvatar())
                    .resize(150,150)
                    .centerCrop()
                    .into(viewHolder.img);
            viewHolder.name.setText(systemMsg.getName());
            // The listener is set again on every bind, so a recycled row's status text acts on its
            // current position.
            viewHolder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog(parentActivity)
                            .builder()
                            .setTitle("添加好友")
                            .setMsg("是否添加该用户?")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Accepting sends status 1 for this row's friend id, then
                                    // reloads after 1000 ms, as deleting does.
                                    modifyFriendApply(1, list.get(position).getFriend_Id());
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
                }
            });
            return view;
        }
        class ViewHolder {
            CircleImageView img;
            TextView name;
            TextView status;
        }
    }
    /**
     * Used by both actions: the accept dialog passes 1 and the delete dialog passes 2. The outcome
     * is reported only by a toast in the SOCOTS_MODIFY_APPLY cases of the reply handlers.
     */
    private void modifyFriendApply(int status, String friendid) {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("fav.status", status);
        params.put("fav.friend_Id",friendid);
        RequestAction.SOCOTS_MODIFY_APPLY.parameter.setParameters(params);
        sendPostRequest(FriendListBean.class, RequestAction.SOCOTS_MODIFY_APPLY);
    }
}
