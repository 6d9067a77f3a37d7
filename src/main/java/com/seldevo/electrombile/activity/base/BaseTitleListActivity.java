/*
 * Adds the same title-bar handling as BaseTitleActivity to the list base class. initView builds
 * the list first and then wires the back button and the "title" intent extra. The item hooks
 * return a null holder and layout id 0 and bind nothing, so showing items needs overrides of
 * these.
 */
package com.seldevo.electrombile.activity.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.adapter.base.BaseViewHolder;

/**
 * 带标题栏的列表页面基类
 */
public class BaseTitleListActivity extends BaseListActivity {
    protected TextView generalTitleLabel;
    protected LinearLayout generalTitleBackImg, generalRightDeleteImg;

    @Override
    protected void setContentView() {

    }

    @Override
    protected BaseViewHolder getViewHolder(View v, int viewType) {
        return null;
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return 0;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {

    }

    @Override
    protected void initView() {
        // Runs first so the recycler, adapter and footer exist before the title bar is wired.
        super.initView();
        generalTitleLabel = (TextView) findViewById(R.id.generalTitleLabel);
        generalTitleBackImg = (LinearLayout) findViewById(R.id.generalTitleBackImg);
        generalRightDeleteImg = (LinearLayout) findViewById(R.id.generalRightDeleteImg);
        if (generalTitleBackImg != null) {
            generalTitleBackImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // As in BaseTitleActivity, the intent title is read only when the back button is
            // found.
            String title = getIntent().getStringExtra("title");
            if (title != null) setTitle(title);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Writes the label field found in initView, so it needs initView to have run first.
     */
    public void setTitle(String title) {
        generalTitleLabel.setText(title);
    }
}
