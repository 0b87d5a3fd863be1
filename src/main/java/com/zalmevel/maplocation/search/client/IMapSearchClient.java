/*
 * Common contract over several map SDKs' search services. Each call takes a map-independent
 * parameter object and returns a map-independent result inside an Observable. Failures are built
 * through the static error factory, which wraps a code, an action and a message into a
 * SearchException.
 */
package com.zalmevel.maplocation.search.client;

import com.zalmevel.maplocation.search.param.Address2GeoParam;
import com.zalmevel.maplocation.search.param.Geo2AddressParam;
import com.zalmevel.maplocation.search.param.PoiSearchParam;
import com.zalmevel.maplocation.search.param.SuggestionParam;
import com.zalmevel.maplocation.search.pojo.Address2GeoResult;
import com.zalmevel.maplocation.search.pojo.Geo2AddressResult;
import com.zalmevel.maplocation.search.pojo.PoiSearchResult;
import com.zalmevel.maplocation.search.pojo.SuggestionResult;

import io.reactivex.Observable;

/**
 * 地图检索客户端：POI 检索、输入提示、地理编码与逆地理编码。每个请求发出一个结果后完成，或发出
 * SearchException（错误码：0 无错误，1 网络错误，2 网络超时，3 其他错误，4 key 错误，5 没有结果）。
 */
public interface IMapSearchClient {

    Observable<PoiSearchResult> search(PoiSearchParam param);

    Observable<SuggestionResult> suggestion(SuggestionParam param);

    Observable<Address2GeoResult> address2geo(Address2GeoParam param);

    Observable<Geo2AddressResult> geo2address(Geo2AddressParam param);

    /**
     * Returns Throwable so that an implementation can hand the error straight to an emitter's
     * onError.
     */
    static Throwable error(int code, String action, String message) {
        return new SearchException(code, action, message);
    }

    class SearchException extends Exception {
        public final int code;
        public final String action;

        public SearchException(int code, String action, String message) {
            // Example: code 5 with action "search" gives "search failed, code 5: " followed by the
            // message.
            super(action + " failed, code " + code + ": " + message);
            this.code = code;
            this.action = action;
        }
    }
}
