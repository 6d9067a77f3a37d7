/*
 * Row data for a general row: an icon resource id and a label, plus the inherited action and view
 * kind, all set by the constructor.
 */
package com.seldevo.electrombile.widgets;

public class GeneralRowDescriptor extends BaseRowDescriptor{
    public int iconResId;
    public String label;

    public GeneralRowDescriptor(int iconResId, String label, RowActionEnum action, RowClassEnum clazz) {
        this.iconResId = iconResId;
        this.label = label;
        this.action = action;
        this.clazz = clazz;
    }
}
