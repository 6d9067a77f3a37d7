/*
 * Lazily created shared instance; its init hands the EaseUI kit an options object with automatic
 * acceptance of friend invitations turned off.
 */
package com.seldevo.electrombile.HuanXin;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;

/**
 * 环信(EaseUI)初始化, 由BaseApplication在启动时调用一次
 */
public class HxEaseuiHelper {
    private static HxEaseuiHelper instance;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static HxEaseuiHelper getInstance() {
        if (instance == null) {
            instance = new HxEaseuiHelper();
        }
        return instance;
    }

    public void init(Context context) {
        EMOptions options = new EMOptions();
        // 加好友需对方同意(通过应用自己的好友申请)
        options.setAcceptInvitationAlways(false);
        EaseUI.getInstance().init(context, options);
    }
}
