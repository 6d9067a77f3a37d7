// Stand-in for handmark Android-PullToRefresh (a list widget; not served here): pull-down refresh and pull-up load-more.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Stand-in for handmark Android-PullToRefresh (not served here): a SwipeRefreshLayout around a
 * list (ListView or GridView, made from the same XML attributes). Pulling down fires
 * onPullDownToRefresh; a scroll that comes to rest with the last row in view fires
 * onPullUpToRefresh (once, until onRefreshComplete), for the modes that allow each.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends SwipeRefreshLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mPullingUp;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView = createRefreshableView(context, attrs);
        // the id from the XML stays on this container only
        mRefreshableView.setId(View.NO_ID);
        addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mListener != null && !mPullingUp && !isRefreshing()
                        && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH)
                        && view.getAdapter() != null && !view.getAdapter().isEmpty()
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    mPullingUp = true;
                    mListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /** Fires onPullDownToRefresh when a pull is let go far enough (not after the spinner's animation, which needs drawing). */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean was = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        if (!was && isRefreshing() && mListener != null) {
            mListener.onPullDownToRefresh(this);
        }
        return handled;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public void setMode(Mode mode) {
        mMode = mode;
        setEnabled(mode == Mode.PULL_FROM_START || mode == Mode.BOTH);
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Ends a pull-down or pull-up refresh. */
    public void onRefreshComplete() {
        mPullingUp = false;
        setRefreshing(false);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }
}
