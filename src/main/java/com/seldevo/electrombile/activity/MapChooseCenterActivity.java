/*
 * Lets the user pick a place on a map and returns its name to the caller. The map opens on the
 * stored Constant.lat/Constant.lng at zoom 14. Each time the map loads or stops moving, the centre
 * is reverse-geocoded and up to ten nearby places fill the list. A submitted query runs a keyword
 * search inside Constant.city, lists up to ten hits and moves the map to the first hit. Both
 * result paths clear and refill the one shared list_poi and attach a new PoiAdapter over it.
 * Tapping a row sends back the city plus the place name with result code 1.
 */
package com.seldevo.electrombile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.adapter.PoiAdapter;
import com.seldevo.electrombile.bean.Constant;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class MapChooseCenterActivity extends Activity implements OnGetGeoCoderResultListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private GeoCoder mSearch = null;
    /**
     * Current map centre: starts from the stored coordinates and is replaced after each pan.
     */
    private LatLng cenpt;

    private PoiCitySearchOption poiCitySearchOption;
    private PoiSearch mPoiSearch;

    private LinearLayout back;
    private ListView lv_poi;
    private SearchView mSearchView;

    /**
     * One list shared by the search and reverse-geocode callbacks; whichever result comes last
     * decides the rows.
     */
    private List<PoiInfo> list_poi = new ArrayList<PoiInfo>();
    private PoiAdapter pa;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mapchoose);
        mContext = this;

        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.showZoomControls(false);
        lv_poi = (ListView) findViewById(R.id.lv_poi);
        lv_poi.setDivider(null);
        lv_poi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // The name is the city joined directly to the place name, so a city "杭州市" and a
                // place "西湖" give "杭州市西湖".
                i.putExtra("name", Constant.city + list_poi.get(position).name);
                // The result code is 1, not RESULT_OK (-1), so the caller must test for 1.
                setResult(1, i);
                finish();
            }
        });
        mBaiduMap = mMapView.getMap();
        back = (LinearLayout) findViewById(R.id.ic_map_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        cenpt = new LatLng(Constant.lat, Constant.lng);

        mPoiSearch = PoiSearch.newInstance();
        // poiListener is a field initialised when the object is built, so it already exists here.
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        mSearchView = (SearchView)findViewById(R.id.search_location);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search is limited to Constant.city, so a place in another city is not found.
                poiCitySearchOption = new PoiCitySearchOption().city(Constant.city).keyword(query);
                mPoiSearch.searchInCity(poiCitySearchOption);
                // Returning false leaves the SearchView free to run its own default handling after
                // the search starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        //设置缩放比例
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(14).build();
        // Places the map on the start point at zoom level 14; the search results later keep the
        // same zoom.
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        InitLocation();
        //开始监听 mBaiduMap 地图变化
        completeLis();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The geocoder, the POI search and the map view are released here, when the screen is
        // destroyed.
        mSearch.destroy();
        mPoiSearch.destroy();
        mMapView.onDestroy();
    }

    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

        @Override
        public void onGetPoiResult(PoiResult result) {
            // The list is cleared and the adapter notified first, so old rows vanish even when the
            // new search fails.
            list_poi.clear();
            if (pa != null) pa.notifyDataSetChanged();
            // Rows are added only when the search has no error and at least one hit; otherwise a
            // toast says nothing was found.
            if (result.error.equals(SearchResult.ERRORNO.NO_ERROR) && !result.getAllPoi().isEmpty()) {
                int x = result.getAllPoi().size();
                if (x > 0) {
                    // Keeps at most ten rows: 25 hits give 10 rows, 4 hits give 4.
                    if (x > 10) {
                        x = 10;
                    }
                    for (int i = 0;i<x;i++) {
                        list_poi.add(result.getAllPoi().get(i));
                    }
                    pa = new PoiAdapter(mContext,	list_poi);
                    lv_poi.setAdapter(pa);
                }
                // The map moves to the first hit, index 0, whether or not it appears in the capped
                // list.
                MapStatus mMapStatus = new MapStatus.Builder().target(result.getAllPoi().get(0).location).zoom(14).build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);
            }else{
                Toast.makeText(mContext, "范围内无信息", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult arg0) {

        }
    };

    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");//设置坐标类型为gcj02
        option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
    };

    /**
     * Wires two map events to reverse geocoding: the map's first load uses the start centre, and
     * each finished pan or zoom uses the new centre.
     */
    public void completeLis() {
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            public void onMapLoaded() {
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(cenpt));
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus arg0) {
            }

            public void onMapStatusChangeFinish(MapStatus arg0) {
                // The centre is read from the map itself, not from the callback argument, and
                // stored so later lookups use it.
                cenpt = mBaiduMap.getMapStatus().target;
                System.out.println("*****************lat = " + cenpt.latitude);
                System.out.println("*****************lng = " + cenpt.longitude);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(cenpt));
            }
            public void onMapStatusChange(MapStatus arg0) {
            }
        });
    };

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    /**
     * Fills the list from the places near the reverse-geocoded centre, capped at ten like the
     * search results. With no error but an empty list, the rows stay empty and no toast appears.
     * This path never moves the map.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        list_poi.clear();
        if (pa != null) pa.notifyDataSetChanged();
        if (result.error.equals(SearchResult.ERRORNO.NO_ERROR)) {
            int x = result.getPoiList().size();
            if (x > 0) {
                if (x > 10) {
                    x = 10;
                }
                for (int i = 0;i<x;i++) {
                    list_poi.add(result.getPoiList().get(i));
                }
                pa = new PoiAdapter(mContext,	list_poi);
                lv_poi.setAdapter(pa);
            }
        }else{
            Toast.makeText(mContext, "范围内无信息", Toast.LENGTH_SHORT).show();
        }
    }
}
