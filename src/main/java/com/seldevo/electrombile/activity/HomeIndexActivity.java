/*
 * Main screen with bottom tabs whose pages come from createFragments, index-aligned with TAB_IDS.
 * initView adds every non-null page, hidden, in one transaction and hides the button of each null
 * slot. showTab then shows one page, hides the rest, recolours the buttons and sets the map,
 * message and social entries for that tab. Subclasses change the tab set by overriding
 * createFragments.
 */
package com.seldevo.electrombile.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseActivity;
import com.seldevo.electrombile.fragment.DiscoverFragment1;
import com.seldevo.electrombile.fragment.ElectHomeFragment;
import com.seldevo.electrombile.fragment.ElectPersonalFragment;
import com.seldevo.electrombile.fragment.ElectVehicleFragment;

/**
 * 主界面(登录后): 底部Tab切换 首页 / 车况 / 发现 / 我的。
 * 首页持有设备socket, 其他Tab和界面通过EventBus用它, 所以各Tab一次全部添加, 切换时只显示/隐藏。
 * 首页的地图(bmapView2)在本界面的布局里, ElectHomeFragment从宿主中查找它。
 */
public class HomeIndexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Position i holds the button for fragments[i].
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_vehicle, R.id.tab_discover, R.id.tab_personal};
    private Fragment[] fragments;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_home_index);
    }

    /**
     * 各Tab的页面, null表示没有该Tab
     */
    protected Fragment[] createFragments() {
        return new Fragment[]{new ElectHomeFragment(), new ElectVehicleFragment(), new DiscoverFragment1(), new ElectPersonalFragment()};
    }

    @Override
    protected void initView() {
        setSwipeBackEnable(false);
        // Must run before the loop and before initData, which both index this array.
        fragments = createFragments();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                findViewById(TAB_IDS[i]).setVisibility(View.GONE);
            } else {
                // Each page is added once and hidden; switching later only shows and hides pages,
                // so they keep their state.
                ft.add(R.id.home_container, fragments[i]).hide(fragments[i]);
                findViewById(TAB_IDS[i]).setOnClickListener(this);
            }
        }
        ft.commit();
        findViewById(R.id.home_push_msg).setOnClickListener(this);
        findViewById(R.id.home_friends).setOnClickListener(this);
        findViewById(R.id.home_chats).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Falls back to tab 1 when there is no home page, so a subclass that nulls slot 0 must
        // keep slot 1.
        showTab(fragments[0] != null ? 0 : 1);
    }

    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                if (i == index) {
                    ft.show(fragments[i]);
                } else {
                    ft.hide(fragments[i]);
                }
                ((TextView) findViewById(TAB_IDS[i])).setTextColor(i == index ? 0xFF52C369 : 0xFF888888);
            }
        }
        ft.commit();
        // 地图只在首页显示; 首页、车况可看消息, 发现页可进好友、会话
        findViewById(R.id.bmapView2).setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        // Indexes 0 and 1 show the message entry, index 2 shows the social group, and index 3
        // shows neither.
        findViewById(R.id.home_push_msg).setVisibility(index < 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.home_social).setVisibility(index == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_push_msg:
                startActivity(PushMsgActivity.class);
                break;
            case R.id.home_friends:
                startActivity(FriendsListActivity.class);
                break;
            case R.id.home_chats:
                startActivity(ChatListActivity.class);
                break;
            default:
                // Tab buttons land here; only buttons of non-null pages got this listener, so
                // showTab never targets a missing page.
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == v.getId()) {
                        showTab(i);
                    }
                }
                break;
        }
    }

    /**
     * ElectHomeFragment以本界面申请权限(ActivityCompat), 结果转给它
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the page in slot 0 receives forwarded results; with no home page they stop here.
        if (fragments[0] != null) {
            fragments[0].onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
