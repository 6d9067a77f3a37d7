/*
 * A vertical scroll picker that always shows 2*offset+1 rows of fixed height, with the middle one
 * selected. setItems pads the list with offset blank rows at each end and builds one TextView per
 * row. onScrollChanged maps the scroll position to a row index and reports changes to the
 * listener. When the finger lifts, a delayed smoothScrollTo snaps that row into the middle slot.
 * Indices include the padding, and setOffset must come before setItems, because the padding and
 * the initial selection are taken from offset there.
 */
package com.seldevo.electrombile.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：上下各显示 offset 行，中间一行为选中项。
 * 选中序号包含 offset（第一项为 offset）。
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int ITEM_HEIGHT_DP = 40;

    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    /**
     * Rows shown above and below the selected one, and also the number of blank padding rows at
     * each end.
     */
    private int offset = 1;
    private int selectedIndex = 1;
    private int itemHeight;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // Converts 40 dp to pixels, rounding half up. At density 2.75 this gives 110.5, which
        // becomes 110.
        itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        // 首尾各补 offset 个空行，使首末项也能滚到中间
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setText(item);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setGravity(Gravity.CENTER);
            views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Selects the first real item and recolors the rows; the scroll position itself is not
        // changed here.
        selectedIndex = offset;
        refreshItemView();
        requestLayout();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.onWheelViewListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to exactly 2*offset+1 rows whatever the parent allows. With offset 1
        // and 110 px rows the view is 330 px tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The scroll top in rows, rounded, plus offset. With t=170 and itemHeight=110,
        // round(1.545)=2, which gives index 3 at offset 1. The range check keeps padding rows from
        // being selected, and the listener fires only when the index changes.
        int index = Math.round((float) t / itemHeight) + offset;
        if (index != selectedIndex && index >= offset && index < items.size() - offset) {
            selectedIndex = index;
            refreshItemView();
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 松手后对齐到选中项
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0, (selectedIndex - offset) * itemHeight);
                }
            }, 300);
        }
        return handled;
    }

    private void refreshItemView() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            // Child i matches items.get(i) because padding rows get views too. Only the selected
            // row is highlighted.
            tv.setTextColor(i == selectedIndex ? 0xFF0288CE : Color.GRAY);
        }
    }
}
