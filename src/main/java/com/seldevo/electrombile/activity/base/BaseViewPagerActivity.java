/*
 * Sets up a tabbed pager screen. initView finds the pager and tab strip, installs the subclass's
 * tab view provider, registers this class for page changes and attaches a FragmentPagerItemAdapter
 * over the pagers list. initData then binds the tab strip to the pager, so it needs initView to
 * have run first. The three page callbacks are empty for subclasses to override.
 */
package com.seldevo.electrombile.activity.base;

import android.support.v4.view.ViewPager;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.utils.ViewPagerUtils.FrgamentPager.FragmentPagerItemAdapter;
import com.seldevo.electrombile.utils.ViewPagerUtils.FrgamentPager.FragmentPagerItems;
import com.seldevo.electrombile.view.MyViewPager;
import com.seldevo.electrombile.view.smarttablayout.SmartTabLayout;

/**
 * 通用 ViewPagerActivity 基类
 */
public abstract class BaseViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public MyViewPager viewPager;
    protected SmartTabLayout smartTab;
    //viewPager 数据来源
    protected FragmentPagerItems pagers = new FragmentPagerItems(this);
    protected FragmentPagerItemAdapter pagerItemAdapter;

    @Override
    protected void initView() {
        viewPager = (MyViewPager) findViewById(R.id.generalViewpager);
        smartTab = (SmartTabLayout) findViewById(R.id.generalSmartTab);
        // The tab view provider is installed before setViewPager in initData.
        smartTab.setCustomTabView(getCustomTabView());
        smartTab.setOnPageChangeListener(this);
        pagerItemAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pagers);
        viewPager.setAdapter(pagerItemAdapter);
    }

    @Override
    protected void initData() {
        // Binding happens here, after the adapter was set in initView.
        smartTab.setViewPager(viewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    protected abstract SmartTabLayout.TabProvider getCustomTabView();




}
