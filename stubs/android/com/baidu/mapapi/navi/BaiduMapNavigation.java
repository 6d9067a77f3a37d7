// Stand-in for the Baidu navigation SDK (opens Baidu's web navigation page; not served here): opens nothing.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
    }
}
