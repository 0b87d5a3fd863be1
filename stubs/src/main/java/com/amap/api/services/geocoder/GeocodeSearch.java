// Stand-in for the AMap search SDK's GeocodeSearch, working on the place list PoiSearch is given.
// Geocoding finds the first place whose address or name matches the asked address (in the asked
// city); reverse geocoding takes the nearest place within the query radius and reports its address
// as city + district + address + name. Nothing found is code 1901 (no data). Results
// arrive on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NO_DATA = 1901;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        PoiItem nearest = null;
        int best = Integer.MAX_VALUE;
        for (PoiItem item : PoiSearch.places()) {
            // The query's coordinate type is ignored, so a point marked GeocodeSearch.GPS is
            // compared with the GCJ-02 places unconverted; the AMap SDK accepts GPS points as
            // such.
            int d = PoiSearch.distance(query.getPoint(), item.getLatLonPoint());
            if (d <= query.getRadius() && d < best) {
                best = d;
                nearest = item;
            }
        }
        final RegeocodeResult result;
        final int code;
        if (nearest != null) {
            String format = nearest.getCityName() + nearest.getAdName() + nearest.getSnippet() + nearest.getTitle();
            result = new RegeocodeResult(query, new RegeocodeAddress(format, nearest.getProvinceName(), nearest.getCityName(), nearest.getAdName()));
            code = CODE_SUCCESS;
        } else {
            result = new RegeocodeResult(query, null);
            code = CODE_NO_DATA;
        }
        // The search above runs on the calling thread, and only the callback is deferred to the
        // main looper; the SDK searches in the background.
        handler.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(result, code);
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        List<GeocodeAddress> found = new ArrayList<>();
        String name = query.getLocationName();
        if (!TextUtils.isEmpty(name)) {
            for (PoiItem item : PoiSearch.places()) {
                if (PoiSearch.inCity(query.getCity(), item.getCityName()) && sameAddress(name, item)) {
                    found.add(new GeocodeAddress(item.getSnippet(), item.getLatLonPoint()));
                }
            }
        }
        final GeocodeResult result = new GeocodeResult(query, found);
        final int code = found.isEmpty() ? CODE_NO_DATA : CODE_SUCCESS;
        handler.post(() -> {
            if (listener != null) {
                listener.onGeocodeSearched(result, code);
            }
        });
    }

    private static boolean sameAddress(String asked, PoiItem item) {
        return contains(asked, item.getSnippet()) || contains(asked, item.getTitle());
    }

    private static boolean contains(String a, String b) {
        return !TextUtils.isEmpty(b) && (a.contains(b) || b.contains(a));
    }
}
