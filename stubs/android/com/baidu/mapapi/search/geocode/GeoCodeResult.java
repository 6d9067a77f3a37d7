// Stand-in for the Baidu geocoding SDK (a Baidu web service; not served here): a geocoding answer.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
