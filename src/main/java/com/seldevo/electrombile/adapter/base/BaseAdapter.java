/*
 * Subclasses type, create and bind the data rows. getItemViewType and onBindViewHolder convert
 * adapter positions to data positions with headerCount, and the row count comes from the held
 * list.
 */
package com.seldevo.electrombile.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

/**
 * 列表适配器基类：数据行由子类创建和绑定（位置已去掉表头），表头/加载更多行由 UltimateViewAdapter 处理。
 * 持有调用方传入的列表本身。
 */
public abstract class BaseAdapter<T> extends UltimateViewAdapter {

    protected List<T> list;

    public BaseAdapter(List<T> list) {
        this.list = list;
    }

    @Override
    public abstract BaseViewHolder getViewHolder(View view);

    public abstract void onBindDataForItem(BaseViewHolder holder, int position);

    public abstract BaseViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType);

    /**
     * 数据行的类型，position 为数据位置
     */
    public int getItemType(int position) {
        // The default of 0 gives every data row one type; override it, using data positions, to
        // have several.
        return 0;
    }

    /**
     * There is at most one custom header, so the shift is 0 or 1.
     */
    private int headerCount() {
        return customHeaderView != null ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type == VIEW_TYPE_HEADER || type == VIEW_TYPE_FOOTER) {
            return type;
        }
        // With a header, adapter position 3 asks getItemType for data position 2.
        return getItemType(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_FOOTER) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return onCreateViewHolderItem(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The one-argument form always builds a type-0 data row.
        return onCreateViewHolderItem(parent, 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only data rows are bound here; header and footer holders get nothing from this method.
        int type = getItemViewType(position);
        if (type != VIEW_TYPE_HEADER && type != VIEW_TYPE_FOOTER) {
            onBindDataForItem((BaseViewHolder) holder, position - headerCount());
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Counts data rows only, taken from the shared list.
        return list.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public void clearData() {
        // Also empties the caller's list, since it is the same instance, then redraws.
        list.clear();
        notifyDataSetChanged();
    }
}
