/*
 * An ArrayList of page descriptions that also carries the Context the adapter passes when it
 * instantiates each Fragment.
 */
package com.seldevo.electrombile.utils.ViewPagerUtils.FrgamentPager;

import android.content.Context;

import java.util.ArrayList;

/**
 * ViewPager 的页面列表
 */
public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {

    private final Context context;

    public FragmentPagerItems(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
