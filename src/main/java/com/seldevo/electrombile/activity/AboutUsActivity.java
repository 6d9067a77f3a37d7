/*
 * Shows the about screen: it sets the layout and title, looks up its rows, and fills the version
 * row with the name reported by VersionUpdateUtil. The comment row and the update-check row are
 * registered with this activity's onClick, and the intro row opens IntroActivity.
 */
package com.seldevo.electrombile.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.utils.VersionUpdateUtil;

public class AboutUsActivity extends BaseTitleActivity implements View.OnClickListener {

    private TextView tv_about_comment;

    /**
     * 应用介绍
     */
    private TextView tv_about_intro;

    /**
     * 当前版本号
     */
    private TextView tv_about_version;

    private LinearLayout linear_about_check;


    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_about_us);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("关于速珂");
        tv_about_comment = (TextView) findViewById(R.id.tv_about_comment);
        tv_about_intro = (TextView) findViewById(R.id.tv_about_intro);
        tv_about_version = (TextView) findViewById(R.id.tv_about_version);
        linear_about_check = (LinearLayout) findViewById(R.id.linear_about_check);

    }

    @Override
    protected void initData() {
        tv_about_comment.setOnClickListener(this);
        // The intro row uses its own NoDoubleClickListener instead of this activity's onClick, so
        // opening IntroActivity goes through onNoDoubleClick.
        tv_about_intro.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(IntroActivity.class);
            }
        });
        linear_about_check.setOnClickListener(this);
        // The version text comes from a VersionUpdateUtil built with this activity, and it is set
        // once, when initData runs.
        VersionUpdateUtil versionUpdateUtil = new VersionUpdateUtil(this);
        tv_about_version.setText(versionUpdateUtil.getVerName());
    }

    @Override
    public void onClick(View v) {
    }
}
