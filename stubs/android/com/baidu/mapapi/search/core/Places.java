// Stand-in helper for the Baidu search and location SDKs (not part of the SDK; the services are not served here):
// the places file baidu-places.txt beside this class (name|province|city|district|street|number|lat|lng), from
// which the geocoder, the POI search and the location client answer.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Places {
    public static class Place {
        public String name, province, city, district, street, number;
        public LatLng location;

        public String address() {
            return province + (province.equals(city) ? "" : city) + district + street + number;
        }

        public PoiInfo poi() {
            PoiInfo p = new PoiInfo();
            p.name = name;
            p.address = address();
            p.city = city;
            p.location = location;
            return p;
        }
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places != null) return places;
        places = new ArrayList<>();
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("baidu-places.txt"), "UTF-8"));
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.split("\\|", -1);
                if (line.startsWith("#") || f.length < 8) continue;
                Place p = new Place();
                p.name = f[0];
                p.province = f[1];
                p.city = f[2];
                p.district = f[3];
                p.street = f[4];
                p.number = f[5];
                p.location = new LatLng(Double.parseDouble(f[6]), Double.parseDouble(f[7]));
                places.add(p);
            }
            r.close();
        } catch (Exception e) {
            throw new IllegalStateException("baidu-places.txt not readable", e);
        }
        return places;
    }

    /** 按到该点的距离由近到远排列 */
    public static List<Place> byDistance(final LatLng point) {
        List<Place> list = new ArrayList<>(all());
        Collections.sort(list, new Comparator<Place>() {
            public int compare(Place a, Place b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
        return list;
    }

    public static Place nearest(LatLng point) {
        List<Place> list = byDistance(point);
        return list.isEmpty() ? null : list.get(0);
    }

    /** 城市名可带或不带“市”；未给城市时不限 */
    public static boolean inCity(Place p, String city) {
        return city == null || city.isEmpty() || p.city.replace("市", "").equals(city.replace("市", ""));
    }

    /** 大圆距离，单位米 */
    public static double distance(LatLng a, LatLng b) {
        double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h)));
    }
}
