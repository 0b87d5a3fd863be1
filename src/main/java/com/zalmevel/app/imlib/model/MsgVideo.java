/*
 * Keeps a media attachment's name, id, file id, size and duration as strings and moves them across
 * Android parcels as one JSON string. writeToParcel serializes the whole object with Gson, and the
 * parcel constructor calls readFromParcel, which parses that string into a temporary instance and
 * copies its five fields over.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Voice body of a message: name, id, file id, size and duration in seconds (v).
 */
public class MsgVideo implements Parcelable {
    private String nm;
    private String id;
    private String src;
    private String s;
    private String v;

    public MsgVideo() {
    }

    public MsgVideo(String nm, String id, String src, String s, String v) {
        this.nm = nm;
        this.id = id;
        this.src = src;
        this.s = s;
        this.v = v;
    }

    protected MsgVideo(Parcel in) {
        readFromParcel(in);
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void readFromParcel(Parcel source) {
        // Reads exactly one string, the one writeToParcel wrote, so the two methods must change
        // together; a field that was null is left out of Gson's JSON and comes back null.
        MsgVideo o = new Gson().fromJson(source.readString(), MsgVideo.class);
        this.nm = o.nm;
        this.id = o.id;
        this.src = o.src;
        this.s = o.s;
        this.v = o.v;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances and allocate arrays; because CREATOR is static, Gson
     * leaves it out of the JSON.
     */
    public static final Creator<MsgVideo> CREATOR = new Creator<MsgVideo>() {
        @Override
        public MsgVideo createFromParcel(Parcel source) {
            return new MsgVideo(source);
        }

        @Override
        public MsgVideo[] newArray(int size) {
            return new MsgVideo[size];
        }
    };
}
