/*
 * Converts place-suggestion results from three map providers' search SDKs into one
 * provider-neutral list of SuggestionData entries, each holding a name, a district or address, and
 * a coordinate that may be null. Each static factory builds a fresh result and returns it empty
 * when the provider's suggestion list is null.
 */
package com.zalmevel.maplocation.search.pojo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.zalmevel.maplocation.map.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult {

    /**
     * Only the factories fill it. The reference is final, but the list itself stays mutable, so
     * holders can still add or clear entries.
     */
    public final List<SuggestionData> dataList = new ArrayList<>();

    /**
     * An AMap tip without a point is kept with a null coordinate rather than skipped, so there is
     * one entry per tip, in the same order.
     */
    public static SuggestionResult fromAMapResult(List<Tip> data) {
        SuggestionResult result = new SuggestionResult();
        if (data == null) {
            return result;
        }
        for (Tip item : data) {
            LatLonPoint point = item.getPoint();
            LatLng latLng = null;
            if (point != null) {
                latLng = new LatLng(
                        point.getLatitude(),
                        point.getLongitude()
                );
            }
            result.dataList.add(new SuggestionData(
                    item.getName(),
                    item.getDistrict(),
                    latLng
            ));
        }
        return result;
    }

    /**
     * Each Tencent suggestion maps title to name and address to district, with the coordinate
     * converted through LatLng.transformTxMapLatLng. An empty result comes back when data.data is
     * null.
     */
    public static SuggestionResult fromTxResult(SuggestionResultObject data) {
        List<SuggestionResultObject.SuggestionData> dataList = data.data;

        SuggestionResult result = new SuggestionResult();
        if (dataList == null) {
            return result;
        }

        for (SuggestionResultObject.SuggestionData item : dataList) {
            result.dataList.add(new SuggestionData(
                    item.title,
                    item.address,
                    LatLng.transformTxMapLatLng(item.latLng)
            ));
        }

        return result;
    }

    /**
     * Returns empty when either the Baidu result or its suggestion list is null. Otherwise key
     * becomes the name and pt is converted with transformBdMapLatLng.
     */
    public static SuggestionResult fromBdResult(com.baidu.mapapi.search.sug.SuggestionResult data) {
        SuggestionResult result = new SuggestionResult();
        if (data == null || data.getAllSuggestions() == null) {
            return result;
        }
        for (com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo item : data.getAllSuggestions()) {
            result.dataList.add(new SuggestionData(item.key, item.district, LatLng.transformBdMapLatLng(item.pt)));
        }
        return result;
    }
}
