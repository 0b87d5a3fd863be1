/*
 * Runs the same four lookups (POI search, input suggestions, address to coordinate and coordinate
 * to address) through the Tencent location search SDK. Each callback-based request is wrapped in
 * an RxJava Observable that sends a new request per subscription, and all calls share a single
 * TencentSearch built in the constructor. onSuccess emits one converted result and completes only
 * when the response is the expected result type. Any other object, a null body, or onFailure
 * becomes an IMapSearchClient error whose code comes from transformErrorCode. Coordinates are
 * converted between the app's LatLng and the SDK's type in both directions.
 */
package com.zalmevel.maplocation.search.client;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.zalmevel.maplocation.R;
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

public class TxSearchClient implements IMapSearchClient {

    /**
     * Created once from the constructor's Context and reused by every request.
     */
    private TencentSearch tencentSearch;
    /**
     * Used only to read the fallback keyword string resource in search.
     */
    private Context mContext;

    public TxSearchClient(Context context) {
        tencentSearch = new TencentSearch(context);
        mContext = context;
    }

    @Override
    public Observable<PoiSearchResult> search(final PoiSearchParam param) {
        return Observable.create(emitter -> {
            SearchParam searchParam = new SearchParam();
            // An empty or null keyword is replaced in place on the param with a string resource.
            // The getKeyword calls below and in the callback both see the substituted value, and
            // the caller's param object stays changed.
            if (TextUtils.isEmpty(param.getKeyword())) {
                try {
                    param.keyword(mContext.getString(R.string.map_location_tx_search));
                } catch (Exception e) {
                    // If the resource lookup throws, the error is only printed and the search goes
                    // ahead with the original keyword.
                    e.printStackTrace();
                }
            }
            searchParam.keyword(param.getKeyword());
            // The region and nearby bounds call autoExtend(false), while the rectangle bound does
            // not. Because there is no default branch, a type not listed here sends the query with
            // only a keyword and no boundary.
            switch (param.getType()) {
                case region:
                    searchParam.boundary(new SearchParam.Region(param.getRegion()).autoExtend(false));
                    break;
                case nearBy:
                    searchParam.boundary(new SearchParam.Nearby(param.getPoint().toTxMapLatLng(), param.getRadius())
                            .autoExtend(false));
                    break;
                case rectangle:
                    searchParam.boundary(new SearchParam.Rectangle(param.getWestSouth().toTxMapLatLng(),
                            param.getEastNorth().toTxMapLatLng()));
                    break;
            }

            tencentSearch.search(searchParam, new HttpResponseListener<BaseObject>() {
                @Override
                public void onSuccess(int statusCode, BaseObject baseObject) {
                    // instanceof is also false for null, so a null body reaches the else branch
                    // and reports "result null". A body of the wrong type reports its toString.
                    if (baseObject instanceof SearchResultObject) {
                        emitter.onNext(PoiSearchResult.fromTxPoiResult((SearchResultObject) baseObject,
                                param.getKeyword()));
                        emitter.onComplete();
                    } else {
                        emitter.onError(IMapSearchClient.error(transformErrorCode(statusCode), "search",
                                baseObject == null ? "result null" : baseObject.toString()));
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg, Throwable throwable) {
                    // The error is emitted before the stack trace is printed. The trace only logs
                    // and does not change what subscribers receive.
                    emitter.onError(IMapSearchClient.error(transformErrorCode(statusCode), "search", msg));
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                }
            });
        });
    }

    @Override
    public Observable<SuggestionResult> suggestion(final SuggestionParam param) {
        // Unlike search, there is no keyword fallback here; the query comes straight from
        // param.buildTxQuery.
        return Observable.create(emitter -> tencentSearch.suggestion(param.buildTxQuery(),
                new HttpResponseListener<BaseObject>() {
                    @Override
                    public void onSuccess(int statusCode, BaseObject baseObject) {
                        if (baseObject instanceof SuggestionResultObject) {
                            SuggestionResultObject resultObject = (SuggestionResultObject) baseObject;
                            emitter.onNext(SuggestionResult.fromTxResult(resultObject));
                            emitter.onComplete();
                        } else {
                            emitter.onError(IMapSearchClient.error(transformErrorCode(statusCode), "suggestion", baseObject == null ? "result null" : baseObject.toString()));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg, Throwable throwable) {
                        emitter.onError(IMapSearchClient.error(transformErrorCode(statusCode), "suggestion", msg));
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }
                }));

    }

    @Override
    public Observable<Address2GeoResult> address2geo(final Address2GeoParam param) {
        return Observable.create(emitter -> tencentSearch.address2geo(param.toTxGeoParam(), new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                if (baseObject instanceof Address2GeoResultObject) {
                    Address2GeoResultObject txObject = (Address2GeoResultObject) baseObject;
                    // A well-typed response with no coordinate falls through to the same error as
                    // a wrong response type, using the object's toString as the message.
                    if (txObject.result.latLng != null) {
                        // transformTxMapLatLng converts the SDK's coordinate back into the app's
                        // LatLng, reversing the toTxMapLatLng conversion used for request params.
                        emitter.onNext(new Address2GeoResult(LatLng.transformTxMapLatLng(txObject.result.latLng)));
                        emitter.onComplete();
                        return;
                    }
                }
                emitter.onError(IMapSearchClient.error(transformErrorCode(statusCode), "address2geo", baseObject == null ? "result null!" : baseObject.toString()));
            }

            @Override
            public void onFailure(int statusCode, String msg, Throwable throwable) {
                emitter.onError(IMapSearchClient.error(transformErrorCode(statusCode), "address2geo", msg));
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }
        }));
    }

    @Override
    public Observable<Geo2AddressResult> geo2address(final Geo2AddressParam param) {
        return Observable.create(emitter -> tencentSearch.geo2address(param.toTxGeoParam(), new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                if (baseObject instanceof Geo2AddressResultObject) {
                    Geo2AddressResultObject resultObject = (Geo2AddressResultObject) baseObject;
                    // Only the address text of the reverse-geocode result is passed on.
                    emitter.onNext(new Geo2AddressResult(resultObject.result.address));
                    emitter.onComplete();
                } else {
                    emitter.onError(IMapSearchClient.error(transformErrorCode(statusCode), "geo2address", baseObject == null ? "result null!" : baseObject.toString()));
                }
            }

            @Override
            public void onFailure(int statusCode, String msg, Throwable throwable) {
                emitter.onError(IMapSearchClient.error(transformErrorCode(statusCode), "geo2address", msg));
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }
        }));
    }

    // Maps Tencent result codes to the client's error codes.
    final int transformErrorCode(int code) {
        // Only -1 and 311 map to 4; every other status maps to 3, including statuses delivered
        // through onSuccess with a wrong body. For example, 311 maps to 4 and 200 maps to 3.
        if (code == -1 || code == 311) return 4;
        return 3;
    }

}
