// Stand-in for the Baidu geocoding SDK (a Baidu web service; not served here): answers from the places file
// (see search.core.Places) on the main looper: a point gets the nearest place's address, and the places of
// that city, nearest first.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) return false;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        Places.Place near = Places.nearest(option.location);
        if (near == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.address = near.address();
            ReverseGeoCodeResult.AddressComponent c = new ReverseGeoCodeResult.AddressComponent();
            c.province = near.province;
            c.city = near.city;
            c.district = near.district;
            c.street = near.street;
            c.streetNumber = near.number;
            result.addressDetail = c;
            for (Places.Place p : Places.byDistance(option.location)) {
                if (p.city.equals(near.city)) result.poiList.add(p.poi());
            }
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
