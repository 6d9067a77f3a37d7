/*
 * Builds a pull-to-refresh list screen with a load-more footer on an AlmightyRecyclerView.
 * initView sets up the layout manager, a default divider, the empty view and, when enabled, the
 * load-more footer, and attaches the inner GeneralAdapter last. GeneralAdapter reads the shared
 * data list and calls back into the abstract hooks for item layouts, view holders, binding and
 * clicks. Subclasses change data through addOne, addAll, insertOne or removeOne and then call
 * notifyDataChange. isMaxPage is reset by onRefresh and read by loadMore and disableLoadMore to
 * switch the footer between its loading and no-more states.
 */
package com.seldevo.electrombile.activity.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.adapter.base.BaseAdapter;
import com.seldevo.electrombile.adapter.base.BaseViewHolder;
import com.seldevo.electrombile.utils.DensityUtil;
import com.seldevo.electrombile.view.AlmightyRecyclerView;
import com.seldevo.electrombile.view.jumpingbeans.JumpingBeans;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用 列表 活动 基类
 */
public abstract class BaseListActivity extends BaseActivity implements UltimateRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    protected ImageView ivEmptyViewIcon;
    protected TextView tvEmptyViewHint;
    protected Button btnEmptyViewToShopping;
    protected AlmightyRecyclerView recyclerView;
    protected GeneralAdapter mGeneralAdapter;
    private TextView tv_load_more_hint;
    private ProgressBar bottom_progress_bar;
    /**
     * Handed to GeneralAdapter at construction; the adapter's item count is read back from this
     * list's size through getCount.
     */
    protected List<Object> data = new ArrayList<>();
    private HorizontalDividerItemDecoration itemDecoration;
    protected RecyclerView.LayoutManager layoutManager;
    //专门判断是否是 最后一页
    protected boolean isMaxPage = false;
    //记录当前RecyclerView滚动的状态
    protected int recyclerViewScrollState = RecyclerView.SCROLL_STATE_IDLE;

    //初始化 空页面默认视图
    protected void initEmptyView(View parent) {
        ivEmptyViewIcon = (ImageView) parent.findViewById(R.id.iv_empty_view_icon);
        tvEmptyViewHint = (TextView) parent.findViewById(R.id.tv_empty_view_hint);
        btnEmptyViewToShopping = (Button) parent.findViewById(R.id.btn_empty_view_to_shopping);
    }

    @Override
    protected void initView() {
        // Overridable hook that runs before the adapter exists; the default gives a vertical
        // LinearLayoutManager.
        layoutManager = getLayoutManager();
        mGeneralAdapter = new GeneralAdapter(data);
        recyclerView = (AlmightyRecyclerView) findViewById(R.id.generalRecyclerView);
        //用于判断 是否需要显示 空视图
        bindEmptyView(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration
                .Builder(this);
        // A gray divider 1dp thick, converted to pixels for the screen density; the instance is
        // kept so removeDefaultItemDecoration can remove exactly this one.
        builder.color(getResourceColor(R.color.gray)).size(DensityUtil.dip2px(this, 1));
        itemDecoration = builder.build();
        addItemDecoration(itemDecoration);
        recyclerView.enableDefaultSwipeRefresh(true);
        // The empty-view icon, hint and button fields are only looked up inside the inflated empty
        // layout, so they stay null when a subclass returns false here.
        if (isEnableEmptyView()) {
            setEmptyView(R.layout.layout_empty_view_no_data);
            initEmptyView(getEmptyView());
        }
        recyclerView.setDefaultOnRefreshListener(this);

        //获取RecyclerView滚动的状态
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                // Kept so subclasses can check whether the list is idle, dragging or settling;
                // per-pixel scroll events are ignored.
                recyclerViewScrollState = state;
            }
        });
        // bottom_progress_bar and tv_load_more_hint are assigned only in this branch, and loadMore
        // and disableLoadMore use them, so those methods depend on this branch having run.
        if (isEnableLoadMore()) {
            View mLoadMoreView = inflate(getLoadMoreViewResId(), recyclerView, false);
            bottom_progress_bar = (ProgressBar) mLoadMoreView.findViewById(R.id.bottom_progress_bar);
            tv_load_more_hint = (TextView) mLoadMoreView.findViewById(R.id.tv_load_more_hint);
            JumpingBeans.with(tv_load_more_hint).appendJumpingDots().build();
            // Registering the footer makes GeneralAdapter.getItemCount add one row for it.
            mGeneralAdapter.setCustomLoadMoreView(mLoadMoreView);
            recyclerView.setEnableLoadMore();
            recyclerView.setOnLoadMoreListener(this);
        }

        // The adapter is attached only after the footer and listeners are configured.
        recyclerView.setAdapter(mGeneralAdapter);
    }

    //设置 显示 空数据的页面
    protected boolean isEnableEmptyView() {
        return true;
    }

    //移除默认分割线
    public void removeDefaultItemDecoration() {
        // Removes only the divider built in initView; decorations added through addItemDecoration
        // stay.
        recyclerView.removeItemDecoration(itemDecoration);
    }

    /**
     * 添加分隔线 可多个
     *
     * @param itemDecoration
     */
    protected void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    //设置自定义 adapter
    protected void setAdapter(UltimateViewAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * 添加头部
     */

    protected void setNormalHeader(View headerView) {
        recyclerView.setNormalHeader(headerView);
    }

    /**
     * 下拉刷新
     */

    @Override
    public void onRefresh() {
        // Only the paging flag and load-more are reset here; no data is fetched or cleared.
        isMaxPage = false;
        recyclerView.setEnableLoadMore();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // When isMaxPage is true the footer keeps whatever disableLoadMore last set, so no spinner
        // appears after the last page.
        if (!isMaxPage) {
            bottom_progress_bar.setVisibility(View.VISIBLE);
            tv_load_more_hint.setText(getResourceString(R.string.lab_load_more_hint_loading));
        }
    }

    protected View getEmptyView() {
        return recyclerView.getEmptyView();
    }

    protected void setEmptyView(int emptyResourceId) {
        recyclerView.setEmptyView(emptyResourceId);
    }

    /**
     * 获取布局
     *
     * @return
     */
    protected abstract int getItemLayoutResId(int viewType);

    protected abstract BaseViewHolder getViewHolder(View v, int viewType);

    /**
     * 初始化数据
     */
    protected abstract void initItemData(BaseViewHolder holder, int position);

    /**
     * A null or empty hint falls back to the no-more string. The footer changes only when
     * isMaxPage is already true, so a call made while it is false does nothing.
     */
    protected void disableLoadMore(String more_hint) {
        if (TextUtils.isEmpty(more_hint)) {
            more_hint = getResourceString(R.string.lab_load_more_hint_no_more);
        }
        if (isMaxPage) {
            bottom_progress_bar.setVisibility(View.GONE);
            tv_load_more_hint.setText(more_hint);
        }
    }

    public void enableLoadMore() {
        recyclerView.setEnableLoadMore();
    }

    //获取布局管理器
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    //允许加载更多
    protected boolean isEnableLoadMore() {
        return true;
    }

    protected int getLoadMoreViewResId() {
        return R.layout.layout_custom_bottom_progressbar;
    }

    /**
     * 获取 标题 HolderView
     *
     * @param parent
     * @return
     */
    protected RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
        return null;
    }


    /**
     * 绑定 标题 HolderView
     *
     * @param holder
     * @param position
     */
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }


    /**
     * 获取行布局类型
     *
     * @param position
     * @return
     */
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * 条目点击事件
     */
    protected void onItemClick(RecyclerView parent, View v, int pos) {

    }

    /**
     * Changes only the list; the view updates after notifyDataChange.
     */
    protected void addOne(Object object) {
        data.add(object);
    }

    protected void addOne(int position, Object object) {
        data.add(position, object);
    }

    /**
     * A null list is ignored. The parameter shadows the field, hence this.data.
     */
    protected void addAll(List<?> data) {
        if (data != null) {
            this.data.addAll(data);
        }
    }

    protected int getCount() {
        return data.size();
    }

    protected void clearAllData() {
        mGeneralAdapter.clearData();
    }

    /**
     * 重新设置 Adapter
     */
    protected void resetAdapter() {
        recyclerView.setAdapter(mGeneralAdapter);
    }

    /**
     * For example, with a header and footer but no data, getCount is 0 and the empty view shows
     * even though the adapter reports 2 rows.
     */
    protected void notifyDataChange() {
        // Only the data counts, not the header or load-more footer rows.
        if (getCount() > 0) {
            recyclerView.hideEmptyView();
        } else {
            recyclerView.showEmptyView();
        }
        mGeneralAdapter.notifyDataSetChanged();
    }

    protected void insertOne(Object object, int position) {
        mGeneralAdapter.insert(data, object, position);
    }

    protected void removeOne(int position) {
        mGeneralAdapter.remove(data, position);
    }

    public void hideEmptyView() {
        recyclerView.hideEmptyView();
    }

    public void showEmptyView() {
        recyclerView.showEmptyView();
    }

    public void setEnableSwipeRefresh(boolean isEnable){
        recyclerView.enableDefaultSwipeRefresh(isEnable);
    }

    /**
     * Holds the position given at bind time and reports it to onItemClick with the inner
     * RecyclerView.
     */
    class onClickListener implements View.OnClickListener {
        private int position;

        public onClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            onItemClick(recyclerView.mRecyclerView, v, position);
        }
    }

    /**
     * Bridges the library adapter to the activity's hooks so subclasses never subclass an adapter
     * themselves.
     */
    public class GeneralAdapter extends BaseAdapter<Object> {

        public GeneralAdapter(List<Object> data) {
            super(data);
        }

        @Override
        public BaseViewHolder getViewHolder(View v) {
            // This path has no view type, so -1 is passed to getViewHolder.
            return BaseListActivity.this.getViewHolder(v, -1);
        }

        @Override
        public void onBindDataForItem(BaseViewHolder holder, int position) {
            // A new listener replaces the old one on each bind, so the click position follows the
            // latest binding.
            holder.itemView.setOnClickListener(new onClickListener(position));
            initItemData(holder, position);
        }

        @Override
        public BaseViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            View view = inflate(getItemLayoutResId(viewType), parent, false);
            return BaseListActivity.this.getViewHolder(view, viewType);
        }

        @Override
        public int getItemCount() {
            // Adds one row each for a header and a load-more footer; for example, 10 data items
            // with both present give 12.
            int headCase = 0;
            if (customHeaderView != null) headCase++;
            if (customLoadMoreView != null) headCase++;
            return BaseListActivity.this.getCount() + headCase;
        }

        @Override
        public int getItemType(int position) {
            // Delegates per position; the activity's default returns type 0 for every row.
            return BaseListActivity.this.getItemType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return BaseListActivity.this.getHeaderViewHolder(parent);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseListActivity.this.onBindHeaderViewHolder(holder, position);
        }
    }
}
