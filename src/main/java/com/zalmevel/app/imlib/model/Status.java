/*
 * Parcels a User, a device number and a status number in that order, and readFromParcel must read
 * them back in the same order.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Online status of a user on one device kind (dev), pushed by the IM server.
 */
public class Status implements Parcelable {
    public User user;
    public int dev;
    public int status;

    public Status() {
    }

    protected Status(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel source) {
        // writeParcelable records the class name before the user's data, so reading needs User's
        // class loader; a null user is written as a marker and reads back as null.
        this.user = source.readParcelable(User.class.getClassLoader());
        this.dev = source.readInt();
        this.status = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeInt(dev);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            return new Status(source);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
