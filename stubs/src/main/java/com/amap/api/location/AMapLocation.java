// Stand-in for the AMap location SDK's AMapLocation: an android Location (GCJ-02) plus the error
// state and the address parts the stand-in client fills in.
package com.amap.api.location;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No key was set with AMapLocationClient.setApiKey. */
    public static final int ERROR_CODE_KEY = 7;
    /** The app lacks the location permission. */
    public static final int ERROR_CODE_PERMISSION = 12;
    /** No location provider is enabled. */
    public static final int ERROR_CODE_PROVIDER = 13;
    /** A mock fix arrived while mock locations are not allowed. */
    public static final int ERROR_CODE_MOCK = 15;

    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_NETWORK = 5;

    /**
     * These fields are package-private and only the client in this package sets them, whereas the
     * SDK class offers public setters such as setErrorCode and setAddress.
     */
    int errorCode = LOCATION_SUCCESS;
    String errorInfo = "success";
    int locationType;
    String address = "";
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";
    String road = "";
    String poiName = "";
    String aoiName = "";
    String cityCode = "";
    String adCode = "";
    String description = "";
    String locationDetail = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getAddress() {
        return address;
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

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getRoad() {
        return road;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getDescription() {
        return description;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    /** The fix as JSON; type 1 includes the address parts. */
    public JSONObject toJson(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", getLatitude());
            json.put("longitude", getLongitude());
            json.put("accuracy", getAccuracy());
            json.put("provider", getProvider());
            json.put("time", getTime());
            json.put("locationType", locationType);
            json.put("errorCode", errorCode);
            json.put("errorInfo", errorInfo);
            if (type == 1) {
                json.put("address", address);
                json.put("country", country);
                json.put("province", province);
                json.put("city", city);
                json.put("district", district);
                json.put("street", street);
                json.put("number", streetNum);
                json.put("poiName", poiName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
