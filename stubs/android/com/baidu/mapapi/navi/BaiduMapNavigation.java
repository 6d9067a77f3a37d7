// Stand-in for the Baidu navigation SDK (opens Baidu's web navigation page; not served here): hands the route's
// web page (start and end as coordinates) to the browser with an ACTION_VIEW intent, as the SDK does.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.map.baidu.com/direction?origin=latlng:"
                + option.startPoint.latitude + "," + option.startPoint.longitude + "&destination=latlng:"
                + option.endPoint.latitude + "," + option.endPoint.longitude + "&mode=driving&output=html"));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
