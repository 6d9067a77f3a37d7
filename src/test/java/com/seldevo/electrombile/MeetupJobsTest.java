/*
 * Robolectric tests that drive the app's meetup (约跑) screens against the AppDriver's server, from
 * signing up through creating, listing, paging and joining meetups. Each test signs up a fresh
 * user and moves through the screens with the private helpers. It then checks both what the
 * screens show and what the server answers to app.post. The seed helper writes meetups straight
 * through the HTTP API. The day helper builds dates relative to the current clock, so times the
 * form accepts stay in the future whenever the tests run.
 */
package com.seldevo.electrombile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SearchView;

import com.seldevo.electrombile.activity.Chat.ChatUiActivity;
import com.seldevo.electrombile.activity.DisclaimerActivity;
import com.seldevo.electrombile.activity.EngagementDetailActivity;
import com.seldevo.electrombile.activity.FriendDetailActivity;
import com.seldevo.electrombile.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the activities, dialogs and toasts on the JVM, so the tests can click views and
 * read their texts directly.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetupJobsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own driver, which
     * tearDown closes.
     */
    private final AppDriver app = new AppDriver().withServer();

    @Before
    public void allowPermissions() {
        // the user allows what the home tab asks for, so it locates the phone (city for the place picker)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // An @After method runs even when the test fails, so the driver is closed after every
        // test.
        app.close();
    }

    /** G2 + G1: 我的 → 我的约跑 → + ; fill every field (start place by dragging the map), publish; it is listed under 我发起的. */
    @Test
    public void createMeetupFromMyMeetups() {
        // The user is new, so 我发起的 starts empty and the meetup created below is the first and only
        // one.
        Activity mine = myMeetups(app.signUp("13950000001", "secret1"));
        app.click(mine, R.id.ic_add_engagement);
        // Takes the create form that the + button opened, waiting for it for up to 5000 ms.
        Activity create = app.next(5000);
        AppDriver.type(create, R.id.theme_title, "周末夜骑");
        // Moves the wheel six items past the first, so the server later records scene 7
        // (img/scene/7.png) for this meetup.
        scene(create, 6);
        // Start is tomorrow at 09:00 and end is tomorrow at 11:30; the checks below compare
        // against day(1) with those times.
        pickTime(create, R.id.rl_start_time, 1, 9, 0);
        pickTime(create, R.id.rl_end_time, 1, 11, 30);
        app.click(create, R.id.map_center);
        Activity map = app.next(5000);
        View places = map.findViewById(R.id.lv_poi);
        assertTrue(app.until(() -> AppDriver.texts(places).contains("深圳市民中心"), 3000));
        app.drag(map.findViewById(R.id.mapview), -400, 0);   // the map's centre moves east
        assertTrue(app.until(() -> AppDriver.texts(places).get(0).equals("华强北商业街"), 3000));
        app.clickItem(places, 0);
        // Hands the map picker's result back to the create form, which fills in the chosen start
        // place.
        app.result(map, create);
        app.click(create, R.id.rl_destination);
        Activity dst = app.next(5000);
        AppDriver.type(dst, R.id.et_instruction, "深圳湾公园");
        app.click(dst, R.id.generalTitleRightTextCommit);
        app.result(dst, create);
        AppDriver.type(create, R.id.tv_limit_people, "5");
        instruction(create, "带好头盔和灯");
        app.click(create, R.id.cb_engagement_protocol);
        app.click(create, R.id.tv_add_engagement);

        // A successful publish closes the form.
        assertTrue(app.until(create::isFinishing, 5000));
        assertEquals("创建约跑成功", AppDriver.toast());
        // The id is 1 because this is the only meetup this test creates.
        String run = app.post("running/selectAboutRunDetailInfo", "aboutRun.runId=1");
        // Each fragment must appear in the server's reply. The chosen place is stored with the 深圳市
        // prefix. The assertion message is the whole reply, so a failure shows what was actually
        // stored.
        for (String s : new String[]{"\"title\":\"周末夜骑\"", "\"departurePlace\":\"深圳市华强北商业街\"",
                "\"destination\":\"深圳湾公园\"", "\"run_about\":\"带好头盔和灯\"", "\"maxPeople\":\"5\"", "img/scene/7.png",
                "\"departureTime\":\"" + day(1) + " 09:00\"", "\"endTime\":\"" + day(1) + " 11:30\""})
            assertTrue(run, run.contains(s));
        View list = mine.findViewById(R.id.pull_refresh_list);
        app.drag(list, 0, 600);   // pull down: the list is reloaded
        assertTrue(app.until(() -> AppDriver.texts(list).contains("周末夜骑"), 5000));
        assertTrue(AppDriver.texts(list).containsAll(java.util.Arrays.asList("报名中", "深圳市华强北商业街", day(1) + " 09:00")));
    }

    /**
     * G3 + G1: the creator opens the meetup from 我发起的 (info, runners, a runner's profile, group chat); a second
     * user applies and then finds it under 我参加的, with both runners.
     */
    @Test
    public void meetupDetailRunnersApplyAndGroupChat() {
        Activity homeA = app.signUp("13950000011", "secret1");
        // seed needs the creator's id, which is read from the signed-up user.
        int a = BaseApplication.user.getUserId();
        seed(a, "江边慢骑", day(2) + " 19:00", day(2) + " 21:00", 3);
        Activity mine = myMeetups(homeA);
        View created = mine.findViewById(R.id.pull_refresh_list);
        assertTrue(app.until(() -> AppDriver.texts(created).contains("江边慢骑"), 5000));
        // Position 1 is the first meetup row, because rows() below also leaves out the list's
        // header views.
        app.clickItem(created, 1);
        Activity detail = app.next(5000);
        // Waits until the detail has loaded the creator's name before checking the other fields.
        assertTrue(app.until(() -> AppDriver.texts(detail).contains("139SOCO0011"), 5000));
        assertTrue(AppDriver.texts(detail).containsAll(java.util.Arrays.asList("深圳湾公园", "深圳市世界之窗", day(2), "19:00", "21:00", "说明")));
        assertFalse(detail.findViewById(R.id.tv_apply_engagement).isShown());   // the creator does not apply
        // The first avatar in the runners grid is the creator's, which opens that runner's
        // profile.
        app.clickItem(detail.findViewById(R.id.grid_acount_img), 0);
        Activity profile = app.next(5000);
        assertEquals(FriendDetailActivity.class, profile.getClass());
        assertEquals("139SOCO0011", profile.getIntent().getStringExtra("name"));
        app.click(detail, R.id.iv_groupchat);
        Activity chat = app.next(5000);
        assertEquals(ChatUiActivity.class, chat.getClass());
        // The group chat is addressed as "run" plus the meetup id, with chat type 2.
        assertEquals("run1", chat.getIntent().getStringExtra("userId"));
        assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));

        // Quitting lets a second account sign up in the same app.
        app.quit();
        Activity homeB = app.signUp("13950000012", "secret2");
        // no screen of the app lists other users' meetups (both lists hide 报名): open it as a row would, without that flag
        Activity other = app.start(new Intent(homeB, EngagementDetailActivity.class)
                .putExtra("status", 1).putExtra("aboutRun.runId", "1"));
        assertTrue(app.until(() -> AppDriver.texts(other).contains("139SOCO0011"), 5000));
        // The protocol link opens the disclaimer. The checkbox must be ticked before 报名 is
        // accepted.
        app.click(other, R.id.tv_engagement_protocol);
        assertEquals(DisclaimerActivity.class, app.next(5000).getClass());
        app.click(other, R.id.cb_engagement_protocol);
        app.click(other, R.id.tv_apply_engagement);
        assertTrue(app.until(other::isFinishing, 5000));
        assertEquals("申请成功,请至我的约跑中查看", AppDriver.toast());
        // Applying raises the runner count on the server from 1 to 2.
        assertTrue(app.post("running/selectAboutRunDetailInfo", "aboutRun.runId=1").contains("\"nowPeople\":\"2\""));

        Activity mineB = myMeetups(homeB);
        app.click(mineB, R.id.joined);
        View joined = mineB.findViewById(R.id.myjoinedengagement_list);
        assertTrue(app.until(() -> AppDriver.texts(joined).contains("江边慢骑"), 5000));
        // The row shows the runner count, now 2.
        assertTrue(AppDriver.texts(joined).contains("2"));
        app.clickItem(joined, 1);
        Activity detailB = app.next(5000);
        assertTrue(app.until(() -> AppDriver.texts(detailB).containsAll(java.util.Arrays.asList("139SOCO0011", "139SOCO0012")), 5000));
        app.click(detailB, R.id.iv_groupchat);   // now a runner: the group chat opens for B too
        assertEquals("run1", app.next(5000).getIntent().getStringExtra("userId"));
    }

    /** The create form's checks: each missing or wrong field is refused with its message and nothing reaches the server. */
    @Test
    public void createMeetupRefusesMissingOrWrongFields() {
        Activity mine = myMeetups(app.signUp("13950000021", "secret1"));
        app.click(mine, R.id.ic_add_engagement);
        Activity create = app.next(5000);
        // Remembers the last toast, so the check below proves that the click showed no new one.
        String before = AppDriver.toast();
        app.click(create, R.id.tv_add_engagement);   // protocol not accepted: the button does nothing
        assertEquals(before, AppDriver.toast());
        app.click(create, R.id.cb_engagement_protocol);
        app.click(create, R.id.tv_add_engagement);
        // With the protocol accepted, an empty form is refused first for incomplete data.
        assertEquals("请检查约跑信息完整性以及人数上限", AppDriver.toast());

        AppDriver.type(create, R.id.theme_title, "晨骑");
        // Zero rows leaves the wheel on its first item.
        scene(create, 0);
        instruction(create, "七点集合");
        app.click(create, R.id.start_location);
        Activity map = app.next(5000);
        SearchView search = (SearchView) map.findViewById(R.id.search_location);
        View places = map.findViewById(R.id.lv_poi);
        assertTrue(app.until(() -> !AppDriver.texts(places).isEmpty(), 3000));
        search.setQuery("火星基地", true);
        // Gives the search half a second to answer before its toast is read.
        app.run(500);
        assertEquals("范围内无信息", AppDriver.toast());
        assertTrue(AppDriver.texts(places).isEmpty());   // no stale rows left to tap
        search.setQuery("深圳湾", true);
        assertTrue(app.until(() -> AppDriver.texts(places).contains("深圳湾公园"), 3000));
        app.clickItem(places, 0);
        app.result(map, create);
        app.click(create, R.id.tv_add_engagement);   // both times still the same minute
        assertEquals("结束时间必须大于出发时间", AppDriver.toast());

        // Kept so the check below can prove that a refused start time leaves the shown time
        // unchanged.
        String shown = text(create, R.id.start_time);
        // Minus one day picks yesterday, which lies before now.
        pickTime(create, R.id.rl_start_time, -1, 9, 0);
        assertEquals("出发时间不得小于当前时间", AppDriver.toast());
        assertEquals(shown, text(create, R.id.start_time));
        assertNotNull(AppDriver.dialog());   // the picker opens again
        // The picker reopens after the refusal, so it is set again, now to tomorrow at 09:00, to
        // give the end checks a valid start.
        setPicker(1, 9, 0);
        // An end of 08:00 falls before the 09:00 start.
        pickTime(create, R.id.rl_end_time, 1, 8, 0);
        assertEquals("结束时间不得小于出发时间", AppDriver.toast());
        // The refused end picker stays open and is set to 10:00, one hour after the start.
        setPicker(1, 10, 0);
        AppDriver.type(create, R.id.tv_limit_people, "1");
        app.click(create, R.id.tv_add_engagement);
        // A limit of 1 is refused because a meetup needs at least two people.
        assertEquals("约跑人数不得小于两人", AppDriver.toast());
        assertFalse(create.isFinishing());
        // The user's meetup list on the server is still empty, so no refused form was sent.
        assertTrue(app.post("running/selectAboutRunListInfo.action",
                "aboutRun.userId=" + BaseApplication.user.getUserId()).contains("\"objects\":[]"));
    }

    /** 我发起的 pages by 10: pull up appends the next page, an exhausted list says so, pull down reloads page 1. */
    @Test
    public void myMeetupsPageAndSayNoMoreData() {
        Activity home = app.signUp("13950000031", "secret1");
        int a = BaseApplication.user.getUserId();
        // This meetup's dates lie in the past, so its row shows 已结束.
        seed(a, "约跑1", "2020-01-01 09:00", "2020-01-01 10:00", 2);   // over: the oldest, alone on page 2
        // Ten more meetups, 约跑2 to 约跑11, all three days ahead. With 10 rows per page they fill
        // page 1.
        for (int i = 2; i <= 11; i++) seed(a, "约跑" + i, day(3) + " 09:00", day(3) + " 10:00", 2);
        Activity mine = myMeetups(home);
        View list = mine.findViewById(R.id.pull_refresh_list);
        assertTrue(app.until(() -> rows(list) == 10, 5000));
        app.drag(list, 0, -3000);   // to the end: the next page is appended
        // Eleven rows means page 2 added only 约跑1.
        assertTrue(app.until(() -> rows(list) == 11, 5000));
        app.drag(list, 0, -3000);   // the page after the last is empty
        assertTrue(AppDriver.texts(list).containsAll(java.util.Arrays.asList("约跑1", "已结束")));
        // Keeps pulling past the end until the no-more-data toast appears, for up to 10000 ms.
        assertTrue(app.until(() -> {   // pulling on past the end: the list says there is no more
            app.drag(list, 0, -3000);
            return "没有更多数据了哦".equals(AppDriver.toast());
        }, 10000));
        // Reaching the end must not add duplicate rows.
        assertEquals(11, rows(list));
        // Scrolls back to the top first, so the next short pull-down reaches the refresh.
        app.drag(list, 0, 3000);
        app.drag(list, 0, 600);   // pull down: page 1 replaces the rows
        assertTrue(app.until(() -> rows(list) == 10, 5000));
    }

    /**
     * Opens 我的 and then 我的约跑. The half-second run lets the list's first load start before the
     * caller reads it.
     */
    private Activity myMeetups(Activity home) {
        app.click(home, R.id.tab_personal);
        app.click(home, R.id.liner_engagement);
        Activity mine = app.next(5000);
        app.run(500);
        return mine;
    }

    /** Scene dialog: scroll the wheel down `rows` items and confirm. */
    private void scene(Activity create, int rows) {
        app.click(create, R.id.create_scene);
        View wheel = AppDriver.dialog().findViewById(R.id.wheel_view_wv);
        app.drag(wheel, 0, -wheel.getHeight() / 5f * rows);
        app.clickText(AppDriver.dialog(), "确定选择");
    }

    /**
     * Opens the instruction editor, types the text, commits it and hands the result back to the
     * form.
     */
    private void instruction(Activity create, String text) {
        app.click(create, R.id.rl_create_edit);
        Activity ins = app.next(5000);
        AppDriver.type(ins, R.id.et_instruction, text);
        app.click(ins, R.id.generalTitleRightTextCommit);
        app.result(ins, create);
    }

    /** Opens a time picker and picks today + days, hour:minute. */
    private void pickTime(Activity a, int row, int days, int hour, int min) {
        app.click(a, row);
        setPicker(days, hour, min);
    }

    /**
     * The dialog is looked up again on each call, so this also works on a picker that reopened
     * after a refusal. The five wheels are set in layout order to year, month, day, hour and
     * minute. Calendar.MONTH counts from 0, so 1 is added. For example, days 1 and 9:00 set
     * tomorrow's date with 9 and 0.
     */
    private void setPicker(int days, int hour, int min) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        List<NumberPicker> wheels = new ArrayList<>();
        pickers(AppDriver.dialog(), wheels);
        int[] v = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), hour, min};
        for (int i = 0; i < 5; i++) wheels.get(i).setValue(v[i]);
        app.clickText(AppDriver.dialog(), "确定");
    }

    /**
     * Collects depth first in child order, which gives setPicker the wheels in the order it
     * expects.
     */
    private static void pickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Formats today plus the given number of days as yyyy-MM-dd. With days 2 this is the date two
     * days ahead, the same format that seed and the list rows use.
     */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts only the adapter's data rows: the total count minus the list's header views.
     */
    private static int rows(View list) {
        ListView lv = (ListView) AppDriver.adapterView(list);
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    /** Setup through the server's HTTP API: a meetup of user `a` (start 世界之窗, destination 深圳湾公园, scene 1). */
    private void seed(int a, String title, String start, String end, int max) {
        // Values are URL-encoded as UTF-8 because titles and places are Chinese and the times
        // contain a space. Start, destination, description and scene are the same for every seeded
        // meetup.
        try {
            String q = "aboutRun.userId=" + a + "&aboutRun.title=" + URLEncoder.encode(title, "UTF-8")
                    + "&aboutRun.departurePlace=" + URLEncoder.encode("深圳市世界之窗", "UTF-8")
                    + "&aboutRun.destination=" + URLEncoder.encode("深圳湾公园", "UTF-8")
                    + "&aboutRun.run_about=" + URLEncoder.encode("说明", "UTF-8")
                    + "&aboutRun.departureTime=" + URLEncoder.encode(start, "UTF-8")
                    + "&aboutRun.endTime=" + URLEncoder.encode(end, "UTF-8") + "&aboutRun.maxPeople=" + max + "&aboutRun.sceneId=1";
            // Setup fails right away unless the server answers with status code 200.
            assertTrue(app.post("running/insertAboutRunInfo", q).contains("\"statusCode\":200"));
        } catch (java.io.UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this checked exception is only wrapped to satisfy the
            // compiler.
            throw new AssertionError(e);
        }
    }
}
