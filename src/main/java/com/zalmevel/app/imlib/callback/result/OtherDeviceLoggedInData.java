package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * In a login reply: the other devices the account is logged in on (device kind and login time).
 */
public class OtherDeviceLoggedInData implements Parcelable {
    public int dev;
    public long login_time;

    public OtherDeviceLoggedInData() {
    }

    protected OtherDeviceLoggedInData(Parcel in) {
        dev = in.readInt();
        login_time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dev);
        dest.writeLong(login_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OtherDeviceLoggedInData> CREATOR = new Creator<OtherDeviceLoggedInData>() {
        @Override
        public OtherDeviceLoggedInData createFromParcel(Parcel source) {
            return new OtherDeviceLoggedInData(source);
        }

        @Override
        public OtherDeviceLoggedInData[] newArray(int size) {
            return new OtherDeviceLoggedInData[size];
        }
    };
}
