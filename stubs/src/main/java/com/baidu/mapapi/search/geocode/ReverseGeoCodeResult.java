// Stand-in for the Baidu search SDK's ReverseGeoCodeResult.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private final String address;
    private final String cityName;

    ReverseGeoCodeResult(LatLng location, String address, String cityName) {
        this.location = location;
        this.address = address;
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    /** The place list holds no city codes; the city's name stands for it. */
    public String getCityCode() {
        return cityName;
    }
}
