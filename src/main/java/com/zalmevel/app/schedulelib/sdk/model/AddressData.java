/*
 * Carries one string field across a Binder parcel; readFromParcel fills it, writeToParcel writes
 * it, and CREATOR builds instances through the protected constructor.
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Address object of a schedule on the sync channel; objs holds the address list as JSON.
 */
public class AddressData implements Parcelable {
    public String objs;

    public AddressData() {
    }

    protected AddressData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public so an existing instance can be refilled in place; a null string written by
     * writeToParcel reads back as null.
     */
    public void readFromParcel(Parcel in) {
        objs = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.objs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddressData> CREATOR = new Creator<AddressData>() {
        @Override
        public AddressData createFromParcel(Parcel source) {
            return new AddressData(source);
        }

        @Override
        public AddressData[] newArray(int size) {
            return new AddressData[size];
        }
    };
}
