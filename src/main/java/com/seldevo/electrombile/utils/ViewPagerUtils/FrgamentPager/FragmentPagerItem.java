/*
 * Describes one pager page by its title, Fragment class name and arguments; instantiate builds a
 * new Fragment of that class with those arguments on every call.
 */
package com.seldevo.electrombile.utils.ViewPagerUtils.FrgamentPager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 一页的描述：标题、Fragment类和参数
 */
public class FragmentPagerItem {

    private final CharSequence title;
    private final String className;
    private final Bundle args;

    public FragmentPagerItem(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        this.title = title;
        // Only the name is kept; Fragment.instantiate resolves it by reflection.
        this.className = clazz.getName();
        this.args = args;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Fragment instantiate(Context context) {
        return Fragment.instantiate(context, className, args);
    }
}
