// Stand-in for the Baidu location SDK (needs a device and a key; not served here): the phone's position comes
// from the system property "electrombile.location" ("lat,lng", default 22.543,114.058 in Shenzhen) and is handed
// to the listeners on the main looper after start(), again every scan span; the province and city (if asked for)
// are those of the nearest place in the places file.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        public void run() {
            if (!started) return;
            BDLocation location = locate();
            for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(fix);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    private BDLocation locate() {
        String[] ll = System.getProperty("electrombile.location", "22.543,114.058").split(",");
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(ll[0].trim());
        location.longitude = Double.parseDouble(ll[1].trim());
        location.locType = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        if (option.isNeedAddress) {
            Places.Place near = Places.nearest(new LatLng(location.latitude, location.longitude));
            if (near != null) {
                location.province = near.province;
                location.city = near.city;
            }
        }
        return location;
    }
}
