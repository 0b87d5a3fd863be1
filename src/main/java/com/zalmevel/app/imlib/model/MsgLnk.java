/*
 * Carries no fields, yet as a Parcelable it still writes one Gson JSON string and reads one back.
 * The read therefore consumes exactly what writeToParcel wrote and keeps the parcel position in
 * step.
 */
package com.zalmevel.app.imlib.model;

public class MsgLnk implements android.os.Parcelable {
    public MsgLnk() {
    }

    protected MsgLnk(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        MsgLnk o = new com.google.gson.Gson().fromJson(source.readString(), MsgLnk.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgLnk> CREATOR = new Creator<MsgLnk>() {
        @Override
        public MsgLnk createFromParcel(android.os.Parcel source) {
            return new MsgLnk(source);
        }
        @Override
        public MsgLnk[] newArray(int size) {
            return new MsgLnk[size];
        }
    };
}
