// Stand-in for JPush (a push service with an app key; not served here): nothing to set up, no pushes arrive.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
