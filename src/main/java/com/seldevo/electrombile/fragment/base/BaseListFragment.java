/*
 * Base for list screens built on a recycler view with pull-to-refresh and an optional load-more
 * footer. initView wires a GeneralAdapter to the shared data list, an empty view, a scroll-state
 * listener, the footer and the refresh listener. Subclasses supply item layouts, view holders and
 * binding through the abstract methods. They change data through addOne, addAll, insertOne,
 * removeOne or clearAllData, then call notifyDataChange to switch the empty view and redraw.
 * Paging turns on isMaxPage: loadMore shows the spinner while it is false, disableLoadMore acts
 * only once it is true, and onRefresh sets it back to false.
 */
package com.seldevo.electrombile.fragment.base;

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
import com.seldevo.electrombile.view.AlmightyRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表界面的Fragment基类
 */
public abstract class BaseListFragment extends BaseFragment implements UltimateRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set only when load more is enabled in initView; otherwise it stays null, and loadMore and
     * disableLoadMore would then fail on it.
     */
    private TextView tv_load_more_hint;
    private ProgressBar bottom_progress_bar;
    public GeneralAdapter mGeneralAdapter;
    /**
     * The same list is handed to GeneralAdapter, so the item count and the bound rows both read
     * from it.
     */
    protected List<Object> data = new ArrayList<>();
    protected AlmightyRecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected ImageView ivEmptyViewIcon;
    protected TextView tvEmptyViewHint;
    protected Button btnEmptyViewToShopping;
    /**
     * Subclasses set this to true when the last page has arrived; until then, disableLoadMore does
     * nothing.
     */
    protected boolean isMaxPage = false;
    /**
     * Updated by the scroll listener in initView with the latest RecyclerView scroll state.
     */
    protected int recyclerViewScrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * 初始化EmptyView
     *
     * @param rootView
     */
    protected void initEmptyView(View rootView) {
        ivEmptyViewIcon = (ImageView) rootView.findViewById(R.id.iv_empty_view_icon);
        tvEmptyViewHint = (TextView) rootView.findViewById(R.id.tv_empty_view_hint);
        btnEmptyViewToShopping = (Button) rootView.findViewById(R.id.btn_empty_view_to_shopping);
    }

    @Override
    protected void initView(View rootView) {
        // Any NullPointerException during setup is printed and the remaining steps are skipped.
        // For example, a layout without generalRecyclerView leaves the list with no adapter and no
        // refresh listener.
        try {
            layoutManager = getLayoutManager();
            // 创建适配器
            mGeneralAdapter = new GeneralAdapter(data);
            // 初始化RecyclerView
            recyclerView = (AlmightyRecyclerView) rootView.findViewById(R.id.generalRecyclerView);
            // 设置其LayoutManage
            recyclerView.setLayoutManager(layoutManager);
            // The empty view has to be set before initEmptyView looks up its children.
            setEmptyView(R.layout.layout_empty_view_no_data);
            initEmptyView(getEmptyView());
            // 添加滚动监听
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int scrollState) {
                    recyclerViewScrollState = scrollState;
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {

                }
            });

            // 如果允许加载更多
            if (isEnableLoadMore()) {
                // The footer is inflated against the recycler view without being attached; the
                // adapter then adds it as its custom load-more row.
                View mLoadMoreView = inflate(getLoadMoreViewResId(), recyclerView, false);
                bottom_progress_bar = (ProgressBar) mLoadMoreView.findViewById(R.id.bottom_progress_bar);
                tv_load_more_hint = (TextView) mLoadMoreView.findViewById(R.id.tv_load_more_hint);
                recyclerView.setOnLoadMoreListener(this);
                mGeneralAdapter.setCustomLoadMoreView(mLoadMoreView);
                recyclerView.setEnableLoadMore();
            }
            // The adapter is attached only after the footer is set on it, so its item count
            // already includes the footer.
            recyclerView.setAdapter(mGeneralAdapter);
            // 启用SwipeRefresh
            recyclerView.enableDefaultSwipeRefresh(true);
            recyclerView.setDefaultOnRefreshListener(this);
        } catch (java.lang.NullPointerException e) {
            e.printStackTrace();
        }
    }

    protected void addItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);
    }

    protected void setAdapter(UltimateViewAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    protected void setNormalHeader(View normalHeader) {
        recyclerView.setNormalHeader(normalHeader);
    }

    @Override
    public void onRefresh() {
        // A refresh starts paging over: it clears the last-page flag and turns load more back on
        // if this screen allows it.
        isMaxPage = false;
        if (isEnableLoadMore()) {
            recyclerView.setEnableLoadMore();
        }
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Once the last page is reached, the footer is left as it is, with no spinner and no
        // loading text.
        if (!isMaxPage) {
            bottom_progress_bar.setVisibility(View.VISIBLE);
            tv_load_more_hint.setText(R.string.lab_load_more_hint_loading);
        }
    }

    protected View getEmptyView() {
        return recyclerView.getEmptyView();
    }

    protected void setEmptyView(int emptyViewResId) {
        recyclerView.setEmptyView(emptyViewResId);
    }

    protected void disableLoadMore(String loadMoreText) {
        // An empty or null text falls back to the "no more" string resource.
        if (TextUtils.isEmpty(loadMoreText)) {
            loadMoreText = getResourceString(R.string.lab_load_more_hint_no_more);
        }
        // Nothing happens unless isMaxPage was set; then the spinner is hidden, the text is shown
        // and further load-more calls are switched off.
        if (isMaxPage) {
            bottom_progress_bar.setVisibility(View.GONE);
            tv_load_more_hint.setText(loadMoreText);
            recyclerView.setDisableLoadMore();
        }
    }

    /**
     * 子类可扩展自己的LayoutManager,默认是LinearLayoutManager
     *
     * @return
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(parentActivity);
    }

    /**
     * 是否允许加载更多
     * 默认返回true
     *
     * @return
     */
    protected boolean isEnableLoadMore() {
        return true;
    }

    /**
     * 子类可根据需要定制自己的加载更多布局
     * 默认是 R.layout.layout_custom_bottom_progressbar
     *
     * @return
     */
    protected int getLoadMoreViewResId() {
        return R.layout.layout_custom_bottom_progressbar;
    }

    /**
     * The default puts every position in type 0, so getItemLayoutResId and getViewHolder receive 0
     * for all rows.
     */
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * 点击事件，需要子类有选择的自己去实现
     *
     * @param parent
     * @param view
     * @param position
     */
    protected void onItemClick(RecyclerView parent, View view, int position) {
    }

    /**
     * 动态的添加Item，供子类中调用
     *
     * @param object
     */
    protected void addOne(Object object) {
        // Only the list changes here; call notifyDataChange afterwards so the rows and the empty
        // view update.
        data.add(object);
    }

    /**
     * 动态的添加多个Item，供子类中调用
     *
     * @param list
     */
    protected void addAll(List<?> list) {
        data.addAll(list);
    }

    /**
     * 获取数据的size
     *
     * @return
     */
    protected int getCount() {
        return data.size();
    }

    /**
     * 清除数据，供子类中调用
     */
    protected void clearAllData() {
        // Clearing goes through the adapter, which works on the same data list.
        mGeneralAdapter.clearData();
    }

    /**
     * 通知数据更新，供子类中调用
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

    /**
     * 动态的添加一项，供子类中调用
     *
     * @param object
     * @param position
     */
    protected void insertOne(Object object, int position) {
        // The adapter inserts into the shared data list at the given position.
        mGeneralAdapter.insert(data, object, position);
    }

    /**
     * 动态的删除一项，供子类中调用
     *
     * @param position
     */
    protected void removeOne(int position) {
        mGeneralAdapter.remove(data, position);
    }

    protected void resetAdapter() {
        recyclerView.setAdapter(mGeneralAdapter);
    }

    public void setEnableSwipeRefresh(boolean setEnableSwipeRefresh) {
        recyclerView.enableDefaultSwipeRefresh(setEnableSwipeRefresh);
    }

    /**
     * 设置布局ID
     *
     * @return
     */
    protected abstract int getItemLayoutResId(int itemViewType);

    /**
     * 自定义ViewHolder
     *
     * @return
     */
    protected abstract BaseViewHolder getViewHolder(View itemView, int itemViewType);

    /**
     * 绘制界面
     *
     * @param holder
     * @param position
     */
    protected abstract void initItemData(BaseViewHolder holder, int position);

    /**
     * Captures the position at bind time; a rebind of the row replaces the listener with the new
     * position.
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

    public class GeneralAdapter extends BaseAdapter<Object> {
        public GeneralAdapter(List<Object> dataList) {
            super(dataList);
        }

        @Override
        public BaseViewHolder getViewHolder(View itemView) {
            // No item type is known on this path, so the subclass receives -1 as the type.
            return BaseListFragment.this.getViewHolder(itemView, -1);
        }

        @Override
        public void onBindDataForItem(BaseViewHolder holder, int position) {
            // Each bind sets a fresh click listener before the subclass fills the row.
            holder.itemView.setOnClickListener(new onClickListener(position));
            initItemData(holder, position);
        }

        @Override
        public BaseViewHolder onCreateViewHolderItem(ViewGroup parent, int type) {
            View v = inflate(getItemLayoutResId(type), parent, false);
            return BaseListFragment.this.getViewHolder(v, type);
        }

        @Override
        public int getItemCount() {
            // Adds one row for each of a custom header and a load-more footer when present. For
            // example, 5 data items with both give 5 + 2 = 7.
            int extra = 0;
            if (customHeaderView != null) {
                extra++;
            }
            if (customLoadMoreView != null) {
                extra++;
            }
            return BaseListFragment.this.getCount() + extra;
        }

        @Override
        public int getItemType(int position) {
            return BaseListFragment.this.getItemType(position);
        }
    }
}
