/*
 * Shows a friend's riding achievements. On each resume it clears the list and posts a query keyed
 * by the "fid" extra of the host activity's intent, and the response callbacks fill the screen. A
 * successful reply either shows the no-data layout (type 201) or sets the ride count, mileage and
 * duration totals and turns each achievement into a FriendsHonor row. Rows live in
 * friendsHonorList, which is also the adapter's backing list, so clearing and adding act on one
 * list. Any failed query shows the no-data layout.
 */
package com.seldevo.electrombile.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.bean.FriendHonorBean;
import com.seldevo.electrombile.bean.FriendsHonor;
import com.seldevo.electrombile.fragment.base.BaseTitleFragment;
import com.seldevo.electrombile.http.StatusCode;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.SignUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendHonorFragment extends BaseTitleFragment {
    private ListView listView;
    private FriendsHonorAdapter adapter;
    private LinearLayout tv_nodata;
    private TextView total_kilometer;
    private TextView total_duration;
    private TextView ride_times;
    private FriendHonorBean friendHonorBean;
    /**
     * Backing list shared with the adapter; the adapter's clear and notifyDataSetChanged act on
     * this same object.
     */
    private List<FriendsHonor> friendsHonorList = new ArrayList<FriendsHonor>();
    /**
     * Set from the latest successful reply and read by initTrack.
     */
    private List<FriendHonorBean.PersonalAchievementlist> list;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_friend_honor, null);
        ride_times = (TextView) view.findViewById(R.id.ride_times);
        total_kilometer = (TextView) view.findViewById(R.id.total_km);
        total_duration = (TextView) view.findViewById(R.id.total_duration);
        tv_nodata = (LinearLayout) view.findViewById(R.id.LL_nodata);
        // Created here because onResume calls adapter.clear, and onResume comes after
        // onCreateView.
        adapter = new FriendsHonorAdapter(getActivity(),
                R.layout.fragment_friendhonor_item, friendsHonorList);
        listView = (ListView) view.findViewById(R.id.friends_honor_list);
        // A null divider removes the lines between rows; getView tells rows apart with alternating
        // backgrounds instead.
        listView.setDivider(null);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendsHonor friendsHonor = friendsHonorList.get(position);
            }
        });
        return view;
    }

    public void onResume() {
        super.onResume();
        // Emptying the shared list before each query keeps rows from an earlier resume from being
        // added a second time when the reply arrives.
        adapter.clear();
        queryFriendHonor();
    }

    private void initTrack() {
        // Example: an entry with distance 12.5 and ride hours 2 yields the texts "里程:12.5km/" and
        // "时长 2h", next to its address and create time.
        for (int i = 0; i < list.size(); i++) {
            FriendsHonor friendHonor = new FriendsHonor(list.get(i).getAddress(), list.get(i).getCreateTime(), "里程:" + list.get(i).getDistance() + "km/", "时长 " + list.get(i).getRideHour() + "h");
            friendsHonorList.add(friendHonor);

        }
        adapter.notifyDataSetChanged();
        // The no-data layout is hidden whenever the reply is not type 201, even when the reply
        // holds zero entries.
        tv_nodata.setVisibility(View.GONE);
    }

    //查询荣誉
    private void queryFriendHonor() {
        Map<String, Object> params = SignUtils.getParameters();
        // The friend id comes from the host activity's intent, not from fragment arguments.
        params.put("userInfo.userId", getActivity().getIntent().getStringExtra("fid"));

        // RequestAction is an enum, so these parameters are set on the single
        // SOCOTS_QUERY_FRIEND_HONOR constant and replace whatever it carried before the request is
        // sent.
        RequestAction.SOCOTS_QUERY_FRIEND_HONOR.parameter.setParameters(params);
        sendPostRequest(FriendHonorBean.class, RequestAction.SOCOTS_QUERY_FRIEND_HONOR);
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        switch (failure.getRequestAction()) {
            case SOCOTS_QUERY_FRIEND_HONOR:
                if (failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {

                }
                // Every failure of this request ends in the no-data layout, whatever the status
                // code.
                tv_nodata.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        switch (success.getRequestAction()) {
            case SOCOTS_QUERY_FRIEND_HONOR:
                friendHonorBean = (FriendHonorBean) success.getResultContent();
                // Type 201 counts as an empty result: the totals keep their current text and the
                // list stays as onResume cleared it.
                if (friendHonorBean.getType() == 201) {
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    list = friendHonorBean.getPersonalAchievementlist();
                    ride_times.setText(friendHonorBean.getRideNumber());
                    total_kilometer.setText(friendHonorBean.getTotalMileage());
                    total_duration.setText(friendHonorBean.getTotalMinutes());
                    initTrack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds FriendsHonor items to rows of the given layout and reuses recycled row views through a
     * ViewHolder stored as the view tag.
     */
    public class FriendsHonorAdapter extends ArrayAdapter<FriendsHonor> {
        private int resourceId;

        public FriendsHonorAdapter(Context context, int textViewResourceId, List<FriendsHonor> object) {
            super(context, textViewResourceId, object);
            resourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FriendsHonor friendshonor = getItem(position);
            View view;
            ViewHolder viewHolder;
            // A new row is inflated and its children are looked up once. Recycled rows get their
            // holder back from the tag, so every field below must be set again for each position.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.rl_track = (RelativeLayout) view.findViewById(R.id.rl_track);
                viewHolder.tv_im = (TextView) view.findViewById(R.id.tv_track_Im);
                viewHolder.time = (TextView) view.findViewById(R.id.tv_path_time);
                viewHolder.location = (TextView) view.findViewById(R.id.tv_path_provine);
                viewHolder.duration = (TextView) view.findViewById(R.id.tv_path_duration);
                viewHolder.journey = (TextView) view.findViewById(R.id.tv_path_journey);
                viewHolder.count = (TextView) view.findViewById(R.id.friendhonor_count);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.time.setText(friendshonor.getTime());
            viewHolder.location.setText(friendshonor.getLocation());
            viewHolder.duration.setText(friendshonor.getDuration());
            viewHolder.journey.setText(friendshonor.getJourney());
            // The ride number is the position plus one, so the first row reads 第1次骑行 and the
            // fourth 第4次骑行.
            viewHolder.count.setText("第" + (position + 1) + "次骑行");

            // Even positions use ic_track_1 on deepgray and odd ones ic_track_2 on
            // common_bg_color. Both branches set both backgrounds, so a recycled row takes on the
            // stripe of its new position.
            if (position % 2 == 0) {

                // setBackground exists only from API 16 (JELLY_BEAN); on older devices the
                // backgrounds are left as they were inflated or recycled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    viewHolder.tv_im.setBackground(getActivity().getResources().getDrawable(R.drawable.ic_track_1));
                    viewHolder.rl_track.setBackground(getActivity().getResources().getDrawable(R.color.deepgray));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    viewHolder.tv_im.setBackground(getActivity().getResources().getDrawable(R.drawable.ic_track_2));
                    viewHolder.rl_track.setBackground(getActivity().getResources().getDrawable(R.color.common_bg_color));
                }

            }
            return view;
        }

        /**
         * Caches a row's child views so getView skips findViewById for recycled rows.
         */
        class ViewHolder {
            RelativeLayout rl_track;
            TextView tv_im;
            TextView time;
            TextView location;
            TextView duration;
            TextView journey;
            TextView count;

        }
    }
}
