/*
 * A ViewPager whose swipe paging can be switched off with setScrollable.
 */
package com.seldevo.electrombile.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	
	private boolean scrollable = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// When the pager is not scrollable, both touch methods return false without calling super,
		// so it neither steals nor consumes touches and the page stays put. An exception thrown by
		// super is printed and the event counts as unhandled.
		try {
			if (scrollable && super.onInterceptTouchEvent(arg0)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		try {
			if (scrollable && super.onTouchEvent(arg0)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
