/*
 * Converts each SDK's POI search answer into a single list of PoiData, keeping the SDK's order and
 * the keyword the caller passes in. The three static factories share one shape: they start an
 * empty result, return it unchanged when the answer or its list is null, and otherwise add one
 * PoiData per item. An empty dataList therefore covers both no answer and an answer without items.
 */
package com.zalmevel.maplocation.search.pojo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.baidu.mapapi.search.core.PoiInfo;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.zalmevel.maplocation.map.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 与地图无关的 POI 检索结果，按检索结果的顺序；keyword 为实际检索的关键字
 */
public class PoiSearchResult {

    public final String keyword;
    /**
     * The reference is final but the list is not, so the factories append to it after
     * construction.
     */
    public final List<PoiData> dataList = new ArrayList<>();

    public PoiSearchResult(String keyword) {
        this.keyword = keyword;
    }

    public static PoiSearchResult fromAMapPoiResult(com.amap.api.services.poisearch.PoiResult data, String keyword) {
        PoiSearchResult result = new PoiSearchResult(keyword);
        if (data == null || data.getPois() == null) {
            return result;
        }
        for (PoiItem item : data.getPois()) {
            LatLonPoint point = item.getLatLonPoint();
            // A missing AMap point becomes a null LatLng rather than an exception, and getDistance
            // is passed through as is.
            result.dataList.add(new PoiData(item.getTitle(), item.getSnippet(),
                    point == null ? null : new LatLng(point.getLatitude(), point.getLongitude()), item.getDistance()));
        }
        return result;
    }

    public static PoiSearchResult fromBdPoiResult(com.baidu.mapapi.search.poi.PoiResult data, String keyword) {
        PoiSearchResult result = new PoiSearchResult(keyword);
        // 没有结果(RESULT_NOT_FOUND)时列表为 null
        if (data == null || data.getAllPoi() == null) {
            return result;
        }
        for (PoiInfo item : data.getAllPoi()) {
            // Baidu's location goes through transformBdMapLatLng, so a null location also becomes
            // null; the distance is used as given.
            result.dataList.add(new PoiData(item.name, item.address, LatLng.transformBdMapLatLng(item.location), item.distance));
        }
        return result;
    }

    public static PoiSearchResult fromTxPoiResult(SearchResultObject data, String keyword) {
        PoiSearchResult result = new PoiSearchResult(keyword);
        if (data == null || data.data == null) {
            return result;
        }
        for (SearchResultObject.SearchResultData item : data.data) {
            // Tencent's distance is a fractional value rounded to the nearest metre; for example,
            // 152.5 becomes 153.
            result.dataList.add(new PoiData(item.title, item.address, LatLng.transformTxMapLatLng(item.latLng), Math.round(item._distance)));
        }
        return result;
    }

    /**
     * 一个 POI：名称、地址、坐标，以及到周边检索中心的距离(米，未知为 -1)
     */
    public static class PoiData {
        public final String name;
        public final String address;
        public final LatLng latLng;
        /**
         * Copied straight from the SDK item, so any -1 comes from the SDK itself.
         */
        public final int distance;

        public PoiData(String name, String address, LatLng latLng, int distance) {
            this.name = name;
            this.address = address;
            this.latLng = latLng;
            this.distance = distance;
        }
    }
}
