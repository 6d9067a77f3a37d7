/*
 * Keeps the context passed in; it has no other state or behavior.
 */
package com.seldevo.electrombile.view.banner;

import android.content.Context;

/**
 * 定位服务（应用启动时创建并保存在 BaseApplication 中，定位由各界面自己的 LocationClient 完成）
 */
public class LocationService {

    private final Context context;

    public LocationService(Context context) {
        this.context = context;
    }
}
