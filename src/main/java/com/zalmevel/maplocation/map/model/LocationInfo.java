/*
 * Immutable holder of a point, a title and an address. It is Serializable, and so is its LatLng
 * field, so the whole object can be serialized.
 */
package com.zalmevel.maplocation.map.model;

import java.io.Serializable;

/**
 * 地图上展示的一个位置：坐标、名称和地址
 */
public class LocationInfo implements Serializable {
    private final LatLng latLng;
    private final String title;
    private final String address;

    public LocationInfo(LatLng latLng, String title, String address) {
        this.latLng = latLng;
        this.title = title;
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }
}
