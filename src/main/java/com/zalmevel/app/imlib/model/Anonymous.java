/*
 * Holds a group id and a name as a Parcelable. The long is written first and then the string, and
 * the Parcel constructor reuses readFromParcel, so there is only one read order to keep in step
 * with writeToParcel.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群匿名人名信息
 */
public class Anonymous implements Parcelable {

    private long group_id; // 群ID
    private String name;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Anonymous() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The group id goes first as a long and the name second. A reader that swaps them would
        // take the string's length bytes as part of the long.
        dest.writeLong(this.group_id);
        dest.writeString(this.name);
    }

    public void readFromParcel(Parcel source) {
        this.group_id = source.readLong();
        this.name = source.readString();
    }

    protected Anonymous(Parcel in) {
        // Delegates to readFromParcel, so the constructor and in-place refill cannot drift apart.
        readFromParcel(in);
    }

    public static final Creator<Anonymous> CREATOR = new Creator<Anonymous>() {
        @Override
        public Anonymous createFromParcel(Parcel source) {
            return new Anonymous(source);
        }

        @Override
        public Anonymous[] newArray(int size) {
            return new Anonymous[size];
        }
    };
}
