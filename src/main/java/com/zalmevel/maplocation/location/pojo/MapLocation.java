/*
 * Immutable snapshot of a Baidu BDLocation: the constructor copies eight values once and the
 * getters only return them, so later changes to the source object do not show here.
 */
package com.zalmevel.maplocation.location.pojo;

import com.baidu.location.BDLocation;

/**
 * 与地图无关的定位结果
 */
public class MapLocation {
    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final String address;
    private final String province;
    private final String city;
    private final String district;
    private final String time;

    /**
     * The location must not be null, because every field is read from it straight away.
     */
    public MapLocation(BDLocation location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        // Accuracy is the Baidu radius value, stored as given.
        this.accuracy = location.getRadius();
        this.address = location.getAddrStr();
        this.province = location.getProvince();
        this.city = location.getCity();
        this.district = location.getDistrict();
        // Time is kept as the string the SDK supplies, without parsing.
        this.time = location.getTime();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTime() {
        return time;
    }
}
