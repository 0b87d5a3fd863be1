/*
 * Wraps a single string t that has a getter but no setter, so in this class t is assigned only in
 * readFromParcel. writeToParcel stores the object as one Gson JSON string, and readFromParcel
 * parses it into a temporary MsgTl and copies t.
 */
package com.zalmevel.app.imlib.model;

public class MsgTl implements android.os.Parcelable {
    private String t;
    public MsgTl() {
    }
    public String getT() {
        return t;
    }

    protected MsgTl(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        MsgTl o = new com.google.gson.Gson().fromJson(source.readString(), MsgTl.class);
        this.t = o.t;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgTl> CREATOR = new Creator<MsgTl>() {
        @Override
        public MsgTl createFromParcel(android.os.Parcel source) {
            return new MsgTl(source);
        }
        @Override
        public MsgTl[] newArray(int size) {
            return new MsgTl[size];
        }
    };
}
