/*
 * Lists the engagements the logged-in user created, in a pull-to-refresh list that supports paging
 * in both directions. Each load goes through LoadDataAsuncTask, whose background step does
 * nothing; its onPostExecute builds a signed parameter map with the user id and the current page
 * and sends a POST through the base fragment. The reply arrives in onRequestSuccess or
 * onRequestFailure, tagged with the request action. The fields page, isdown and isfirst are shared
 * between the refresh listener, the task and the success handler to decide which page to request
 * and whether to replace or append. Each page's beans are converted to Engagement objects in
 * engagementList, the list the adapter is built on.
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

public class MyCreatedEngagementFragment extends BaseTitleFragment {

    EngagementAdapter adapter;
    /**
     * The most recent page of beans from the server; it must be set before initEngagement runs.
     */
    private List<NearbyActivityBean> list;
    /**
     * The adapter's backing list, so adapter.clear() empties this list too.
     */
    private List<Engagement> engagementList = new ArrayList<>();
    private PullToRefreshListView listView;
    /**
     * Starts at 1; after a pull-up load succeeds, it holds the next page to request.
     */
    private int page = 1;
    /**
     * Set on pull-down so that the first empty page returned after a refresh passes silently
     * instead of showing the "no more data" toast.
     */
    private Boolean isfirst = true;
    //上拉加载更多时为true
    private Boolean isdown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycreatedengagement, null);
        adapter = new EngagementAdapter(getActivity(),
                R.layout.layout_list_engagement_item, engagementList);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 列表带一个刷新头，位置需减一
                Intent intent = new Intent(getActivity(), EngagementDetailActivity.class);
                // The extras carry the row's sign-up status and run id to the detail screen, with
                // "yincang" fixed at "1".
                intent.putExtra("status", engagementList.get(position - 1).getSignUpStatus());
                intent.putExtra("aboutRun.runId", engagementList.get(position - 1).getRunId());
                intent.putExtra("yincang","1");
                startActivity(intent);

            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the next successful reply clear the list and replace
                // its contents.
                isdown = false;
                isfirst = true;
                page = 1;
                new LoadDataAsuncTask(listView, MyCreatedEngagementFragment.this).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the direction is recorded here; the task moves the page from 1 to 2 when
                // needed.
                isdown = true;
                new LoadDataAsuncTask(listView, MyCreatedEngagementFragment.this).execute();

            }
        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The first load runs with page 1 and isdown false, so pageNum 1 is requested.
        new LoadDataAsuncTask(listView, this).execute();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On page 1 the old rows are removed before appending, while later pages append. Each bean's
     * user name gets a " · " suffix, and createTime and signUpStatus are each passed twice to the
     * Engagement constructor.
     */
    private void initEngagement() {


        if (page == 1) {
            adapter.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            Engagement engagement = new Engagement(list.get(i).getTitle(), list.get(i).getUserName() + " · ", list.get(i).getCreateTime(), list.get(i).getDepartureTime(), list.get(i).getDeparturePlace(), list.get(i).getSignUpStatus(), list.get(i).getCreateTime(), list.get(i).getUserAvatar(), list.get(i).getSceneImg(),list.get(i).getNowPeople(),list.get(i).getMaxPeople(),list.get(i).getSignUpStatus(),list.get(i).getRunId());
            engagementList.add(engagement);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        // Only this screen's query action is handled: a network-failure toast is shown and the
        // refresh indicator is stopped. Other actions do nothing here.
        switch (failure.getRequestAction()) {
            case SOCOTS_QUERY_MYCREATED_ENGAGEMENT:
                Toast.makeText(getActivity(), "查询失败，请检查网络", Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
                break;
        }

    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        switch (success.getRequestAction()) {
            case SOCOTS_QUERY_MYCREATED_ENGAGEMENT:
                // The indicator stops before the results are examined, so an empty page also ends
                // the refresh.
                listView.onRefreshComplete();
                if (page == 1) {
                    list = (List<NearbyActivityBean>) success.getResultContent();
                    initEngagement();
                } else {

                    // For example, after a pull-up requests page 2 and gets 5 rows, page becomes 3
                    // and the rows are appended. With 0 rows, page stays at 2, and the first empty
                    // reply after a refresh is silent while later ones show the toast.
                    if (((List<NearbyActivityBean>) success.getResultContent()).size() != 0) {
                        list = (List<NearbyActivityBean>) success.getResultContent();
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
     * Uses a ViewHolder stored in the view's tag, so recycled rows skip the findViewById lookups.
     */
    public class EngagementAdapter extends ArrayAdapter<Engagement> {
        private int resourceId;

        public EngagementAdapter(Context context, int textViewResourceId,
                                 List<Engagement> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Engagement engagement = getItem(position);
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder();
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
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.time.setText(engagement.getTime());
            viewHolder.theme.setText(engagement.getTheme());
            viewHolder.originator.setText(engagement.getOriginator());
            viewHolder.createtime.setText(engagement.getCreatetime());
            viewHolder.place.setText(engagement.getPlace());

            // Both images come from relative paths joined to the site path; the avatar is scaled
            // to 100 by 100 while the scene image keeps its size.
            Picasso.with(getActivity())
                    .load("http://203.0.113.10:8080/SOCOTS01_Site/" + engagement.getUserAvatar())
                    .resize(100, 100)
                    .into(viewHolder.originator_img);
            Picasso.with(getActivity())
                    .load("http://203.0.113.10:8080/SOCOTS01_Site/" + engagement.getSceneImg())
                    .into(viewHolder.vtest);
            viewHolder.joined_people.setText(engagement.getNowPeople());
            viewHolder.limit_people.setText(engagement.getMaxPeople());

            // A status of 0 shows "ended"; any other value shows "signing up".
            if (engagement.getSignUpStatus() == 0) {
                viewHolder.engagement_status_img.setImageResource(R.drawable.ic_engagement_end);
                viewHolder.engagement_status_text.setText("已结束");
            } else {
                //设置为报名中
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
     * The task holds the fragment and reads and writes its paging fields directly. doInBackground
     * always returns "success", so the request is always built on the main thread in
     * onPostExecute.
     */
    static class LoadDataAsuncTask extends AsyncTask<Void, Void, String> {
        private PullToRefreshListView listview;
        private MyCreatedEngagementFragment fragment;

        public LoadDataAsuncTask(PullToRefreshListView listview, MyCreatedEngagementFragment fragment) {
            this.fragment = fragment;
            this.listview = listview;
        }

        @Override
        protected String doInBackground(Void... params) {
            return "success";


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            if ("success".equals(result)) {
                // Nothing is sent while no user is logged in.
                if (BaseApplication.user != null) {
                    Map<String, Object> params = SignUtils.getParameters();
                    params.put("aboutRun.userId", BaseApplication.user.getUserId());
                    // The first pull-up after page 1 moves the page to 2 before sending. After
                    // that, the page advanced by the success handler is sent unchanged. For
                    // example, after page 2 loads, page is 3 and pageNum 3 goes out.
                    if (fragment.page == 1 && fragment.isdown) {
                        fragment.page++;
                        params.put("pageNum", fragment.page);
                    } else {
                        params.put("pageNum", fragment.page);
                    }
                    // The parameters are stored on the shared request action right before sending,
                    // so each load overwrites those of the previous one.
                    RequestAction.SOCOTS_QUERY_MYCREATED_ENGAGEMENT.parameter.setParameters(params);
                    fragment.sendPostRequest(NearbyActivityBean.class, RequestAction.SOCOTS_QUERY_MYCREATED_ENGAGEMENT);
                }
            }
        }
    }

}
