// Stand-in for the Baidu search SDK's PoiInfo: one place of the list the search stand-ins are given
// (PoiSearch.setPlaces), with the distance a nearby search computed.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String province;
    public String city;
    public String area;
    public LatLng location;
    public int distance = -1;

    public PoiInfo(String uid, String name, String address, String city, LatLng location) {
        this.uid = uid;
        this.name = name;
        this.address = address;
        this.city = city;
        this.location = location;
    }

    /** A copy carrying the distance to a search centre. */
    public PoiInfo withDistance(int distance) {
        PoiInfo copy = new PoiInfo(uid, name, address, city, location);
        copy.province = province;
        copy.area = area;
        copy.distance = distance;
        return copy;
    }
}
