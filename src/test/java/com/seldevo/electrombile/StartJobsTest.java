package com.seldevo.electrombile;

import android.app.Activity;

import com.seldevo.electrombile.activity.GuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final AppDriver app = new AppDriver().withServer();

    @After
    public void tearDown() {
        app.close();
    }

    /** S1 + S2: the version check passes and a first run shows the guide. */
    @Test
    public void firstRunShowsGuide() {
        app.launch();
        Activity guide = app.next(15000);
        assertEquals(GuideActivity.class, guide.getClass());
        assertTrue(AppDriver.texts(guide).contains("跳过"));
    }

    /** S6 + S4: register with the SMS code, then log in to the main screen. */
    @Test
    public void registerAndLogIn() {
        Activity home = app.signUp("13800000001", "secret1");
        assertEquals("HomeIndexActivity", home.getClass().getSimpleName());
    }
}
