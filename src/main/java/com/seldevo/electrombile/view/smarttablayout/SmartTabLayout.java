/*
 * A horizontal tab strip linked to a ViewPager. setViewPager builds one tab per adapter page,
 * using the TabProvider when it returns a view and otherwise a padded TextView with the page
 * title. Each tab gets an equal weight and a click handler that sets the pager's current item. A
 * page-change listener is registered that selects the matching tab and forwards all three
 * callbacks to the listener given to setOnPageChangeListener. setCustomTabView must be called
 * before setViewPager to have any effect, while the forwarded listener can be set at any time
 * because the field is read on each callback.
 */
package com.seldevo.electrombile.view.smarttablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager联动的横向标签栏：点击标签切换页面，翻页时选中对应标签
 */
public class SmartTabLayout extends HorizontalScrollView {

    public interface TabProvider {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    private static final int SELECTED_COLOR = 0xFF0288CE;

    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private TabProvider tabProvider;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport lets the weighted tabs stretch across the full width when they fit.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabView(TabProvider provider) {
        tabProvider = provider;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A provider may return null for a position; that tab then falls back to the default
            // text view.
            View tab = tabProvider == null ? null : tabProvider.createTabView(tabStrip, i, adapter);
            if (tab == null) {
                TextView tv = new TextView(getContext());
                tv.setText(adapter.getPageTitle(i));
                tv.setGravity(Gravity.CENTER);
                int pad = (int) (16 * getResources().getDisplayMetrics().density);
                tv.setPadding(pad, 0, pad, 0);
                tab = tv;
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmartTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the strip.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // The wrapper always updates the selection first and forwards each callback only if a
        // listener is set at that moment.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (viewPagerPageChangeListener != null) {
                    viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                if (viewPagerPageChangeListener != null) {
                    viewPagerPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (viewPagerPageChangeListener != null) {
                    viewPagerPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Selects the tab for the page already showing, because onPageSelected is not fired for
        // it.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == position ? SELECTED_COLOR : Color.GRAY);
            }
        }
        // getChildAt returns null for a position outside the strip, for example when the adapter
        // has no pages.
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            // Centers the tab by scrolling to its left edge minus half the free space. A tab at
            // left 600 and 200 wide, in a 1000 px view, gives 600 - 400 = 200.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }
}
