// Stand-in for the Baidu map SDK (needs a device, native libraries and a key; not served here): nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
