/*
 * Holds a typed keyword and a city and builds the input-tips query of AMap, Baidu or Tencent from
 * them, a fresh object on each call.
 */
package com.zalmevel.maplocation.search.param;

import com.amap.api.services.help.InputtipsQuery;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

/**
 * 输入提示参数：输入的文字和所在城市
 */
public class SuggestionParam {
    private final String keyword;
    private final String city;

    public SuggestionParam(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public InputtipsQuery buildAMapQuery() {
        return new InputtipsQuery(keyword, city);
    }

    public SuggestionSearchOption buildBdMapQuery() {
        // Baidu's option is filled by chained setters, keyword first, then city.
        return new SuggestionSearchOption().keyword(keyword).city(city);
    }

    public com.tencent.lbssearch.object.param.SuggestionParam buildTxQuery() {
        return new com.tencent.lbssearch.object.param.SuggestionParam(keyword, city);
    }
}
