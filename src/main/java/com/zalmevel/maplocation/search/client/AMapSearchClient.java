/*
 * Runs POI searches, input suggestions, geocoding and reverse geocoding through the AMap services
 * SDK, and exposes each one as an RxJava Observable. Each subscription starts a fresh asynchronous
 * request. Each method builds an SDK request from its param, attaches a listener and then fires
 * the async call. The listener emits one converted item followed by completion, or a single error.
 * A response counts as a success only when its code is 1000 and its result is non-null; failures
 * become IMapSearchClient errors whose code comes from getErrorCode and which are tagged with the
 * operation name.
 */
package com.zalmevel.maplocation.search.client;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.search.param.Address2GeoParam;
import com.zalmevel.maplocation.search.param.Geo2AddressParam;
import com.zalmevel.maplocation.search.param.PoiSearchParam;
import com.zalmevel.maplocation.search.param.SuggestionParam;
import com.zalmevel.maplocation.search.pojo.Address2GeoResult;
import com.zalmevel.maplocation.search.pojo.Geo2AddressResult;
import com.zalmevel.maplocation.search.pojo.PoiSearchResult;
import com.zalmevel.maplocation.search.pojo.SuggestionResult;

import io.reactivex.Observable;

import java.util.List;

public class AMapSearchClient implements IMapSearchClient {
    /**
     * Held for the client's lifetime and handed to every SDK object the methods create.
     */
    private Context mContext;

    public AMapSearchClient(Context context) {
        mContext = context;
    }

    @Override
    public Observable<PoiSearchResult> search(final PoiSearchParam param) {
        return Observable.create(emitter -> {
            // The query and the PoiSearch are built inside create, so each subscription gets its
            // own instances.
            final PoiSearch.Query query = new PoiSearch.Query(param.getKeyword(), "", param.getRegion());
            final PoiSearch poiSearch = new PoiSearch(mContext, query);
            // The region type needs no bound because the region is already in the query. nearBy
            // bounds a circle of getRadius around getPoint, and rectangle bounds the box from the
            // south-west corner to the north-east corner.
            switch (param.getType()) {
                case region:
                    break;
                case nearBy:
                    poiSearch.setBound(new PoiSearch.SearchBound(
                            new LatLonPoint(param.getPoint().latitude,
                                    param.getPoint().longitude), param.getRadius()));
                    break;
                case rectangle:
                    poiSearch.setBound(new PoiSearch.SearchBound(
                            new LatLonPoint(param.getWestSouth().latitude, param.getWestSouth().longitude),
                            new LatLonPoint(param.getEastNorth().latitude, param.getEastNorth().longitude)));
                    break;
                default:
                    return;
            }
            // The listener must be attached before searchPOIAsyn below, since the SDK reports the
            // outcome only through it.
            poiSearch.setOnPoiSearchListener(new PoiCallback() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int code) {
                    // Both checks are needed: a 1000 code with a null result still goes to the
                    // error branch, whose message then reads "result null!".
                    if (code == 1000 && poiResult != null) {
                        emitter.onNext(PoiSearchResult.fromAMapPoiResult(poiResult, param.getKeyword()));
                        emitter.onComplete();
                    } else {
                        // The message only tells a missing result apart from a failing code; the
                        // numeric code always comes from getErrorCode.
                        emitter.onError(IMapSearchClient.error(getErrorCode(code), "PoiSearch",
                                poiResult == null ? "result null!" : "poi search failed"));
                    }
                }
            });
            poiSearch.searchPOIAsyn();
        });
    }

    @Override
    public Observable<SuggestionResult> suggestion(final SuggestionParam param) {
        // Follows the same per-subscription pattern as search, with the query taken from
        // param.buildAMapQuery and a new Inputtips object each time.
        return Observable.create(emitter -> {
            Inputtips inputTips = new Inputtips(mContext, param.buildAMapQuery());
            inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                @Override
                public void onGetInputtips(List<Tip> inputTipsList, int code) {
                    if (code == 1000 && inputTipsList != null) {
                        emitter.onNext(SuggestionResult.fromAMapResult(inputTipsList));
                        emitter.onComplete();
                    } else {
                        emitter.onError(IMapSearchClient.error(getErrorCode(code), "suggest", inputTipsList == null ? "result null!" : "failed"));
                    }
                }
            });
            inputTips.requestInputtipsAsyn();
        });
    }

    @Override
    public Observable<Address2GeoResult> address2geo(final Address2GeoParam param) {
        try {
            // The GeocodeSearch is constructed when address2geo is called, not on subscribe. An
            // exception from its constructor is therefore caught below and returned as an
            // already-failed Observable instead of escaping to the caller.
            final GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
            return Observable.create(emitter -> {
                // Every subscription sets its own listener on this one shared GeocodeSearch, so a
                // later subscription replaces an earlier one's listener.
                geocodeSearch.setOnGeocodeSearchListener(new GeoCallback() {
                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int code) {
                        if (result != null && code == 1000) {
                            List<GeocodeAddress> geocodeAddressList = result.getGeocodeAddressList();
                            // Only the first geocoded address is used. An empty list falls through
                            // to the error below with the message "geo failed".
                            if (!geocodeAddressList.isEmpty()) {
                                final LatLonPoint point = geocodeAddressList.get(0).getLatLonPoint();
                                emitter.onNext(new Address2GeoResult(new LatLng(point.getLatitude(), point.getLongitude())));
                                emitter.onComplete();
                                return;
                            }
                        }
                        // Reached for a non-1000 code, a null result, or an empty address list.
                        emitter.onError(IMapSearchClient.error(getErrorCode(code), "address2geo", result == null ? "result null!" : "geo failed"));
                    }
                });
                geocodeSearch.getFromLocationNameAsyn(param.toAMapGeoParam());
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return Observable.error(ex);
        }
    }

    @Override
    public Observable<Geo2AddressResult> geo2address(final Geo2AddressParam param) {
        try {
            // Constructed eagerly for the same reason as in address2geo, so a failure in the
            // constructor becomes Observable.error.
            final GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
            return Observable.create(emitter -> {
                geocodeSearch.setOnGeocodeSearchListener(new GeoCallback() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int code) {
                        // A success code with a null RegeocodeAddress is reported separately as
                        // "address null". Its code is getErrorCode(1000), which yields 0.
                        if (code == 1000 && result != null) {
                            RegeocodeAddress regeocode = result.getRegeocodeAddress();
                            if (regeocode != null) {
                                emitter.onNext(new Geo2AddressResult(regeocode.getFormatAddress()));
                                emitter.onComplete();
                            } else {
                                emitter.onError(IMapSearchClient.error(getErrorCode(code), "geo2address", "address null"));
                            }
                        } else {
                            emitter.onError(IMapSearchClient.error(getErrorCode(code), "geo2address", result == null ? "result null!" : "regeo failed"));
                        }
                    }
                });
                geocodeSearch.getFromLocationAsyn(param.toAMapGeoParam());
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return Observable.error(ex);
        }
    }

    // Maps AMap result codes to the client's error codes.
    final int getErrorCode(int amapCode) {
        // Codes up to and including 1000 give 0. For example, 1000 maps to 0.
        if (amapCode <= 1000) return 0;
        // Codes 1001 through 1099 give 4; for example, 1050 maps to 4.
        if (amapCode < 1100) return 4;
        // Only 1802 gives 2; its neighbours 1801 and 1803 fall through to 3.
        if (amapCode == 1802) return 2;
        // Only 1804 and 1806 give 1.
        if (amapCode == 1804 || amapCode == 1806)
            return 1;
        // Every remaining code gives 3, for example 1100 or 1805.
        return 3;
    }

    /**
     * Gives empty bodies for both POI callbacks, so the anonymous listener in search overrides
     * only onPoiSearched.
     */
    static class PoiCallback implements PoiSearch.OnPoiSearchListener {
        @Override
        public void onPoiSearched(PoiResult poiResult, int code) {
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int code) {
        }
    }

    /**
     * Gives empty bodies for both geocode callbacks, so address2geo and geo2address each override
     * only the callback for their own direction.
     */
    static class GeoCallback implements GeocodeSearch.OnGeocodeSearchListener {
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
        }
    }
}
