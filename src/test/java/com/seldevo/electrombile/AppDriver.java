package com.seldevo.electrombile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the app's screens as the app starts them, against the server stand-in. */
public class AppDriver {
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    public stubserver.Main server;

    /** Starts the server stand-in on free ports and points the app's address setting at it. */
    public AppDriver withServer() {
        try {
            server = stubserver.Main.start(0, 0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("electrombile.server", "127.0.0.1:" + server.httpPort() + ":" + server.socketPort());
        return this;
    }

    /** Stops the server and ends the screens. */
    public void close() {
        for (ActivityController<? extends Activity> c : screens) {
            try {
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        if (server != null) server.stop();
        System.clearProperty("electrombile.server");
    }

    /**
     * Makes an account through the app as a new user does (launcher, guide, 注册 with the SMS code the
     * server printed, then 登录) and returns the main screen it leads to.
     */
    public Activity signUp(String phone, String pwd) {
        launch();
        Activity guide = next(15000);
        click(guide, R.id.btn_guide_regis);
        Activity reg = next(5000);
        type(reg, R.id.et_user_register_tel, phone);
        click(reg, R.id.btn_user_register_getIdCode);
        until(() -> server.smsCode(phone) != null, 5000);
        type(reg, R.id.et_user_register_idCode, server.smsCode(phone));
        type(reg, R.id.et_user_register_pwd, pwd);
        type(reg, R.id.et_user_register_pwd_twice, pwd);
        click(reg, R.id.btn_user_register_confirm);
        Activity login = next(5000);
        type(login, R.id.et_user_login_username, phone);
        type(login, R.id.et_user_login_pwd, pwd);
        click(login, R.id.btn_user_center_doLogin);
        return next(5000);
    }

    /** Types text into the view with that id. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view with that id and lets the app run a moment. */
    public void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        v.performClick();
        run(300);
    }

    /** Runs until the condition holds (or the time is up); returns whether it holds. */
    public boolean until(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            run(100);
        }
        return true;
    }

    /** The toast shown last, or null. */
    public static String toast() {
        CharSequence t = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** Starts the launcher, SplashActivity. */
    public Activity launch() {
        return start(new Intent(RuntimeEnvironment.getApplication(),
                com.seldevo.electrombile.activity.SplashActivity.class));
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            screens.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the network run for the given time. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the app starts another screen (within the time), starts it and returns it; null if none. */
    public Activity next(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null) return start(i);
            if (System.currentTimeMillis() > end) return null;
            run(100);
        }
    }

    /** The texts of the visible text views of a screen, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
