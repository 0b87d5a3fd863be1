/*
 * A Parcelable with no fields of its own. writeToParcel sends the Gson JSON form of the object as
 * one string. CREATOR builds a new instance from a Parcel by passing it to readFromParcel, which
 * reads that one string, so the write side and the read side each handle exactly one string.
 */
package com.zalmevel.app.imlib.model;

public class DisturbSession implements android.os.Parcelable {
    public DisturbSession() {
    }

    protected DisturbSession(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        DisturbSession o = new com.google.gson.Gson().fromJson(source.readString(), DisturbSession.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisturbSession> CREATOR = new Creator<DisturbSession>() {
        @Override
        public DisturbSession createFromParcel(android.os.Parcel source) {
            return new DisturbSession(source);
        }
        @Override
        public DisturbSession[] newArray(int size) {
            return new DisturbSession[size];
        }
    };
}
