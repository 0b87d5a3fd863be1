// Stand-in for the Baidu search SDK's PoiSearch. It searches the place list it is given
// (setPlaces, BD-09) instead of the Baidu servers: names containing one of the '$' separated
// keywords, in the city, the rectangle or the circle asked for (nearby matches sorted by their
// computed distance), one page of pageCapacity from pageNum (0-based). No match at all is
// RESULT_NOT_FOUND. The result arrives on the main thread.
package com.baidu.mapapi.search.poi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {
    private static final List<PoiInfo> PLACES = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    /** The places searches look in (BD-09). */
    public static void setPlaces(List<PoiInfo> places) {
        synchronized (PLACES) {
            PLACES.clear();
            if (places != null) {
                PLACES.addAll(places);
            }
        }
    }

    public static List<PoiInfo> places() {
        synchronized (PLACES) {
            return new ArrayList<>(PLACES);
        }
    }

    /** Metres between two points. */
    public static int distance(LatLng a, LatLng b) {
        float[] out = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, out);
        return Math.round(out[0]);
    }

    /** True when one of the '$' or '|' separated keywords is part of text; an empty keyword matches all. */
    public static boolean matches(String keyword, String text) {
        if (TextUtils.isEmpty(keyword)) {
            return true;
        }
        if (text == null) {
            return false;
        }
        for (String part : keyword.split("[|$]")) {
            String p = part.trim();
            if (!p.isEmpty() && text.toLowerCase().contains(p.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** True when no city is asked for, or either name contains the other. */
    public static boolean inCity(String city, String placeCity) {
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(placeCity)) {
            return true;
        }
        return placeCity.contains(city) || city.contains(placeCity);
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo info : places()) {
            if (matches(option.keyword, info.name)) {
                int d = distance(option.location, info.location);
                if (d <= option.radius) {
                    found.add(info.withDistance(d));
                }
            }
        }
        Collections.sort(found, (a, b) -> Integer.compare(a.distance, b.distance));
        return post(found, option.pageCapacity, option.pageNum);
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || TextUtils.isEmpty(option.city)) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo info : places()) {
            if (matches(option.keyword, info.name) && inCity(option.city, info.city)) {
                found.add(info);
            }
        }
        return post(found, option.pageCapacity, option.pageNum);
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        if (option == null || option.bound == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo info : places()) {
            if (matches(option.keyword, info.name) && option.bound.contains(info.location)) {
                found.add(info);
            }
        }
        return post(found, option.pageCapacity, option.pageNum);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private boolean post(List<PoiInfo> found, int pageCapacity, int pageNum) {
        if (destroyed) {
            return false;
        }
        int size = Math.max(pageCapacity, 1);
        int from = Math.min(pageNum * size, found.size());
        int to = Math.min(from + size, found.size());
        final PoiResult result = new PoiResult(found.isEmpty() ? null : new ArrayList<>(found.subList(from, to)), pageNum, found.size());
        result.error = found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        handler.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }
}
