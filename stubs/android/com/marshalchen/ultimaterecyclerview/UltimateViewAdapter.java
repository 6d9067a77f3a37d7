// Stand-in for UltimateRecyclerView (a list widget; not served here): the adapter with header and load-more rows.
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for UltimateRecyclerView's adapter (not served here): rows of getAdapterItemCount()
 * items, with an optional header row (customHeaderView) before them and a load-more footer row
 * (customLoadMoreView) after them. Header and footer holders come from getViewHolder(View), item
 * holders from onCreateViewHolder(ViewGroup); subclasses bind the item rows.
 */
public abstract class UltimateViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = -100;
    public static final int VIEW_TYPE_FOOTER = -101;

    protected View customHeaderView = null;
    protected View customLoadMoreView = null;

    public void setCustomLoadMoreView(View customLoadMoreView) {
        this.customLoadMoreView = customLoadMoreView;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (customHeaderView != null ? 1 : 0) + (customLoadMoreView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (customHeaderView != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        if (customLoadMoreView != null && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return getViewHolder(customHeaderView);
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            return getViewHolder(customLoadMoreView);
        }
        return onCreateViewHolder(parent);
    }

    /** Adds the item to the list at the position and shows it there. */
    public <T> void insert(List<T> list, T object, int position) {
        list.add(position, object);
        notifyItemInserted(position + (customHeaderView != null ? 1 : 0));
    }

    /** Removes the list's item at the position and its row. */
    public void remove(List<?> list, int position) {
        list.remove(position);
        notifyItemRemoved(position + (customHeaderView != null ? 1 : 0));
    }

    /** Holder for the header or footer view. */
    public abstract RecyclerView.ViewHolder getViewHolder(View view);

    /** Holder for an item row. */
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    /** Number of items, header and footer not counted. */
    public abstract int getAdapterItemCount();

    public abstract long generateHeaderId(int position);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
}
