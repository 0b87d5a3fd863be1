// Stand-in for the Baidu search SDK's SuggestionSearch: suggests the places of PoiSearch's place
// list whose name contains the typed text (in the asked city); none is RESULT_NOT_FOUND, no text
// is SEARCH_OPTION_ERROR. The result arrives on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result;
        if (option == null || TextUtils.isEmpty(option.keyword)) {
            result = new SuggestionResult(null);
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
        } else {
            List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
            for (PoiInfo info : PoiSearch.places()) {
                if (PoiSearch.matches(option.keyword, info.name) && PoiSearch.inCity(option.city, info.city)) {
                    found.add(new SuggestionResult.SuggestionInfo(info.name, info.city, info.area, info.address, info.location));
                }
            }
            result = new SuggestionResult(found.isEmpty() ? null : found);
            result.error = found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
