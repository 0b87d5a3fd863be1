/*
 * Moves a participant's id and name through a parcel; CREATOR builds new instances via the
 * protected constructor, which delegates to readFromParcel.
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A participant of a schedule on the sync channel.
 */
public class UserData implements Parcelable {
    public long uid;
    public String name;

    public UserData() {
    }

    protected UserData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads uid before name, mirroring writeToParcel; a null name written by writeString is read
     * back as null, and the parcel position moves past both fields.
     */
    public void readFromParcel(Parcel in) {
        uid = in.readLong();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
