// Stand-in for the Baidu search SDK's PoiBoundSearchOption.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

/**
 * Lacks the SDK's scope setting.
 */
public class PoiBoundSearchOption {
    LatLngBounds bound;
    String keyword;
    int pageCapacity = 10;
    int pageNum;

    public PoiBoundSearchOption bound(LatLngBounds bound) {
        this.bound = bound;
        return this;
    }

    public PoiBoundSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiBoundSearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }

    public PoiBoundSearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
