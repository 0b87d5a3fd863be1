// Stand-in for the Tencent search SDK's Address2GeoParam: an address and its region (city).
package com.tencent.lbssearch.object.param;

public class Address2GeoParam {
    public final String address;
    public String region;

    public Address2GeoParam(String address) {
        this.address = address;
    }

    public Address2GeoParam region(String region) {
        this.region = region;
        return this;
    }
}
