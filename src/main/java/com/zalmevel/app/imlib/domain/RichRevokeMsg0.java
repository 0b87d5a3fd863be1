/*
 * Parcelable with no fields. Its Parcel form is the Gson JSON of itself: one string written by
 * writeToParcel and read back by readFromParcel.
 */
package com.zalmevel.app.imlib.domain;

public class RichRevokeMsg0 implements android.os.Parcelable {
    public RichRevokeMsg0() {
    }

    protected RichRevokeMsg0(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        RichRevokeMsg0 o = new com.google.gson.Gson().fromJson(source.readString(), RichRevokeMsg0.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // This string must be written because createFromParcel reads one string back through
        // readFromParcel, which keeps the Parcel position matched.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RichRevokeMsg0> CREATOR = new Creator<RichRevokeMsg0>() {
        @Override
        public RichRevokeMsg0 createFromParcel(android.os.Parcel source) {
            return new RichRevokeMsg0(source);
        }
        @Override
        public RichRevokeMsg0[] newArray(int size) {
            return new RichRevokeMsg0[size];
        }
    };
}
