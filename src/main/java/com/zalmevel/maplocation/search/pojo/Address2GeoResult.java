/*
 * Immutable wrapper holding one LatLng in a public final field.
 */
package com.zalmevel.maplocation.search.pojo;

import com.zalmevel.maplocation.map.model.LatLng;

/**
 * 地理编码结果：地址所在的坐标
 */
public class Address2GeoResult {
    public final LatLng latLng;

    public Address2GeoResult(LatLng latLng) {
        this.latLng = latLng;
    }
}
