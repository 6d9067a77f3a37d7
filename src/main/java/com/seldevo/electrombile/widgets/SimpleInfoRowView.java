/*
 * A row with GeneralRowView's layout and binding but no arrow. It reads its data from a
 * SimpleInfoRowDescriptor.
 */
package com.seldevo.electrombile.widgets;

import android.content.Context;

/**
 * 只显示图标和文字的信息行（无箭头），由 SimpleInfoRowDescriptor 填充
 */
public class SimpleInfoRowView extends GeneralRowView {

    public SimpleInfoRowView(Context context) {
        super(context);
        // Set after the parent constructor has run, marking this row as simpleInfoRowView.
        clazz = RowClassEnum.simpleInfoRowView;
    }

    @Override
    protected boolean showArrow() {
        return false;
    }

    @Override
    public void notifyDataChanged() {
        // The descriptor must be a SimpleInfoRowDescriptor; any other type fails the cast with
        // ClassCastException.
        SimpleInfoRowDescriptor d = (SimpleInfoRowDescriptor) descriptor;
        bind(d.iconResId, d.label, d.action);
    }
}
