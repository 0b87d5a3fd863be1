/*
 * Wraps the Baidu map SDK's POI search, keyword suggestion, geocoding and reverse geocoding as
 * RxJava Observables behind IMapSearchClient. Each public method gets an SDK searcher and
 * registers a listener before it starts the request. The listener turns the single SDK callback
 * into either onNext followed by onComplete, or onError. Nothing is sent to the SDK until an
 * observer subscribes, because the request call sits inside subscribe. Failures carry a number
 * from getErrorCode and a readable text from printSearchResult. Every searcher is destroyed once
 * its Observable terminates or is disposed.
 */
package com.zalmevel.maplocation.search.client;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.zalmevel.app.util.language.LanguageUtil;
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
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;

/**
 * Has no fields, so separate calls never share a searcher or a listener; all per-request state
 * lives in the SDK objects each method creates.
 */
public class BdSearchClient implements IMapSearchClient {

    /**
     * Builds one PoiSearch per call and picks nearby, city or rectangle search from the param's
     * type. The result reaches the observer only through the PoiCallback subclass, which maps the
     * SDK's PoiResult with PoiSearchResult.fromBdPoiResult.
     */
    @Override
    public Observable<PoiSearchResult> search(PoiSearchParam param) {
        // Created when search() is called rather than on subscribe, so the instance exists before
        // any observer does and is released by the doFinally below.
        final PoiSearch poiSearch = PoiSearch.newInstance();
        return Observable.create(new ObservableOnSubscribe<PoiSearchResult>() {
            @Override
            public void subscribe(ObservableEmitter<PoiSearchResult> subscriber) throws Exception {
                // 设置 POI 搜索回调
                String keyword = param.getKeyword();
                // TextUtils.isEmpty is true for both null and "". In either case the keyword
                // becomes a '$'-separated category list looked up by text id, with the built-in
                // text as fallback when no translation is found.
                if(TextUtils.isEmpty(keyword)){
                    keyword = LanguageUtil.getTextFromId("209004","公司企业$生活服务$教育培训$医疗$金融$汽车服务$交通设施$旅游景点$政府机构$行政地标");
                }
                // keyword may be reassigned above, so it is not effectively final; this final copy
                // lets the anonymous listener capture it and hand it to fromBdPoiResult.
                final String key = keyword;
                // The listener must be registered before any searchX call below, so the
                // asynchronous response has a receiver.
                poiSearch.setOnGetPoiSearchResultListener(new PoiCallback() {
                    @Override
                    public void onGetPoiResult(PoiResult result) {
                        // RESULT_NOT_FOUND is treated as success here. A keyword with no matches
                        // therefore emits a PoiSearchResult built from the empty SDK result and
                        // completes, instead of failing with code 5.
                        if (result != null && (result.error == SearchResult.ERRORNO.NO_ERROR || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND)) {
                            subscriber.onNext(PoiSearchResult.fromBdPoiResult(result,key));
                            subscriber.onComplete();
                        } else {
                            // A null result gives code 1 and the message "result null!"; any other
                            // error uses the mapped code and the error and status texts.
                            subscriber.onError(IMapSearchClient.error(getErrorCode(result), "PoiSearch", printSearchResult(result)));
                        }
                    }
                });
                // Each branch passes the same keyword, page capacity and page number and differs
                // only in how the search area is given.
                switch (param.getType()) {
                    // The app's LatLng centre is converted to the SDK's LatLng type, and the
                    // radius is passed unchanged.
                    case nearBy:
                        // POI 周边检索
                        poiSearch.searchNearby(new PoiNearbySearchOption()
                                .location(param.getPoint().toBdMapLatLng())
                                .radius(param.getRadius())
                                .keyword(keyword)
                                .pageCapacity(param.getPageCapacity())
                                .pageNum(param.getPageNum()));
                        break;
                    // The city search is limited only by the param's region string.
                    case region:
                        // POI 城市内检索
                        poiSearch.searchInCity(new PoiCitySearchOption()
                                .city(param.getRegion())
                                .keyword(keyword)
                                .pageCapacity(param.getPageCapacity())
                                .pageNum(param.getPageNum()));
                        break;
                    // The bounds are built by including two corners, so the box is whatever
                    // LatLngBounds.Builder derives from the west-south and east-north points.
                    case rectangle:
                        // POI 区域检索
                        poiSearch.searchInBound(new PoiBoundSearchOption()
                                .bound(new LatLngBounds.Builder()
                                        .include(param.getWestSouth().toBdMapLatLng()) // 设置矩形区域的西南角坐标
                                        .include(param.getEastNorth().toBdMapLatLng())   // 设置矩形区域的东北角坐标
                                        .build())
                                .keyword(keyword)
                                .pageCapacity(param.getPageCapacity())
                                .pageNum(param.getPageNum()));
                        break;
                    default:
                        break;
                }
            }
        }).doFinally(new Action() {
            // Releases the shared PoiSearch when the subscription completes, fails or is disposed.
            @Override
            public void run() throws Exception {
                poiSearch.destroy();
            }
        });
    }

    /**
     * Unlike the other methods, this one creates the SuggestionSearch inside subscribe, so each
     * subscription gets its own searcher and its own request.
     */
    @Override
    public Observable<SuggestionResult> suggestion(SuggestionParam param) {
        return Observable.create(new ObservableOnSubscribe<SuggestionResult>() {
            @Override
            public void subscribe(ObservableEmitter<SuggestionResult> subscriber) throws Exception {
                SuggestionSearch mSuggestionSearch = SuggestionSearch.newInstance();

                mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
                    @Override
                    public void onGetSuggestionResult(com.baidu.mapapi.search.sug.SuggestionResult res) {
                        // Only NO_ERROR counts as success. RESULT_NOT_FOUND becomes onError with
                        // code 5, which differs from how search() treats it.
                        if (res != null && res.error == SearchResult.ERRORNO.NO_ERROR) {
                            subscriber.onNext(SuggestionResult.fromBdResult(res));
                            subscriber.onComplete();
                        } else {
                            subscriber.onError(IMapSearchClient.error(getErrorCode(res), "suggestion", printSearchResult(res)));
                        }
                    }
                });
                // RxJava runs this cancellable when the observer disposes. The emitter also
                // disposes itself after onComplete or onError, so the searcher is destroyed on
                // every outcome.
                subscriber.setCancellable(mSuggestionSearch::destroy);
                // Sent last, after both the listener and the cleanup are in place.
                mSuggestionSearch.requestSuggestion(param.buildBdMapQuery());
            }
        });
    }

    /**
     * Resolves an address to coordinates using a GeoCoder whose forward-geocode callback is the
     * only one overridden.
     */
    @Override
    public Observable<Address2GeoResult> address2geo(Address2GeoParam param) {
        // Created once per address2geo call and shared by all subscriptions; destroyed when the
        // subscription ends, as in search().
        GeoCoder geoCoder = GeoCoder.newInstance();
        return Observable.create(new ObservableOnSubscribe<Address2GeoResult>() {
            @Override
            public void subscribe(ObservableEmitter<Address2GeoResult> subscriber) throws Exception {
                geoCoder.setOnGetGeoCodeResultListener(new GeoCallback() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {
                        // A usable result also needs a non-null location. A NO_ERROR result
                        // without a location goes to onError with code 0 and the NO_ERROR text
                        // from printSearchResult.
                        if (result != null && result.getLocation() != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                            // Converts the SDK's LatLng into the app's LatLng model before
                            // wrapping it.
                            subscriber.onNext(new Address2GeoResult(LatLng.transformBdMapLatLng(result.getLocation())));
                            subscriber.onComplete();
                        } else {
                            subscriber.onError(IMapSearchClient.error(getErrorCode(result), "address2geo", printSearchResult(result)));
                        }
                    }
                });
                geoCoder.geocode(param.toBdGeoParam());
            }
        }).doFinally(geoCoder::destroy);
    }

    /**
     * Reverse-geocodes a point to an address string. The GeoCoder is created per call and
     * destroyed by doFinally, as in address2geo.
     */
    @Override
    public Observable<Geo2AddressResult> geo2address(Geo2AddressParam param) {
        GeoCoder geoCoder = GeoCoder.newInstance();
        return Observable.create(new ObservableOnSubscribe<Geo2AddressResult>() {
            @Override
            public void subscribe(ObservableEmitter<Geo2AddressResult> subscriber) throws Exception {
                // Only the reverse callback is overridden; GeoCallback's empty forward callback
                // ignores any geocode result.
                geoCoder.setOnGetGeoCodeResultListener(new GeoCallback() {
                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                            // Only the formatted address string is carried into Geo2AddressResult.
                            String address = result.getAddress();
                            result.getCityCode();
                            subscriber.onNext(new Geo2AddressResult(address));
                            subscriber.onComplete();
                        } else {
                            subscriber.onError(IMapSearchClient.error(getErrorCode(result), "geo2address", printSearchResult(result)));
                        }
                    }
                });
                geoCoder.reverseGeoCode(param.toBdGeoParam());
            }
        }).doFinally(geoCoder::destroy);
    }

    /**
     * Builds a diagnostic string from both the SDK's error enum and its integer status. Each known
     * value is looked up through LanguageUtil by text id, with the Chinese text as the default.
     */
    private String printSearchResult(SearchResult res) {
        if (res == null) {
            // Checked first because both switches below read fields of res.
            return "result null!";
        }
        // Stays "unknown" for any enum constant not listed below, since the switch has no default.
        String error = "unknown";
        switch (res.error) {
            case AMBIGUOUS_KEYWORD:
                error = LanguageUtil.getTextFromId("209005", "检索词有岐义");
                break;
            case AMBIGUOUS_ROURE_ADDR:
                error = LanguageUtil.getTextFromId("209007", "检索地址有岐义");
                break;
            case INDOOR_ROUTE_NO_IN_BUILDING:
                error = LanguageUtil.getTextFromId("209008", "室内路线规划起点、终点不在支持室内路径规划的位置， 包括起终点在室内，但是该室内图不支持路线规划，对于该中场景， 可以通过判断点是否在室内区分。");
                break;
            case INDOOR_ROUTE_NO_IN_SAME_BUILDING:
                error = LanguageUtil.getTextFromId("212447", "室内路线规划起终点不在同一个室内");
                break;
            case INVALID_DISTRICT_ID:
                error = LanguageUtil.getTextFromId("212448", "区域编码无效");
                break;
            case KEY_ERROR:
                error = LanguageUtil.getTextFromId("212449", "key有误");
                break;
            case MASS_TRANSIT_NO_POI_ERROR:
                error = LanguageUtil.getTextFromId("212450", "跨城公共交通没有匹配的POI");
                break;
            case MASS_TRANSIT_OPTION_ERROR:
                error = LanguageUtil.getTextFromId("212451", "跨城公共交通错误码：参数无效");
                break;
            case MASS_TRANSIT_SERVER_ERROR:
                error = LanguageUtil.getTextFromId("212452", "跨城公共交通服务器内部错误");
                break;
            case NETWORK_ERROR:
                error = LanguageUtil.getTextFromId("212453", "网络错误");
                break;
            case NETWORK_TIME_OUT:
                error = LanguageUtil.getTextFromId("213343", "网络超时");
                break;
            case NO_ADVANCED_PERMISSION:
                error = LanguageUtil.getTextFromId("213344", "没有高级权限");
                break;
            case NO_DATA_FOR_LATLNG:
                error = LanguageUtil.getTextFromId("213345", "经纬度所在地区无数据覆盖");
                break;
            // NO_ERROR needs a text too, because address2geo can report a failure while error is
            // NO_ERROR (a missing location).
            case NO_ERROR:
                error = LanguageUtil.getTextFromId("212455", "检索结果正常返回");
                break;
            case NOT_SUPPORT_BUS:
                error = LanguageUtil.getTextFromId("212454", "该城市不支持公交搜索");
                break;
            case NOT_SUPPORT_BUS_2CITY:
                error = LanguageUtil.getTextFromId("213039", "不支持跨城市公交");
                break;
            case PARAMER_ERROR:
                error = LanguageUtil.getTextFromId("213040", "请求参数错误");
                break;
            case PERMISSION_UNFINISHED:
                error = LanguageUtil.getTextFromId("213041", "授权未完成");
                break;
            case POIINDOOR_BID_ERROR:
                error = LanguageUtil.getTextFromId("212471", "poi室内检索bid错误");
                break;
            case POIINDOOR_FLOOR_ERROR:
                error = LanguageUtil.getTextFromId("212472", "poi室内检索floor错误");
                break;
            case POIINDOOR_SERVER_ERROR:
                error = LanguageUtil.getTextFromId("212473", "poi室内检索服务错误");
                break;
            case REQUEST_ERROR:
                error = LanguageUtil.getTextFromId("212474", "请求错误");
                break;
            case RESULT_NOT_FOUND:
                error = LanguageUtil.getTextFromId("212475", "没有找到检索结果");
                break;
            case SEARCH_OPTION_ERROR:
                error = LanguageUtil.getTextFromId("207691", "参数错误");
                break;
            case SEARCH_SERVER_INTERNAL_ERROR:
                error = LanguageUtil.getTextFromId("212492", "服务器内部错误");
                break;
            case ST_EN_TOO_NEAR:
                error = LanguageUtil.getTextFromId("213311", "起终点太近");
                break;
        }

        // The status is an integer that is separate from the error enum, so the two parts are
        // matched independently. For example, error NETWORK_ERROR with status 0 yields the
        // network-error text paired with the normal-status text.
        String status = "unknown status";
        switch (res.status) {
            case 0:
                status = LanguageUtil.getTextFromId("66347", "正常");
                break;
            case 1:
                // Uses the same text id (212492) as SEARCH_SERVER_INTERNAL_ERROR above.
                status = LanguageUtil.getTextFromId("212492", "服务器内部错误");
                break;
            case 10:
                status = LanguageUtil.getTextFromId("209063", "上传内容超过8M");
                break;
            case 220:
                status = LanguageUtil.getTextFromId("209054", "APP Referer校验失败");
                break;
            case 230:
                status = LanguageUtil.getTextFromId("209053", "APP Mcode码校验失败");
                break;
            case 240:
                status = LanguageUtil.getTextFromId("209052", "APP 服务被禁用");
                break;
            case 200:
                status = LanguageUtil.getTextFromId("209060", "APP不存在，AK有误请检查再重试");
                break;
            case 201:
                status = LanguageUtil.getTextFromId("209059", "APP被用户自己禁用，请在控制台解禁");
                break;
            case 202:
                status = LanguageUtil.getTextFromId("209058", "APP被管理员删除");
                break;
            case 203:
                status = LanguageUtil.getTextFromId("209057", "APP类型错误");
                break;
            case 210:
                status = LanguageUtil.getTextFromId("209056", "APP IP校验失败");
                break;
            case 211:
                status = LanguageUtil.getTextFromId("209055", "APP SN校验失败");
                break;
            case 260:
                status = LanguageUtil.getTextFromId("209048", "用户不存在");
                break;
            case 261:
                status = LanguageUtil.getTextFromId("209047", "服务被禁用");
                break;
            case 250:
                status = LanguageUtil.getTextFromId("209051", "用户不存在");
                break;
            case 251:
                status = LanguageUtil.getTextFromId("209050", "用户被自己删除");
                break;
            case 252:
                status = LanguageUtil.getTextFromId("209049", "用户被管理员删除");
                break;
            case 301:
                status = LanguageUtil.getTextFromId("209046", "永久配额超限，限制访问");
                break;
            case 302:
                status = LanguageUtil.getTextFromId("209045", "天配额超限，限制访问");
                break;
            case 401:
                status = LanguageUtil.getTextFromId("209044", "当前并发量已经超过约定并发配额，限制访问");
                break;
            case 402:
                status = LanguageUtil.getTextFromId("209043", "当前并发量已经超过约定并发配额，并且服务总并发量也已经超过设定的总并发配额，限制访问");
                break;
            case 101:
                status = LanguageUtil.getTextFromId("209062", "AK参数不存在");
                break;
            case 102:
                status = LanguageUtil.getTextFromId("209061", "MCODE参数不存在，mobile类型mcode参数必需");
                break;
        }

        // For a status outside the listed codes the result reads "error: <text>, status: unknown
        // status".
        return "error: " + error + ", status: " + status;
    }

    /**
     * Reduces the SDK error to the small integer passed to IMapSearchClient.error. For example,
     * NETWORK_TIME_OUT gives 2, and any enum value not named here gives 3.
     */
    private int getErrorCode(SearchResult result) {
        if (result == null) {
            // A null result gets the same code as NETWORK_ERROR, so callers cannot tell the two
            // apart by code alone.
            return 1;
        } else {
            switch (result.error) {
                case NO_ERROR:
                    return 0;
                case RESULT_NOT_FOUND:
                    return 5;
                case NETWORK_ERROR:
                    return 1;
                case NETWORK_TIME_OUT:
                    return 2;
                case KEY_ERROR:
                    return 4;
                default:
                    return 3;
            }
        }
    }

    /**
     * An empty adapter for OnGetGeoCoderResultListener, so each anonymous listener overrides just
     * the one callback it needs and the other silently does nothing.
     */
    private static class GeoCallback implements OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        }
    }

    /**
     * An empty adapter for OnGetPoiSearchResultListener, covering both onGetPoiDetailResult
     * overloads and the indoor callback. search() overrides only onGetPoiResult, so detail and
     * indoor results are dropped.
     */
    private static class PoiCallback implements OnGetPoiSearchResultListener {

        @Override
        public void onGetPoiResult(PoiResult poiResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }
}
