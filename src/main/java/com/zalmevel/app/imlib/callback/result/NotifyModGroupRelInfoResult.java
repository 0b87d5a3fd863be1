/*
 * Holds a group id, a change mask and the nested new info as public fields, and crosses a Parcel
 * as one Gson JSON string. readFromParcel parses a temporary instance and copies group_id, emask
 * and data.
 */
package com.zalmevel.app.imlib.callback.result;

/**
 * Notice that a topic group's relation info changed: emask says which ext fields, data the new info.
 */
public class NotifyModGroupRelInfoResult implements android.os.Parcelable {
    public long group_id;
    public int emask;
    public Data data;

    /**
     * Not Parcelable itself; it and its RelInfoData travel only inside the outer JSON, never
     * through RelInfoData's own parcel code.
     */
    public static class Data {
        public RelInfoData groupinfo;
    }

    public NotifyModGroupRelInfoResult() {
    }

    protected NotifyModGroupRelInfoResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Fields missing from the JSON read back as 0 for group_id and emask and as null for data.
        NotifyModGroupRelInfoResult o = new com.google.gson.Gson().fromJson(source.readString(), NotifyModGroupRelInfoResult.class);
        this.group_id = o.group_id;
        this.emask = o.emask;
        this.data = o.data;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyModGroupRelInfoResult> CREATOR = new Creator<NotifyModGroupRelInfoResult>() {
        @Override
        public NotifyModGroupRelInfoResult createFromParcel(android.os.Parcel source) {
            return new NotifyModGroupRelInfoResult(source);
        }
        @Override
        public NotifyModGroupRelInfoResult[] newArray(int size) {
            return new NotifyModGroupRelInfoResult[size];
        }
    };
}
