package com.seldevo.electrombile;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): runs the launcher, SplashActivity, under Robolectric against the server that
 * the setting electrombile.server names, follows it to the next screen and prints that screen and its texts.
 * Not a test (surefire's default names do not match it); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        AppDriver app = new AppDriver();
        Activity a = app.launch();
        System.out.println("screen: " + a.getClass().getSimpleName() + " " + AppDriver.texts(a));
        Activity next = app.next(20000);
        if (next != null) {
            app.run(1000);
            System.out.println("screen: " + next.getClass().getSimpleName() + " " + AppDriver.texts(next));
        }
    }
}
