package com.seldevo.electrombile;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** G4 message centre, G5 friends, G6 chat: two users signed up through the app, one server. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    private static final String A = "13960000001", B = "13960000002";
    private final AppDriver app = new AppDriver().withServer().withPhone();

    @After
    public void tearDown() {
        app.close();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private boolean shows(Activity a, String text) {
        return app.until(() -> AppDriver.texts(a).contains(text), 15000);
    }

    /** B (car bSn) signs up and is located; A (car SN0001) signs up and applies to B from the nearby riders, going back to A's main screen, which is returned. */
    private Activity apply(String bSn) {
        Activity homeB = app.signUp(B, "secret2", bSn);
        app.click(homeB, R.id.tab_discover);
        assertTrue(app.until(() -> AppDriver.adapterView(homeB.findViewById(R.id.gridview)).getAdapter() != null, 15000));
        app.quit();
        Activity homeA = app.signUp(A, "secret1", "SN0001");
        app.click(homeA, R.id.tab_discover);
        assertTrue(shows(homeA, "139SOCO0002"));
        app.clickItem(homeA.findViewById(R.id.gridview), 0);
        Activity rider = app.next(15000);
        app.click(rider, R.id.tv_friend_add);
        assertTrue(app.until(() -> "好友申请已发送".equals(AppDriver.toast()), 15000));
        app.click(rider, R.id.generalTitleBackImg);
        app.endFinished();
        return homeA;
    }

    /** Starts the app again and logs the user in; returns the main screen. */
    private Activity logIn(String phone, String pwd) {
        app.launch();
        return app.logIn(app.next(15000), phone, pwd);
    }

    /** 我的 → 消息: the message centre. */
    private Activity messageCentre(Activity home) {
        app.click(home, R.id.tab_personal);
        app.click(home, R.id.linear_person_msg);
        return app.next(15000);
    }

    /** A applies, B accepts in the message centre and goes back to the main screen, which is returned. */
    private Activity befriend() {
        apply(null);
        app.quit();
        Activity home = logIn(B, "secret2");
        Activity msg = messageCentre(home);
        assertTrue(shows(msg, "13960000001申请加您为好友"));
        app.clickText(root(msg), "同意");
        assertTrue(AppDriver.texts(AppDriver.dialog()).contains("是否添加该用户?"));
        app.clickText(AppDriver.dialog(), "确定");
        assertTrue(app.until(() -> "请求成功".equals(AppDriver.toast()), 15000));
        assertTrue(shows(msg, "暂无好友申请"));
        app.click(msg, R.id.ic_myengagement_back);
        app.endFinished();
        return home;
    }

    /** B's friends (发现 → 好友) with A in it. */
    private Activity friends(Activity home) {
        app.click(home, R.id.tab_discover);
        app.click(home, R.id.home_friends);
        Activity friends = app.next(15000);
        assertTrue(shows(friends, A));
        return friends;
    }

    /** G4: a friend application (applying twice is refused) and a device warning, shown and deleted. */
    @Test
    public void messageCentreDeletesApplicationAndWarning() {
        Activity homeA = apply("SN0004");
        app.clickItem(homeA.findViewById(R.id.gridview), 0);
        Activity rider = app.next(15000);
        assertTrue(AppDriver.texts(rider).contains("加为好友"));
        app.click(rider, R.id.tv_friend_add);
        assertTrue(app.until(() -> "好友申请已发送,请等待对方处理".equals(AppDriver.toast()), 15000));
        app.quit();
        app.server.warn("SN0004", 1, 1, 0);

        Activity msg = messageCentre(logIn(B, "secret2"));
        assertTrue(shows(msg, "13960000001申请加您为好友"));
        app.longClickItem(msg.findViewById(R.id.systemmsg_list), 0);
        assertTrue(AppDriver.texts(AppDriver.dialog()).contains("删除消息"));
        app.clickText(AppDriver.dialog(), "确定");
        assertTrue(shows(msg, "暂无好友申请"));
        assertFalse(AppDriver.texts(msg).contains("13960000001申请加您为好友"));
        assertTrue(app.post("friend/selectFriendsListInfo.action", "fav.userId=1001&fav.status=0").contains("\"statusCode\":201"));

        app.click(msg, R.id.joined);
        assertTrue(shows(msg, "防盗异常、电压异常"));
        app.longClickItem(msg.findViewById(R.id.vehiclemsg_list), 0);
        app.clickText(AppDriver.dialog(), "确定");
        assertTrue(app.until(() -> "删除成功".equals(AppDriver.toast()), 15000));
        assertTrue(shows(msg, "暂无车辆消息"));
        assertFalse(AppDriver.texts(msg).contains("防盗异常、电压异常"));
        assertTrue(app.post("device/selectDeviceWarn.action", "userId=1001").contains("\"statusCode\":201"));
    }

    /** G4: the message centre comes back to the front twice before its list arrives: each application shows once. */
    @Test
    public void messageCentreResumedWhileLoading() {
        apply(null);
        app.quit();
        Activity msg = messageCentre(logIn(B, "secret2"));
        assertTrue(shows(msg, "13960000001申请加您为好友"));
        for (ActivityController<? extends Activity> c : app.screens) if (c.get() == msg) c.pause().resume().pause().resume();
        app.run(1000);
        assertEquals(1, AppDriver.texts(msg).stream().filter("13960000001申请加您为好友"::equals).count());
    }

    /** G5: the friend list, a friend's rides and info, the remark (empty refused) refreshing the list, delete. */
    @Test
    public void friendsListDetailRemarkDelete() {
        Activity friends = friends(befriend());
        app.clickItem(friends.findViewById(R.id.friends_list), 0);
        Activity friend = app.next(15000);
        assertTrue(shows(friend, "第1次骑行"));
        List<String> texts = AppDriver.texts(friend);
        assertEquals("7", texts.get(texts.indexOf("骑行次数") - 1));
        app.click(friend, R.id.tv_friend_tab_info);
        assertTrue(AppDriver.texts(friend).containsAll(java.util.Arrays.asList("139****0001", "点击修改")));

        app.click(friend, R.id.ll_remark);
        Activity remark = app.next(15000);
        app.click(remark, R.id.generalTitleRightTextCommit);
        assertEquals("请输入备注", AppDriver.toast());
        AppDriver.type(remark, R.id.et_update_nick, "阿明");
        app.click(remark, R.id.generalTitleRightTextCommit);
        assertTrue(app.until(remark::isFinishing, 15000));
        app.result(remark, friend);
        assertTrue(AppDriver.texts(friend).contains("阿明"));
        app.click(friend, R.id.generalTitleBackImg);
        app.endFinished();
        // the list was queried again on the remark change: the friend opens with the new remark
        app.clickItem(friends.findViewById(R.id.friends_list), 0);
        Activity again = app.next(15000);
        assertTrue(AppDriver.texts(again).contains("阿明"));
        app.click(again, R.id.generalTitleBackImg);
        app.endFinished();

        app.longClickItem(friends.findViewById(R.id.friends_list), 0);
        assertTrue(AppDriver.texts(AppDriver.dialog()).contains("是否删除该好友?"));
        app.clickText(AppDriver.dialog(), "确定");
        assertTrue(app.until(() -> "删除好友成功".equals(AppDriver.toast()), 15000));
        assertTrue(app.until(() -> !AppDriver.texts(friends).contains(A), 15000));
        assertTrue(app.post("friend/selectFriendsListInfo.action", "fav.userId=1001&fav.status=1").contains("\"statusCode\":201"));
    }

    /** G6: B messages A; A finds the conversation, reads it, opens B's profile by the avatar, deletes it. */
    @Test
    public void chatSendOpenProfileDelete() {
        Activity friends = friends(befriend());
        app.clickItem(friends.findViewById(R.id.friends_list), 0);
        Activity friend = app.next(15000);
        app.click(friend, R.id.tv_friend_chat);
        Activity chat = app.next(15000);
        assertTrue(AppDriver.typeIn(root(chat), "你好"));
        app.clickText(root(chat), "发送");
        assertTrue(shows(chat, "13960000002："));
        assertTrue(AppDriver.texts(chat).contains("你好"));
        app.quit();

        Activity homeA = logIn(A, "secret1");
        app.click(homeA, R.id.tab_discover);
        app.click(homeA, R.id.home_chats);
        Activity list = app.next(15000);
        assertTrue(shows(list, "13960000002 (1)"));
        assertTrue(AppDriver.texts(list).contains("你好"));
        app.clickItem(root(list), 0);
        Activity chatA = app.next(15000);
        assertTrue(shows(chatA, "你好"));
        app.clickText(root(chatA), "13960000002：");
        Activity profile = app.next(15000);
        assertEquals("FriendDetailActivity", profile.getClass().getSimpleName());
        assertTrue(AppDriver.texts(profile).contains(B));
        assertFalse(AppDriver.texts(profile).contains("发消息"));
        app.click(profile, R.id.generalTitleBackImg);
        app.clickText(root(chatA), "返回");
        app.endFinished();

        app.longClickItem(root(list), 0);
        assertTrue(AppDriver.texts(AppDriver.dialog()).contains("是否删除该会话?"));
        app.clickText(AppDriver.dialog(), "确定");
        assertTrue(app.until(() -> !AppDriver.texts(list).contains("你好"), 15000));
    }
}
