// Stand-in for the Tencent location SDK's TencentLocation: a GCJ-02 fix with the address parts the
// stand-in manager fills in.
package com.tencent.map.geolocation;

public class TencentLocation {
    String provider;
    double latitude;
    double longitude;
    float accuracy;
    float speed;
    long time;
    String province = "";
    String city = "";
    String district = "";
    String address = "";
    String name = "";

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
