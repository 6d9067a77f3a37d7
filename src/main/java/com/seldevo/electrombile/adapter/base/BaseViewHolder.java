/*
 * Base row holder for RecyclerView lists; its constructor passes the row view to initItemView so
 * subclasses can find their child views.
 */
package com.seldevo.electrombile.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表行的ViewHolder，创建时调用 initItemView 查找行内控件
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        initItemView(itemView);
    }

    /**
     * Runs inside the superclass constructor, so subclass field initializers run after it returns
     * and would overwrite anything it assigned.
     */
    public abstract void initItemView(View view);
}
