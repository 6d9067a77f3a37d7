/*
 * Row data for a simple info row, with the same fields and constructor as GeneralRowDescriptor but
 * a separate type.
 */
package com.seldevo.electrombile.widgets;

public class SimpleInfoRowDescriptor extends BaseRowDescriptor{
    public int iconResId;
    public String label;

    public SimpleInfoRowDescriptor(int iconResId, String label, RowActionEnum action, RowClassEnum clazz) {
        this.iconResId = iconResId;
        this.label = label;
        this.action = action;
        this.clazz = clazz;
    }
}
