// Stand-in for the Tencent search SDK's TencentSearch. It answers from the place list it is given
// (setPlaces, GCJ-02) instead of the Tencent servers: search matches names containing one of the '|' separated keywords
// within the region, circle (sorted by computed distance) or rectangle; suggestion matches names in
// the region; address2geo finds the place whose address or name matches; geo2address takes the
// nearest place within 1000 m. Nothing found for a geocode is onFailure(404). Replies arrive on the
// main thread with status 0.
package com.tencent.lbssearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TencentSearch {
    public static final int STATUS_NOT_FOUND = 404;
    private static final int REVERSE_RADIUS = 1000;
    private static final List<SearchResultObject.SearchResultData> PLACES = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    /** The places searches look in (GCJ-02). */
    public static void setPlaces(List<SearchResultObject.SearchResultData> places) {
        synchronized (PLACES) {
            PLACES.clear();
            if (places != null) {
                PLACES.addAll(places);
            }
        }
    }

    /**
     * places() and setPlaces exist only in this stub; the SDK's TencentSearch has neither.
     * places() hands back a copy taken under the lock, so a search can loop over it while another
     * thread replaces the list through setPlaces.
     */
    public static List<SearchResultObject.SearchResultData> places() {
        synchronized (PLACES) {
            return new ArrayList<>(PLACES);
        }
    }

    public void search(SearchParam param, final HttpResponseListener<BaseObject> listener) {
        List<SearchResultObject.SearchResultData> found = new ArrayList<>();
        SearchParam.Boundary boundary = param.boundary;
        for (SearchResultObject.SearchResultData place : places()) {
            if (!matches(param.keyword, place.title)) {
                continue;
            }
            if (boundary instanceof SearchParam.Region) {
                if (inCity(((SearchParam.Region) boundary).city, place.city)) {
                    found.add(place);
                }
            } else if (boundary instanceof SearchParam.Nearby) {
                SearchParam.Nearby nearby = (SearchParam.Nearby) boundary;
                float d = distance(nearby.center, place.latLng);
                if (d <= nearby.radius) {
                    SearchResultObject.SearchResultData copy = new SearchResultObject.SearchResultData(place.id, place.title, place.address, place.city, place.latLng);
                    copy.province = place.province;
                    copy.district = place.district;
                    copy._distance = d;
                    found.add(copy);
                }
            } else if (boundary instanceof SearchParam.Rectangle) {
                SearchParam.Rectangle r = (SearchParam.Rectangle) boundary;
                LatLng p = place.latLng;
                if (p.latitude >= r.southWest.latitude && p.latitude <= r.northEast.latitude
                        && p.longitude >= r.southWest.longitude && p.longitude <= r.northEast.longitude) {
                    found.add(place);
                }
            } else {
                found.add(place);
            }
        }
        if (boundary instanceof SearchParam.Nearby) {
            Collections.sort(found, (a, b) -> Float.compare(a._distance, b._distance));
        }
        SearchResultObject result = new SearchResultObject();
        result.message = "query ok";
        result.count = found.size();
        result.data = found;
        success(listener, result);
    }

    public void suggestion(SuggestionParam param, final HttpResponseListener<BaseObject> listener) {
        List<SuggestionResultObject.SuggestionData> found = new ArrayList<>();
        if (!TextUtils.isEmpty(param.keyword)) {
            for (SearchResultObject.SearchResultData place : places()) {
                if (matches(param.keyword, place.title) && inCity(param.region, place.city)) {
                    SuggestionResultObject.SuggestionData data = new SuggestionResultObject.SuggestionData();
                    data.id = place.id;
                    data.title = place.title;
                    data.address = place.address;
                    data.city = place.city;
                    data.latLng = place.latLng;
                    found.add(data);
                }
            }
        }
        SuggestionResultObject result = new SuggestionResultObject();
        result.message = "query ok";
        result.count = found.size();
        result.data = found;
        success(listener, result);
    }

    public void address2geo(Address2GeoParam param, final HttpResponseListener<BaseObject> listener) {
        for (SearchResultObject.SearchResultData place : places()) {
            if (!TextUtils.isEmpty(param.address) && inCity(param.region, place.city)
                    && (contains(param.address, place.address) || contains(param.address, place.title))) {
                Address2GeoResultObject result = new Address2GeoResultObject();
                result.message = "query ok";
                result.result.title = place.title;
                result.result.latLng = place.latLng;
                success(listener, result);
                return;
            }
        }
        failure(listener, "no place matches the address");
    }

    public void geo2address(Geo2AddressParam param, final HttpResponseListener<BaseObject> listener) {
        SearchResultObject.SearchResultData nearest = null;
        float best = Float.MAX_VALUE;
        for (SearchResultObject.SearchResultData place : places()) {
            float d = distance(param.location, place.latLng);
            if (d <= REVERSE_RADIUS && d < best) {
                best = d;
                nearest = place;
            }
        }
        if (nearest == null) {
            failure(listener, "no place near the point");
            return;
        }
        Geo2AddressResultObject result = new Geo2AddressResultObject();
        result.message = "query ok";
        result.result.location = param.location;
        result.result.address = nonNull(nearest.city) + nonNull(nearest.district) + nonNull(nearest.address);
        success(listener, result);
    }

    private void success(final HttpResponseListener<BaseObject> listener, final BaseObject result) {
        handler.post(() -> listener.onSuccess(result.status, result));
    }

    private void failure(final HttpResponseListener<BaseObject> listener, final String message) {
        handler.post(() -> listener.onFailure(STATUS_NOT_FOUND, message, null));
    }

    private static float distance(LatLng a, LatLng b) {
        float[] out = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, out);
        return out[0];
    }

    private static boolean matches(String keyword, String text) {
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

    private static boolean inCity(String city, String placeCity) {
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(placeCity)) {
            return true;
        }
        return placeCity.contains(city) || city.contains(placeCity);
    }

    private static boolean contains(String a, String b) {
        return !TextUtils.isEmpty(b) && (a.contains(b) || b.contains(a));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
