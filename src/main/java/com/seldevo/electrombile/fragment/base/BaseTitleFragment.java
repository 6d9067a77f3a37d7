/*
 * Base fragment for screens with the shared title bar. initView looks up the title label, back,
 * right-image and right-text views. setTitle then writes the label, so it needs initView to have
 * run first.
 */
package com.seldevo.electrombile.fragment.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;

/**
 * 带标题栏的Fragment基类
 */
public class BaseTitleFragment extends BaseFragment {
    protected TextView generalTitleLabel;
    private LinearLayout generalTitleBackImg;
    protected TextView generalTitleRightText;
    protected LinearLayout generalRightImg;
    private String title = "";

    @Override
    protected int getFragmentLayoutId() {
        // Returns 0 here; subclasses are expected to return their own layout id.
        return 0;
    }

    @Override
    protected void initView(View rootView) {
        generalTitleLabel = (TextView) rootView.findViewById(R.id.generalTitleLabel);
        generalTitleBackImg = (LinearLayout) rootView.findViewById(R.id.generalTitleBackImg);
        generalRightImg = (LinearLayout) rootView.findViewById(R.id.generalRightImg);
        generalTitleRightText = (TextView) rootView.findViewById(R.id.generalTitleRightText);
        // title starts as "", so this branch runs only when title holds text by the time initView
        // runs.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * 动态设置title的值
     * @param title
     */
    public void setTitle(String title) {
        // A null or empty title leaves the label's current text unchanged.
        if (!TextUtils.isEmpty(title)) {
            generalTitleLabel.setText(title);
        }
    }
}
