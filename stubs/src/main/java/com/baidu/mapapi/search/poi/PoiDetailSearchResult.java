// Stand-in for the Baidu search SDK's PoiDetailSearchResult (detail and indoor searches are not used by the app).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
