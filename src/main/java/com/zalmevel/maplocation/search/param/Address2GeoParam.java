/*
 * Holds an address and a city and turns them into the geocoding query of AMap, Baidu or Tencent,
 * building a new query on each call.
 */
package com.zalmevel.maplocation.search.param;

import com.amap.api.services.geocoder.GeocodeQuery;
import com.baidu.mapapi.search.geocode.GeoCodeOption;

/**
 * 地理编码参数：地址和所在城市
 */
public class Address2GeoParam {
    private final String address;
    private final String city;

    public Address2GeoParam(String address, String city) {
        this.address = address;
        this.city = city;
    }

    public GeocodeQuery toAMapGeoParam() {
        return new GeocodeQuery(address, city);
    }

    public GeoCodeOption toBdGeoParam() {
        return new GeoCodeOption().city(city).address(address);
    }

    public com.tencent.lbssearch.object.param.Address2GeoParam toTxGeoParam() {
        // Tencent takes the city as its region, which is set after the address.
        return new com.tencent.lbssearch.object.param.Address2GeoParam(address).region(city);
    }
}
