/*
 * Holds the image body of a message as five strings with getters and setters, and moves through
 * parcels as one Gson JSON string. writeToParcel serialises the object. CREATOR calls the
 * protected Parcel constructor, whose readFromParcel parses that string into a temporary MsgImg
 * and copies each field.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Image body of a message: file id (src), size in bytes (s), width, height and file name.
 */
public class MsgImg implements Parcelable {
    private String src;
    private String s;
    /**
     * w and h are strings, so a caller that needs numbers must parse them and handle null or
     * non-numeric text.
     */
    private String w;
    private String h;
    private String nm;

    public MsgImg() {
    }

    /**
     * nm stays null here; it is set only by setNm or by a parcel that carried it.
     */
    public MsgImg(String src, String s, String w, String h) {
        this.src = src;
        this.s = s;
        this.w = w;
        this.h = h;
    }

    protected MsgImg(Parcel in) {
        readFromParcel(in);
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

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    /**
     * All five fields are overwritten, and any field missing from the JSON becomes null.
     */
    public void readFromParcel(Parcel source) {
        MsgImg o = new Gson().fromJson(source.readString(), MsgImg.class);
        this.src = o.src;
        this.s = o.s;
        this.w = o.w;
        this.h = o.h;
        this.nm = o.nm;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgImg> CREATOR = new Creator<MsgImg>() {
        @Override
        public MsgImg createFromParcel(Parcel source) {
            return new MsgImg(source);
        }

        @Override
        public MsgImg[] newArray(int size) {
            return new MsgImg[size];
        }
    };
}
