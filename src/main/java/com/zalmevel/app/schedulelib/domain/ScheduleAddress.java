/*
 * Holds one named place of a schedule with its coordinates, as a plain serializable bean.
 * DomainDataMapper sends a schedule's list of these to the server as one JSON array and parses it
 * back by these same field names.
 */
package com.zalmevel.app.schedulelib.domain;

import java.io.Serializable;

/**
 * One address of a schedule.
 */
public class ScheduleAddress implements Serializable {
    private String name;
    private String address;
    /**
     * Unset coordinates are 0.0, which is also a real point, so zero does not mark a missing
     * location.
     */
    private double latitude;
    private double longitude;

    public ScheduleAddress() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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
}
