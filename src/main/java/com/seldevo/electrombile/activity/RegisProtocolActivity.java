/*
 * Shows the user agreement layout under a title bar titled "用户协议"; setContentView runs the base
 * version before setting this layout.
 */
package com.seldevo.electrombile.activity;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;

public class RegisProtocolActivity extends BaseTitleActivity {
    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.layout_regis_protocol);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("用户协议");
    }
}
