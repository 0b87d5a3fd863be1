// Stand-in for the Baidu location SDK's BDLocation: a fix in the asked coordinate type, its kind
// (locType) and the address parts the stand-in LocationClient fills in.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    /**
     * These codes differ from the SDK's, which are 61 for GPS, 161 for network, 66 for offline, 62
     * for criteria, 63 for network exception and 167 for server error, so compare by name, not by
     * number.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;
    public static final int TypeCriteriaException = 10;
    public static final int TypeNetWorkException = 11;
    public static final int TypeServerError = 12;

    public static final int LOCATION_WHERE_OUT_CN = 0;
    public static final int LOCATION_WHERE_IN_CN = 1;

    int locType;
    String locTypeDescription = "";
    double latitude;
    double longitude;
    float radius;
    float speed;
    String coorType = "";
    String time = "";
    String addrStr;
    String country;
    String province;
    String city;
    String district;
    String street;
    String locationDescribe;
    int locationWhere = LOCATION_WHERE_OUT_CN;
    List<Poi> poiList;

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public String getTime() {
        return time;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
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

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public int getLocationWhere() {
        return locationWhere;
    }

    public List<Poi> getPoiList() {
        return poiList == null ? null : new ArrayList<>(poiList);
    }
}
