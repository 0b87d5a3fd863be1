// Stand-in for the Tencent search SDK's SearchResultObject; SearchResultData is also the place
// type of the list the search stand-in is given (TencentSearch.setPlaces).
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

public class SearchResultObject extends BaseObject {
    public int count;
    public List<SearchResultData> data;

    public static class SearchResultData {
        public String id;
        public String title;
        public String address;
        public String province;
        public String city;
        public String district;
        public LatLng latLng;
        /** Metres to the centre of a nearby search, else -1. */
        public float _distance = -1;

        public SearchResultData(String id, String title, String address, String city, LatLng latLng) {
            this.id = id;
            this.title = title;
            this.address = address;
            this.city = city;
            this.latLng = latLng;
        }
    }
}
