// Stand-in for the EaseUI kit of the Hyphenate chat SDK (needs its server and sign-in; not served here): a title bar with a
// left ("返回") and a right button, built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseTitleBar extends LinearLayout {
	private final TextView leftLayout;
	private final TextView titleView;
	private final TextView rightLayout;

	public EaseTitleBar(Context context) {
		this(context, null);
	}

	public EaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xFF3F51B5);
		leftLayout = add("返回", 0);
		titleView = add("", 1);
		titleView.setGravity(Gravity.CENTER);
		rightLayout = add("详情", 0);
		rightLayout.setVisibility(GONE);
	}

	private TextView add(String text, float weight) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setPadding(24, 24, 24, 24);
		addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
		return view;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftLayoutClickListener(OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	public void setRightLayoutClickListener(OnClickListener listener) {
		rightLayout.setOnClickListener(listener);
	}

	public void setRightLayoutVisibility(int visibility) {
		rightLayout.setVisibility(visibility);
	}
}
