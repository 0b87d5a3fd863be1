/*
 * A mutable holder for one location result, passed whole to LocationDataListener's success or
 * fail. Every field has a plain getter and setter; only setDeviceId changes its input. Latitude
 * and longitude read 0.0, locationWhere reads 0 and the strings read null until they are set.
 */
package com.zalmevel.app.util.location;

/** One location fix (or failure, with errMsg) from a map SDK. */
public class LocationResult {
    private double latitude;
    private double longitude;
    private String address;
    private String province;
    private String city;
    private String district;
    private String deviceId;
    private String errMsg;
    private String extra;
    private String locationType;
    /**
     * A plain int whose values are set and read by callers.
     */
    private int locationWhere;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Accepts any CharSequence and stores its String form, so later reads don't depend on the
     * caller's object; a null input stays null.
     */
    public void setDeviceId(CharSequence deviceId) {
        this.deviceId = deviceId == null ? null : deviceId.toString();
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public int getLocationWhere() {
        return locationWhere;
    }

    public void setLocationWhere(int locationWhere) {
        this.locationWhere = locationWhere;
    }
}
