/*
 * Hosts MyChatFragment in ec_layout_container and hands it this activity's launch extras unchanged
 * as its arguments; initData has nothing more to do.
 */
package com.seldevo.electrombile.activity.Chat;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseActivity;
import com.seldevo.electrombile.fragment.MyChatFragment;

/**
 * 聊天界面: extras userId(环信id或群id), chatType(1单聊 2群聊) 原样交给MyChatFragment
 */
public class ChatUiActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_chatui);
    }

    @Override
    protected void initView() {
        MyChatFragment chatFragment = new MyChatFragment();
        // The extras pass through as they are, so callers put the fragment's keys on the Intent.
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.ec_layout_container, chatFragment).commit();
    }

    @Override
    protected void initData() {
    }
}
