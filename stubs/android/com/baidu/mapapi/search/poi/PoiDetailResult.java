// Stand-in for the Baidu POI search SDK (a Baidu web service; not served here): a place's details (never asked for).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
