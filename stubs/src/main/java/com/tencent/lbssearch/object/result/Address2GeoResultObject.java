// Stand-in for the Tencent search SDK's Address2GeoResultObject.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Address2GeoResultObject extends BaseObject {
    public Address2GeoResult result = new Address2GeoResult();

    public static class Address2GeoResult {
        public String title;
        public LatLng latLng;
    }
}
