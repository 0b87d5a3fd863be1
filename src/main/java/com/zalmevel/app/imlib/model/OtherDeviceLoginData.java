/*
 * Holds three public numbers that go straight into a parcel as an int, a long and an int, and
 * readFromParcel reads them back in that same order.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pushed when the account was logged in on another device: that device's kind, time and the
 * reason type.
 */
public class OtherDeviceLoginData implements Parcelable {
    public int dev;
    public long login_time;
    public int type;

    public OtherDeviceLoginData() {
    }

    protected OtherDeviceLoginData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The read order and widths must match writeToParcel exactly; reading login_time with readInt
     * would shift every later value and corrupt the type.
     */
    public void readFromParcel(Parcel source) {
        dev = source.readInt();
        login_time = source.readLong();
        type = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dev);
        dest.writeLong(login_time);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OtherDeviceLoginData> CREATOR = new Creator<OtherDeviceLoginData>() {
        @Override
        public OtherDeviceLoginData createFromParcel(Parcel source) {
            return new OtherDeviceLoginData(source);
        }

        @Override
        public OtherDeviceLoginData[] newArray(int size) {
            return new OtherDeviceLoginData[size];
        }
    };
}
