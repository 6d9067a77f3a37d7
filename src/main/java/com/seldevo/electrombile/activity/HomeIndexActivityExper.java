/*
 * Trial variant of the main screen. Null slots 0 and 2 make the base class hide the home and
 * discover buttons and open on tab 1. The message entry opens PushMsgActivityExper, and all other
 * clicks go to the base class.
 */
package com.seldevo.electrombile.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.fragment.ElectPersonalFragment;
import com.seldevo.electrombile.fragment.ElectVehicleFragmentExper;

/**
 * 体验中心主界面(无用户): 只有 车况(体验) / 我的 两个Tab, 消息为体验消息。
 */
public class HomeIndexActivityExper extends HomeIndexActivity {

    @Override
    protected Fragment[] createFragments() {
        return new Fragment[]{null, new ElectVehicleFragmentExper(), null, new ElectPersonalFragment()};
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_push_msg) {
            startActivity(PushMsgActivityExper.class);
        } else {
            super.onClick(v);
        }
    }
}
