/*
 * Holds the video body of a message as seven strings with getters and setters. Like the other
 * bodies, it passes through parcels as one Gson JSON string. The protected Parcel constructor used
 * by CREATOR calls readFromParcel, which parses the string into a temporary MsgMedia and copies
 * each field.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Video body of a message: size, width, height, duration, extension, name and file id.
 */
public class MsgMedia implements Parcelable {
    private String s;
    private String w;
    private String h;
    private String d;
    private String ext;
    private String nm;
    private String src;

    public MsgMedia() {
    }

    /**
     * Only s, w, h and d are set; ext, nm and src stay null until their setters run or a parcel
     * supplies them.
     */
    public MsgMedia(String s, String w, String h, String d) {
        this.s = s;
        this.w = w;
        this.h = h;
        this.d = d;
    }

    protected MsgMedia(Parcel in) {
        readFromParcel(in);
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * All seven fields are overwritten, including the ones the four-argument constructor leaves
     * null, so refilling an existing object replaces every value.
     */
    public void readFromParcel(Parcel source) {
        MsgMedia o = new Gson().fromJson(source.readString(), MsgMedia.class);
        this.s = o.s;
        this.w = o.w;
        this.h = o.h;
        this.d = o.d;
        this.ext = o.ext;
        this.nm = o.nm;
        this.src = o.src;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgMedia> CREATOR = new Creator<MsgMedia>() {
        @Override
        public MsgMedia createFromParcel(Parcel source) {
            return new MsgMedia(source);
        }

        @Override
        public MsgMedia[] newArray(int size) {
            return new MsgMedia[size];
        }
    };
}
