/*
 * Provides a title bar for activities. initView looks up the title-bar views. When the back button
 * exists, it makes that button finish the activity and shows any "title" intent extra in the
 * label. setContentView and initData are empty here.
 */
package com.seldevo.electrombile.activity.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;

public class BaseTitleActivity extends BaseActivity {
    protected TextView generalTitleLabel;
    protected LinearLayout generalTitleBackImg, generalRightImg, generalRightShareImg;
    protected TextView generalTitleRightTextCommit;

    @Override
    protected void setContentView() {

    }

    @Override
    protected void initView() {
        generalTitleLabel = (TextView) findViewById(R.id.generalTitleLabel);
        generalTitleBackImg = (LinearLayout) findViewById(R.id.generalTitleBackImg);
        generalRightImg = (LinearLayout) findViewById(R.id.generalRightImg);
        generalRightShareImg = (LinearLayout) findViewById(R.id.generalRightShareImg);
        generalTitleRightTextCommit = (TextView) findViewById(R.id.generalTitleRightTextCommit);
        // The "title" extra is applied only when the back button exists in the layout.
        if (generalTitleBackImg != null) {
            generalTitleBackImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            String title = getIntent().getStringExtra("title");
            if (title != null) setTitle(title);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * A String overload next to Activity's setTitle(CharSequence); it writes the label directly,
     * which stays null until initView has run.
     */
    public void setTitle(String title) {
        generalTitleLabel.setText(title);
    }

}
