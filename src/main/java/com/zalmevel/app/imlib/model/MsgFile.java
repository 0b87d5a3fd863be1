/*
 * Holds the file body of a message as seven string fields with getters and setters. Like the other
 * message bodies, it travels as a Parcelable that writes itself as one Gson JSON string. It reads
 * that string back into a temporary MsgFile and copies the fields. path is outside the
 * six-argument constructor, so it is filled only by setPath or by a parcel that carried it.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * File body of a message: name, description, file id, download source, size and file type.
 */
public class MsgFile implements Parcelable {
    private String nm;
    private String dt;
    private String id;
    private String src;
    private String s;
    private String ft;
    /**
     * The constructor does not set path, but path still survives a parcel round trip, because Gson
     * serialises every non-null field.
     */
    private String path;

    public MsgFile() {
    }

    public MsgFile(String nm, String dt, String id, String src, String s, String ft) {
        this.nm = nm;
        this.dt = dt;
        this.id = id;
        this.src = src;
        this.s = s;
        this.ft = ft;
    }

    protected MsgFile(Parcel in) {
        readFromParcel(in);
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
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

    public String getFt() {
        return ft;
    }

    public void setFt(String ft) {
        this.ft = ft;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Exactly one string is read, matching the one string writeToParcel writes. All seven fields,
     * path included, are overwritten, and any field absent from the JSON becomes null.
     */
    public void readFromParcel(Parcel source) {
        MsgFile o = new Gson().fromJson(source.readString(), MsgFile.class);
        this.nm = o.nm;
        this.dt = o.dt;
        this.id = o.id;
        this.src = o.src;
        this.s = o.s;
        this.ft = o.ft;
        this.path = o.path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgFile> CREATOR = new Creator<MsgFile>() {
        @Override
        public MsgFile createFromParcel(Parcel source) {
            return new MsgFile(source);
        }

        @Override
        public MsgFile[] newArray(int size) {
            return new MsgFile[size];
        }
    };
}
