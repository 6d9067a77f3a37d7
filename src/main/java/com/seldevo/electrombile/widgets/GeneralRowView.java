/*
 * A row with an icon, a weighted label and an optional ">" arrow. initializeData stores the
 * descriptor and listener, then calls notifyDataChanged. That method reads the descriptor as a
 * GeneralRowDescriptor and calls bind. bind hides the icon for resource id 0 and makes the row
 * clickable only when it has an action. Subclasses change the layout through showArrow and the
 * descriptor type through notifyDataChanged.
 */
package com.seldevo.electrombile.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图标 + 文字 + 右箭头的一行，点击时把行的action交给监听
 */
public class GeneralRowView extends BaseRowView implements View.OnClickListener {

    protected ImageView iconImg;
    protected TextView labelTxt;
    protected BaseRowDescriptor descriptor;
    protected OnRowClickListener listener;

    public GeneralRowView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        iconImg = new ImageView(context);
        addView(iconImg);
        labelTxt = new TextView(context);
        labelTxt.setPadding(pad, 0, pad, 0);
        // Zero width with weight 1 makes the label fill the space between the icon and the arrow.
        addView(labelTxt, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Called during construction, so an override must not depend on fields its subclass sets
        // in its own constructor.
        if (showArrow()) {
            TextView arrow = new TextView(context);
            arrow.setText(">");
            addView(arrow);
        }
    }

    protected boolean showArrow() {
        return true;
    }

    @Override
    public void initializeData(BaseRowDescriptor descriptor, OnRowClickListener listener) {
        this.descriptor = descriptor;
        this.listener = listener;
        notifyDataChanged();
    }

    @Override
    public void notifyDataChanged() {
        GeneralRowDescriptor d = (GeneralRowDescriptor) descriptor;
        bind(d.iconResId, d.label, d.action);
    }

    protected void bind(int iconResId, String label, RowActionEnum action) {
        if (iconResId != 0) {
            iconImg.setImageResource(iconResId);
            iconImg.setVisibility(VISIBLE);
        } else {
            iconImg.setVisibility(GONE);
        }
        labelTxt.setText(label);
        // Rows without an action get no click listener and do not react to taps.
        setOnClickListener(action != null ? this : null);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Forwards the action held by the descriptor at click time.
            listener.onRowClick(descriptor.action);
        }
    }
}
