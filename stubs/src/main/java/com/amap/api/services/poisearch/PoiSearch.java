// Stand-in for the AMap search SDK's PoiSearch. It searches the place list it is given
// (setPlaces) instead of the AMap servers: names containing one of the keywords ('|' or '$'
// separated; an empty keyword matches all), in the query's city, and within the bound; a round
// bound sorts the matches by their computed distance. The result arrives on the main thread with
// code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {
    public static final int CODE_SUCCESS = 1000;

    private static final List<PoiItem> PLACES = new ArrayList<>();

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        /**
         * This stub never calls onPoiItemSearched; it lacks searchPOIIdAsyn, which fills it in the
         * SDK.
         */
        void onPoiItemSearched(PoiItem item, int code);
    }

    /**
     * Has no paging (setPageSize, setPageNum), so every match comes back in one result.
     */
    public static class Query {
        private final String query;
        /**
         * Stored but never used in matching; the SDK filters results by this POI type.
         */
        private final String category;
        private final String city;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCity() {
            return city;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final LatLonPoint lowerLeft;
        private final LatLonPoint upperRight;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
            this.lowerLeft = null;
            this.upperRight = null;
        }

        public SearchBound(LatLonPoint lowerLeft, LatLonPoint upperRight) {
            this.center = null;
            this.radius = 0;
            this.lowerLeft = lowerLeft;
            this.upperRight = upperRight;
        }
    }

    /** The places searches look in (GCJ-02). */
    public static void setPlaces(List<PoiItem> places) {
        synchronized (PLACES) {
            PLACES.clear();
            if (places != null) {
                PLACES.addAll(places);
            }
        }
    }

    public static List<PoiItem> places() {
        synchronized (PLACES) {
            return new ArrayList<>(PLACES);
        }
    }

    /** Metres between two points. */
    public static int distance(LatLonPoint a, LatLonPoint b) {
        float[] out = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), out);
        return Math.round(out[0]);
    }

    /** True when one of the '|' or '$' separated keywords is part of text; an empty keyword matches all. */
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

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * search() runs on the calling thread, and only the callback is posted to the main looper; the
     * SDK searches in the background.
     */
    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(query, search());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, CODE_SUCCESS);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem item : places()) {
            if (!matches(query.getQueryString(), item.getTitle()) || !inCity(query.getCity(), item.getCityName())) {
                continue;
            }
            LatLonPoint p = item.getLatLonPoint();
            if (bound != null && bound.center != null) {
                int d = distance(bound.center, p);
                if (d <= bound.radius) {
                    found.add(item.withDistance(d));
                }
            } else if (bound != null) {
                if (p.getLatitude() >= bound.lowerLeft.getLatitude() && p.getLatitude() <= bound.upperRight.getLatitude()
                        && p.getLongitude() >= bound.lowerLeft.getLongitude() && p.getLongitude() <= bound.upperRight.getLongitude()) {
                    found.add(item);
                }
            } else {
                found.add(item);
            }
        }
        if (bound != null && bound.center != null) {
            Collections.sort(found, (a, b) -> Integer.compare(a.getDistance(), b.getDistance()));
        }
        return found;
    }
}
