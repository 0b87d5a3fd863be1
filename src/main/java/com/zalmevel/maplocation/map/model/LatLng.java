/*
 * Immutable latitude and longitude pair that converts to and from the Baidu and Tencent LatLng
 * types by copying the two numbers, with no coordinate transformation.
 */
package com.zalmevel.maplocation.map.model;

import java.io.Serializable;

/**
 * 与地图无关的经纬度，坐标系随当前地图（百度为 bd09，高德、腾讯为 gcj02）
 */
public class LatLng implements Serializable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Both numbers are copied unchanged; no gcj02 to bd09 step happens here.
     */
    public com.baidu.mapapi.model.LatLng toBdMapLatLng() {
        return new com.baidu.mapapi.model.LatLng(latitude, longitude);
    }

    public com.tencent.tencentmap.mapsdk.maps.model.LatLng toTxMapLatLng() {
        return new com.tencent.tencentmap.mapsdk.maps.model.LatLng(latitude, longitude);
    }

    /**
     * Null in gives null out, so a missing SDK point stays missing.
     */
    public static LatLng transformBdMapLatLng(com.baidu.mapapi.model.LatLng latLng) {
        return latLng == null ? null : new LatLng(latLng.latitude, latLng.longitude);
    }

    public static LatLng transformTxMapLatLng(com.tencent.tencentmap.mapsdk.maps.model.LatLng latLng) {
        return latLng == null ? null : new LatLng(latLng.latitude, latLng.longitude);
    }
}
