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

    /** The phone as its user set it up: the permissions the app asks for granted. */
    public AppDriver withPhone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return this;
    }

    /** Stops the server and ends the screens. */
    public void close() {
        quit();
        if (server != null) server.stop();
        System.clearProperty("electrombile.server");
    }

    /**
     * Makes an account through the app as a new user does (launcher, guide, 注册 with the SMS code the
     * server printed, then 登录) and returns the main screen it leads to.
     */
    public Activity signUp(String phone, String pwd) {
        return signUp(phone, pwd, null);
    }

    /** As signUp(phone, pwd); a given car serial is bound to the new account before 登录 (setup through the server's HTTP API). */
    public Activity signUp(String phone, String pwd, String sn) {
        launch();
        Activity guide = next(15000);
        // 首次启动是引导页, 以后(如另一用户)是登录页; 从登录页注册完回到该登录页
        boolean first = guide.findViewById(R.id.btn_guide_regis) != null;
        click(guide, first ? R.id.btn_guide_regis : R.id.btn_user_doregister);
        Activity reg = next(5000);
        type(reg, R.id.et_user_register_tel, phone);
        click(reg, R.id.btn_user_register_getIdCode);
        until(() -> server.smsCode(phone) != null, 5000);
        type(reg, R.id.et_user_register_idCode, server.smsCode(phone));
        type(reg, R.id.et_user_register_pwd, pwd);
        type(reg, R.id.et_user_register_pwd_twice, pwd);
        click(reg, R.id.cb_register_protocol); // 我已阅读并同意用户协议
        click(reg, R.id.uploadInfo); // 提交 (the 注册 button stays hidden)
        Activity login = first ? next(15000) : until(reg::isFinishing, 15000) ? guide : null;
        if (sn != null) bindOverHttp(phone, pwd, sn);
        return logIn(login, phone, pwd);
    }

    /** Test setup: binds the car to the account through the server's HTTP API (userLogin, userBindDevice). */
    public void bindOverHttp(String phone, String pwd, String sn) {
        String login = post("user/userLogin.action", "userInfo.phone=" + phone + "&userInfo.password="
                + com.seldevo.electrombile.utils.MD5Utils.MD5(pwd));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"userId\":(\\d+)").matcher(login);
        if (!m.find()) throw new AssertionError(login);
        String r = post("device/userBindDevice.action", "ubd.userId=" + m.group(1) + "&ubd.snCode=" + sn);
        if (!r.contains("\"statusCode\":200")) throw new AssertionError(r);
    }

    /** POSTs to the server's site API (path below seldevoShop/site/) and returns the reply's text. */
    public String post(String path, String query) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:"
                    + server.httpPort() + "/SOCOTS01_Site/seldevoShop/site/" + path + "?" + query).openConnection();
            c.setRequestMethod("POST");
            try (java.io.InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in on the login screen as a user does and returns the main screen it leads to. */
    public Activity logIn(Activity login, String phone, String pwd) {
        type(login, R.id.et_user_login_username, phone);
        type(login, R.id.et_user_login_pwd, pwd);
        click(login, R.id.btn_user_center_doLogin);
        return next(15000);
    }

    /** Ends all screens and drops unstarted ones (the user leaves the app); the server keeps running. */
    public void quit() {
        for (ActivityController<? extends Activity> c : screens) {
            try {
                // finish first, as leaving by "back" does: the home screen's socket reader runs until its activity is finishing
                if (!c.get().isDestroyed()) {
                    c.get().finish();
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
            }
        }
        screens.clear();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** Clicks the visible view showing that text (in a screen's or a dialog's view) and lets the app run a moment. */
    public void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        v.performClick();
        run(300);
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Taps row / cell `position` of the list or grid that is the view or inside it, and lets the app run a moment. */
    public void clickItem(View list, int position) {
        android.widget.AdapterView<?> a = adapterView(list);
        a.performItemClick(a.getAdapter().getView(position, null, a), position, a.getAdapter().getItemId(position));
        run(300);
    }

    /** Long-presses row / cell `position` of the list or grid that is the view or inside it. */
    public void longClickItem(View list, int position) {
        android.widget.AdapterView<?> a = adapterView(list);
        a.getOnItemLongClickListener().onItemLongClick(a, a.getAdapter().getView(position, null, a), position, a.getAdapter().getItemId(position));
        run(300);
    }

    /** The list or grid that is the view or the first one inside it. */
    public static android.widget.AdapterView<?> adapterView(View v) {
        if (v instanceof android.widget.AdapterView) return (android.widget.AdapterView<?>) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.AdapterView<?> a = adapterView(((ViewGroup) v).getChildAt(i));
                if (a != null) return a;
            }
        return null;
    }

    /** The content view of the dialog shown last (to read or click its texts). */
    public static View dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
    }

    /** Drags a finger across the view from its middle by (dx, dy) pixels in slow steps, rests, lifts it (no fling). */
    public void drag(View v, float dx, float dy) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        run(300);
    }

    /** Hands the result of a finished screen to the screen that started it for a result (onActivityResult). */
    public void result(Activity finished, Activity caller) {
        org.robolectric.shadows.ShadowActivity s = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
        run(300);
    }

    /** The user comes back to the screen from another one: it pauses and resumes (its onResume runs again). */
    public void reshow(Activity a) {
        for (ActivityController<? extends Activity> c : screens) if (c.get() == a) c.pause().resume();
        run(300);
    }

    /** Ends (destroys) the screens that have finished, as the system does, so they stop receiving events. */
    public void endFinished() {
        for (ActivityController<? extends Activity> c : screens)
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        run(100);
    }

    /** Types text into the first visible input box inside the view (screens built in code have no ids); false if none. */
    public static boolean typeIn(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof android.widget.EditText) {
            ((TextView) v).setText(text);
            return true;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (typeIn(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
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

    private static android.net.NetworkInfo network;

    /** The phone loses its network (true) or gets it back (false). */
    public static void offline(boolean off) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (off) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(off ? null : network);
    }

    /** The toast shown last, or null. */
    public static String toast() {
        CharSequence t = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** Starts the launcher, SplashActivity. */
    public Activity launch() {
        // the phone's IMEI (Robolectric's phone has none), which the home screen's device socket login sends hashed
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("866000000000001");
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

    /**
     * As until, but the looper's clock never runs ahead of the wall clock (animations make Robolectric jump it),
     * as on a phone: for code that measures time with both.
     */
    public boolean untilInStep(java.util.function.BooleanSupplier condition, long millis) {
        long real0 = System.currentTimeMillis(), sim0 = android.os.SystemClock.uptimeMillis();
        while (!condition.getAsBoolean()) {
            long real = System.currentTimeMillis() - real0, sim = android.os.SystemClock.uptimeMillis() - sim0;
            if (real > millis) return false;
            if (sim < real) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(real - sim, 50)));
            } else {
                try {
                    Thread.sleep(Math.min(sim - real + 1, 50));
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return true;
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
