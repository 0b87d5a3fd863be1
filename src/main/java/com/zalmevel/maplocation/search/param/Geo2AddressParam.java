/*
 * Holds a point and a radius and converts them into the reverse-geocoding request of each of three
 * SDKs, building a new request on each call.
 */
package com.zalmevel.maplocation.search.param;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.zalmevel.maplocation.map.model.LatLng;

/**
 * 逆地理编码参数：坐标（当前地图的坐标系）和查找半径(米)
 */
public class Geo2AddressParam {
    private final LatLng point;
    private final int radius;

    public Geo2AddressParam(LatLng point, int radius) {
        this.point = point;
        this.radius = radius;
    }

    public RegeocodeQuery toAMapGeoParam() {
        // GeocodeSearch.AMAP marks the point as AMap coordinates rather than GPS, so no conversion
        // is applied.
        return new RegeocodeQuery(new LatLonPoint(point.latitude, point.longitude), radius, GeocodeSearch.AMAP);
    }

    public ReverseGeoCodeOption toBdGeoParam() {
        return new ReverseGeoCodeOption().location(point.toBdMapLatLng()).radius(radius);
    }

    public com.tencent.lbssearch.object.param.Geo2AddressParam toTxGeoParam() {
        // The Tencent request receives only the point; the radius is not passed on.
        return new com.tencent.lbssearch.object.param.Geo2AddressParam(point.toTxMapLatLng());
    }
}
