// Stand-in for the Baidu search SDK's GeoCoder, working on PoiSearch's place list (BD-09).
// Geocoding finds the first place whose address or name matches the asked address (in the asked
// city); reverse geocoding takes the nearest place within the radius and reports its address as
// city + area + address + name. Nothing found is RESULT_NOT_FOUND. Results arrive on
// the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (option == null || TextUtils.isEmpty(option.address)) {
            return false;
        }
        PoiInfo match = null;
        for (PoiInfo info : PoiSearch.places()) {
            if (PoiSearch.inCity(option.city, info.city)
                    && (contains(option.address, info.address) || contains(option.address, info.name))) {
                match = info;
                break;
            }
        }
        final GeoCodeResult result = match == null ? new GeoCodeResult(null, option.address)
                : new GeoCodeResult(match.location, match.address);
        result.error = match == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        handler.post(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        PoiInfo nearest = null;
        int best = Integer.MAX_VALUE;
        for (PoiInfo info : PoiSearch.places()) {
            int d = PoiSearch.distance(option.location, info.location);
            // A point with no listed place within the radius gives RESULT_NOT_FOUND here, while
            // the SDK still returns the address of the point itself.
            if (d <= option.radius && d < best) {
                best = d;
                nearest = info;
            }
        }
        final ReverseGeoCodeResult result = nearest == null ? new ReverseGeoCodeResult(option.location, null, null)
                : new ReverseGeoCodeResult(option.location,
                nonNull(nearest.city) + nonNull(nearest.area) + nonNull(nearest.address) + nonNull(nearest.name),
                nearest.city);
        result.error = nearest == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        handler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static boolean contains(String a, String b) {
        return !TextUtils.isEmpty(b) && (a.contains(b) || b.contains(a));
    }
}
