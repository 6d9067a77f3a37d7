/*
 * Adapts a FragmentPagerItems list to a ViewPager: the page count and titles come from the list,
 * and each page's Fragment is created from its item using the list's context.
 */
package com.seldevo.electrombile.utils.ViewPagerUtils.FrgamentPager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 按 FragmentPagerItems 创建各页 Fragment，并提供页标题
 */
public class FragmentPagerItemAdapter extends FragmentPagerAdapter {

    private final FragmentPagerItems pages;

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it does not yet hold a fragment for the
        // position.
        return pages.get(position).instantiate(pages.getContext());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }
}
