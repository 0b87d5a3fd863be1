/*
 * Holds the location body of a message as five strings with getters and setters. It crosses
 * Android component boundaries as a Parcelable that stores its whole state as one Gson JSON
 * string. It rebuilds itself by parsing that string into a temporary MsgLocation and copying each
 * field.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Location body of a message: place name, address, latitude, longitude and coordinate type.
 */
public class MsgLocation implements Parcelable {
    private String nm;
    private String addr;
    /**
     * lat and lng are strings, so a caller that needs numeric coordinates must parse them and cope
     * with null or malformed text. Gson writes them back as the same strings.
     */
    private String lat;
    private String lng;
    private String ct;

    public MsgLocation() {
    }

    /**
     * All five values are stored as given; none is checked or parsed.
     */
    public MsgLocation(String nm, String addr, String lat, String lng, String ct) {
        this.nm = nm;
        this.addr = addr;
        this.lat = lat;
        this.lng = lng;
        this.ct = ct;
    }

    protected MsgLocation(Parcel in) {
        readFromParcel(in);
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    /**
     * The JSON comes from writeToParcel. All five fields are replaced, and any field missing from
     * the text becomes null.
     */
    public void readFromParcel(Parcel source) {
        MsgLocation o = new Gson().fromJson(source.readString(), MsgLocation.class);
        this.nm = o.nm;
        this.addr = o.addr;
        this.lat = o.lat;
        this.lng = o.lng;
        this.ct = o.ct;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgLocation> CREATOR = new Creator<MsgLocation>() {
        @Override
        public MsgLocation createFromParcel(Parcel source) {
            return new MsgLocation(source);
        }

        @Override
        public MsgLocation[] newArray(int size) {
            return new MsgLocation[size];
        }
    };
}
