/*
 * Shows a message center with two swipeable fragment pages, system messages and vehicle messages.
 * initLayout finds the views, wires the back button and the two tab headers, and fills the
 * fragment list. onCreate then wraps that list in a FragmentPagerAdapter and listens for page
 * changes. Tab clicks and swipes both call resetColor before showing one underline, so exactly one
 * underline is visible after each selection, and currentIndex records the selected page.
 */
package com.seldevo.electrombile.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.fragment.SystemMsgFragment;
import com.seldevo.electrombile.fragment.VehicleMsgFragment;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterActivity extends BaseTitleActivity {
	//声明控件属性
	private LinearLayout iv_back;
	private RelativeLayout r1,r2;
	private ImageView iv1,iv2;
	private ViewPager mPaper;
	private List<Fragment> mFragments = new ArrayList<>();
	private FragmentPagerAdapter mAdapter;
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		// Must run before the adapter is built, because it finds mPaper and fills mFragments,
		// which the adapter reads.
		initLayout();
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				// Two fragments are added in initLayout, so this gives 2.
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int index) {
				return mFragments.get(index);
			}
		};

		mPaper.setAdapter(mAdapter);
		//滑动监听
		mPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//改变横线的显示位置
				resetColor();
				// Positions other than 0 or 1 fall back to the first underline.
				switch (position) {
				case 0:
					iv1.setVisibility(View.VISIBLE);
					break;
				case 1:
					iv2.setVisibility(View.VISIBLE);
					break;
				default:
					iv1.setVisibility(View.VISIBLE);
					break;
				}
				//记录位置
				currentIndex = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}
	/**
	 * Supplies the layout whose views initLayout looks up with findViewById.
	 */
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_msgcenter);
	}

	public void initLayout() {
		iv_back=(LinearLayout) findViewById(R.id.ic_myengagement_back);
		r1=(RelativeLayout) findViewById(R.id.created);
		r2=(RelativeLayout) findViewById(R.id.joined);
		iv1=(ImageView) findViewById(R.id.create_line);
		iv2=(ImageView) findViewById(R.id.joined_line);
		mPaper = (ViewPager) findViewById(R.id.view_pager2);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//给r1设置点击监听事件，切换到第一页
		r1.setOnClickListener(new View.OnClickListener() {
			//重写onClick方法
			@Override
			public void onClick(View v) {
				resetColor();
				//显示第一页的横线，并切换到对应的item
				iv1.setVisibility(View.VISIBLE);
				// Changing pages this way also fires onPageSelected, which hides and shows the
				// same underline again.
				mPaper.setCurrentItem(0);
			}
		});
		//给r2设置点击监听事件，切换到第二页
		r2.setOnClickListener(new View.OnClickListener() {
			//重写onClick方法
			@Override
			public void onClick(View v) {
//此处同上注释
				resetColor();
				iv2.setVisibility(View.VISIBLE);
				// Index 1 matches the second fragment added below, just as index 0 matches the
				// first.
				mPaper.setCurrentItem(1);
			}
		});
		//实例化各个Fragment
		SystemMsgFragment f1 =new SystemMsgFragment();
		VehicleMsgFragment f2 =new VehicleMsgFragment();
//并将它们添加进存放的Fragment容器中
		mFragments.add(f1);
		mFragments.add(f2);

	}
	//隐藏所有横线
	public void resetColor() {
		iv1.setVisibility(View.GONE);
		iv2.setVisibility(View.GONE);
	}

	/**
	 * Counts a list of activities and treats a page view as matching its key object only when they
	 * are the same instance.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<Activity> mListViews;
		public MyPagerAdapter(List<Activity> mListViews) {
			this.mListViews = mListViews;
		}
		@Override
		public void finishUpdate(View arg0) {
		}
		@Override
		public int getCount() {
			return mListViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved.
			return null;
		}
		@Override
		public void startUpdate(View arg0) {
		}
	}

	
}
