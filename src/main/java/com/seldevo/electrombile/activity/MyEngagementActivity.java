/*
 * Shows two tabs, engagements the user created and engagements the user joined, as fragments in a
 * ViewPager. A tap on a tab header and a swipe both lead to the same state, with one underline
 * image visible and the pager on the matching page. initLayout fills the fragment list and finds
 * the pager, so onCreate calls it before the pager adapter is set. The add icon opens
 * CreateEngagementActivity.
 */
package com.seldevo.electrombile.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.fragment.MyCreatedEngagementFragment;
import com.seldevo.electrombile.fragment.MyJoinedEngagementFragment;

import java.util.ArrayList;
import java.util.List;

public class MyEngagementActivity extends BaseTitleActivity {

    private LinearLayout iv_back;

    private ImageView iv1;
    private ImageView iv2, addengagement;
    private RelativeLayout r1, r2;

    /**
     * Index of the page last chosen, set in onPageSelected.
     */
    private int currentIndex;
    private ViewPager mPaper;
    
    /**
     * The list order sets the tab order: index 0 is the created tab and index 1 the joined tab;
     * the pager adapter reads from this list.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The swipe-back gesture is turned off, which leaves horizontal swipes to the pager.
        setSwipeBackEnable(false);
        // Must come before the adapter is set, since it finds mPaper and adds the two fragments
        // the adapter returns.
        initLayout();
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return mFragments.get(arg0);
            }
        };
        mPaper.setAdapter(mAdapter);
        mPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                resetColor();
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
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_myengagement);
    }

    public void initLayout() {
        iv_back = (LinearLayout) findViewById(R.id.ic_myengagement_back);


        r1 = (RelativeLayout) findViewById(R.id.created);
        r2 = (RelativeLayout) findViewById(R.id.joined);
        
        iv1 = (ImageView) findViewById(R.id.create_line);
        iv2 = (ImageView) findViewById(R.id.joined_line);

        mPaper = (ViewPager) findViewById(R.id.view_pager2);
        
        addengagement = (ImageView)findViewById(R.id.ic_add_engagement);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        addengagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent i = new Intent(MyEngagementActivity.this, CreateEngagementActivity.class);
               startActivity(i);
            }
        });

        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColor();
                // The underline is set here directly as well, because setCurrentItem on the page
                // that is already shown does not fire onPageSelected.
                iv1.setVisibility(View.VISIBLE);
                mPaper.setCurrentItem(0);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColor();
                iv2.setVisibility(View.VISIBLE);
                mPaper.setCurrentItem(1);
            }
        });

        MyCreatedEngagementFragment f1 = new MyCreatedEngagementFragment();
        MyJoinedEngagementFragment f2 = new MyJoinedEngagementFragment();
      
        mFragments.add(f1);
        mFragments.add(f2);
    }
    
    /**
     * Hides both underlines; each caller then shows one, so exactly one stays visible.
     */
    public void resetColor() {
        iv1.setVisibility(View.GONE);
        iv2.setVisibility(View.GONE);
    }

    /**
     * Page adapter over a list of activities, with the page count equal to the list size.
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
        public boolean isViewFromObject(View arg0, Object arg1) { return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter stores no state for the pager to restore.
            return null;

    }

        @Override
        public void startUpdate(View arg0) { }
    }
}
