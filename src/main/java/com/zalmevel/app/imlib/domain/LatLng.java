package com.zalmevel.app.imlib.domain;

/**
 * A point given by latitude and longitude in degrees.
 */
public class LatLng {
    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
