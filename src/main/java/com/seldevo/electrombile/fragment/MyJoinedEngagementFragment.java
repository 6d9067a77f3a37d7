/*
 * Shows the engagements the logged-in user has joined in a pull-to-refresh list that loads from
 * the server page by page. Every load (initial, pull-down or pull-up) goes through
 * LoadDataAsuncTask, which picks the page number on the main thread and posts the query. The reply
 * reaches onRequestSuccess, which stores the beans in list and calls initEngagement to turn each
 * one into an Engagement row. The fields page, isfirst and isdown are shared by the refresh
 * listeners, the task and the reply handler. Together they decide which page is requested, whether
 * rows are replaced or appended, and whether an empty page shows a toast.
 */
package com.seldevo.electrombile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.EngagementDetailActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.Engagement;
import com.seldevo.electrombile.bean.NearbyActivityBean;
import com.seldevo.electrombile.fragment.base.BaseTitleFragment;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.utils.SignUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyJoinedEngagementFragment extends BaseTitleFragment {

    private PullToRefreshListView listView;
    /**
     * Wraps engagementList, so adapter.clear() empties that same list, and rows added to it appear
     * after notifyDataSetChanged.
     */
    EngagementAdapter adapter;
    private List<Engagement> engagementList = new ArrayList<>();
    /**
     * Beans from the latest reply that was used; read only by initEngagement.
     */
    private List<NearbyActivityBean> list;
    /**
     * Sent as pageNum. It starts at 1, and the first pull-up raises it to 2 before its request.
     * Each non-empty later page raises it again after the reply: 1, then 2 requested, then a reply
     * with rows makes it 3, so the next pull-up asks for page 3.
     */
    private int page = 1;
    /**
     * True after start or a pull-down until the first empty later page arrives; that first empty
     * page passes silently, and only later empty pages show the no-more-data toast.
     */
    private Boolean isfirst = true;
    /**
     * Set true by pull-up and false by pull-down; while page is still 1 it makes the task request
     * page 2 instead of page 1.
     */
    private Boolean isdown = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_myjoinedengagement, null);
        adapter = new EngagementAdapter(getActivity(), R.layout.layout_list_engagement_item, engagementList);
        listView = (PullToRefreshListView) view.findViewById(R.id.myjoinedengagement_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                Intent i = new Intent(getActivity(), EngagementDetailActivity.class);
                i.putExtra("status",engagementList.get(position-1).getSignUpStatus() );
                i.putExtra("aboutRun.runId", engagementList.get(position-1).getRunId());
                // Passes the row's sign-up status and run id, plus a fixed "yincang" value of "1".
                i.putExtra("yincang", "1");
                startActivity(i);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down resets all paging state, so the task requests page 1 and the reply
                // replaces every row.
                isdown = false;
                isfirst = true;
                page = 1;
                new LoadDataAsuncTask(listView, MyJoinedEngagementFragment.this).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is left unchanged here; the task decides whether to raise it.
                isdown = true;
                new LoadDataAsuncTask(listView, MyJoinedEngagementFragment.this).execute();
            }
        });
        // BOTH turns on both the pull-down and the pull-up gesture.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The initial load runs with page 1 and isdown false, so it requests page 1.
        new LoadDataAsuncTask(listView, this).execute();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces all rows when page is 1 and appends otherwise. A later page is only shown after
     * page has been raised, so page is never 1 then. Each bean becomes one Engagement: the creator
     * name gets a " · " suffix, and creation time and sign-up status are each passed twice.
     */
    private void initEngagement() {
        if(page==1)
        {
            adapter.clear();
        }
      for (int i=0;i<list.size();i++){
          Engagement engagement = new Engagement(
                  list.get(i).getTitle(),
                  list.get(i).getUserName()+" · ",
                  list.get(i).getCreateTime(),
                  list.get(i).getDepartureTime(),
                  list.get(i).getDeparturePlace(),
                  list.get(i).getSignUpStatus(),
                  list.get(i).getCreateTime(),
                  list.get(i).getUserAvatar(),
                  list.get(i).getSceneImg(),
                  list.get(i).getNowPeople(),
                  list.get(i).getMaxPeople(),
                  list.get(i).getSignUpStatus(),list.get(i).getRunId()
          );
          engagementList.add(engagement);
     }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);

        // Only the joined-engagement query is handled; ending the refresh here stops the spinner
        // after a failed pull.
        switch (failure.getRequestAction()) {
            case SOCOTS_QUERY_MYJOINED_ENGAGEMENT:
                Toast.makeText(getActivity(), "查询失败，请检查网络", Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);

        switch (success.getRequestAction()) {
            case SOCOTS_QUERY_MYJOINED_ENGAGEMENT:
                // Ends the refresh first, so the spinner stops even when the reply is then
                // ignored.
                listView.onRefreshComplete();
                if (page == 1) {
                    // Page 1 replies are always shown, even when empty, which clears the list.
                    list = (List<NearbyActivityBean>) success.getResultContent();
                    initEngagement();
                } else {
                    // On later pages an empty reply leaves both the rows and page unchanged, so
                    // the next pull-up requests the same page again.
                    if (((List<NearbyActivityBean>) success.getResultContent()).size() != 0) {
                        list = (List<NearbyActivityBean>) success.getResultContent();
                        // Raised only after a non-empty page, so the next pull-up asks for the
                        // following one.
                        page++;
                        initEngagement();
                    } else {
                        if (isfirst) {
                            isfirst = false;
                        } else {
                            showToast("没有更多数据了哦");
                        }
                    }
                }
                break;
        }
    }

    /**
     * 适配器
     */
    public class EngagementAdapter extends ArrayAdapter<Engagement> {
        private int resourceId;

        public EngagementAdapter(Context context, int textViewResourceId, List<Engagement> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused: the ViewHolder is built and stored as the tag only when a new row
            // is inflated, and later binds read it back, so every field must be reset on each
            // bind.
            Engagement engagement = getItem(position);
            View view;
            EngagementAdapter.ViewHolder viewHolder;
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new EngagementAdapter.ViewHolder();
                viewHolder.theme = (TextView) view.findViewById(R.id.engagement_theme);
                viewHolder.originator = (TextView) view.findViewById(R.id.engagement_originator);
                viewHolder.time = (TextView) view.findViewById(R.id.engagement_time);
                viewHolder.createtime = (TextView) view.findViewById(R.id.engagement_createtime);
                viewHolder.place = (TextView) view.findViewById(R.id.test_engagement);
                viewHolder.engagement_status_text = (TextView) view.findViewById(R.id.engagement_status_text);
                viewHolder.engagement_status_img = (ImageView) view.findViewById(R.id.engagement_status_img);
                viewHolder.originator_img = (ImageView) view.findViewById(R.id.account_img);
                viewHolder.vtest = (ImageView) view.findViewById(R.id.engagement_vtest);
                viewHolder.joined_people = (TextView) view.findViewById(R.id.joined_people);
                viewHolder.limit_people = (TextView) view.findViewById(R.id.limit_people);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (EngagementAdapter.ViewHolder) view.getTag();
            }
            viewHolder.time.setText(engagement.getTime());
            viewHolder.theme.setText(engagement.getTheme());
            viewHolder.originator.setText(engagement.getOriginator());
            viewHolder.createtime.setText(engagement.getCreatetime());
            viewHolder.place.setText(engagement.getPlace());
            // Avatar and scene paths are joined to the site base address; when a recycled
            // ImageView gets a new load, Picasso cancels the load still pending into it.
            Picasso.with(getActivity()).load("http://203.0.113.10:8080/SOCOTS01_Site/"+engagement.getUserAvatar()).into(viewHolder.originator_img);
            Picasso.with(getActivity()).load("http://203.0.113.10:8080/SOCOTS01_Site/"+engagement.getSceneImg()).into(viewHolder.vtest);
            viewHolder.joined_people.setText(engagement.getNowPeople());
            viewHolder.limit_people.setText(engagement.getMaxPeople());
            // Status 0 shows the ended icon and text; any other value shows the sign-up-open pair.
            if (engagement.getSignUpStatus()==0){
                viewHolder.engagement_status_img.setImageResource(R.drawable.ic_engagement_end);
                viewHolder.engagement_status_text.setText("已结束");
            }
            else
            {
                viewHolder.engagement_status_img.setImageResource(R.drawable.ic_engagement_appling);
                viewHolder.engagement_status_text.setText("报名中");
            }
            return view;
        }
        class ViewHolder {
            TextView theme;
            TextView originator;
            TextView time;
            TextView createtime;
            TextView place;
            TextView engagement_status_text;
            ImageView engagement_status_img;
            ImageView originator_img;
            ImageView vtest;
            TextView joined_people;
            TextView limit_people;
        }
    }
    /**
     * Does no background work: doInBackground only returns a marker, and the request is built in
     * onPostExecute on the main thread, after the call that started the task has returned.
     */
    static class LoadDataAsuncTask extends AsyncTask<Void, Void, String> {
        private PullToRefreshListView listview;
        private MyJoinedEngagementFragment fragment;
        public LoadDataAsuncTask(PullToRefreshListView listview, MyJoinedEngagementFragment fragment) {
            this.fragment = fragment;
            this.listview = listview;
        }

        @Override
        protected String doInBackground(Void... params) {
            return "success";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("success".equals(s)) {
                // No request is sent without a logged-in user.
                if (BaseApplication.user != null) {
                    Map<String, Object> params = SignUtils.getParameters();
                    params.put("aboutRun.userId", BaseApplication.user.getUserId());
                    // first pull-up after the initial load asks for the second page
                    if (fragment.page == 1 && fragment.isdown) {
                        fragment.page++;
                        params.put("pageNum", fragment.page);
                    } else {
                        params.put("pageNum", fragment.page);
                    }
                    // The parameters are stored on the shared request action, so they have to be
                    // set right before each send.
                    RequestAction.SOCOTS_QUERY_MYJOINED_ENGAGEMENT.parameter.setParameters(params);
                    fragment.sendPostRequest(NearbyActivityBean.class, RequestAction.SOCOTS_QUERY_MYJOINED_ENGAGEMENT);
                }
            }
        }

    }

}
