// Stand-in for UltimateRecyclerView (a list widget; not served here): a RecyclerView with refresh and load-more.
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for UltimateRecyclerView (not served here): a RecyclerView inside a SwipeRefreshLayout,
 * with an optional empty view over it. A pull fires the default refresh listener; the spinner stops
 * when the adapter reports a data change. When the last row (the adapter's load-more footer) comes
 * into view, the load-more listener fires once for that item count, and again after the end has
 * left the view or load-more was enabled anew.
 */
public class UltimateRecyclerView extends FrameLayout {

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    public RecyclerView mRecyclerView;
    protected View mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UltimateViewAdapter mAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadMoreEnabled;
    /** item count at the last load-more call, -1 when armed */
    private int mLoadMoreCount = -1;

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    public UltimateRecyclerView(Context context) {
        super(context);
        initViews();
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    protected void initViews() {
        mSwipeRefreshLayout = new SwipeRefreshLayout(getContext());
        mRecyclerView = new RecyclerView(getContext());
        mSwipeRefreshLayout.addView(mRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mSwipeRefreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        int last = -1;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            last = Math.max(last, mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(i)));
        }
        if (last < count - 1) {
            mLoadMoreCount = -1;
        } else if (mLoadMoreEnabled && mOnLoadMoreListener != null && mAdapter != null
                && mAdapter.getAdapterItemCount() > 0 && count != mLoadMoreCount) {
            mLoadMoreCount = count;
            mOnLoadMoreListener.loadMore(count, last);
        }
    }

    public void setAdapter(UltimateViewAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        adapter.registerAdapterDataObserver(mDataObserver);
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.removeItemDecoration(decoration);
    }

    public void enableDefaultSwipeRefresh(boolean isOpen) {
        mSwipeRefreshLayout.setEnabled(isOpen);
    }

    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public void enableLoadmore() {
        mLoadMoreEnabled = true;
        mLoadMoreCount = -1;
    }

    public void disableLoadmore() {
        mLoadMoreEnabled = false;
    }

    /** Shows the view as the adapter's first row; call after setAdapter. */
    public void setNormalHeader(View normalHeader) {
        mAdapter.customHeaderView = normalHeader;
        mAdapter.notifyDataSetChanged();
    }

    /** Inflates the layout as the empty view, over the list and hidden until showEmptyView(). */
    public void setEmptyView(int emptyResourceId) {
        if (mEmptyView != null) {
            removeView(mEmptyView);
        }
        mEmptyView = LayoutInflater.from(getContext()).inflate(emptyResourceId, this, false);
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView);
    }

    public void showEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(GONE);
        }
    }
}
