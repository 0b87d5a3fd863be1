/*
 * Carries three strings, c, u and key, through a Parcel in that order and does nothing beyond the
 * copy.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SKVUser implements Parcelable {


    public String c;

    public String u;

    public String key;

    /**
     * The three writeString calls set the order that both readers below must follow. Changing one
     * side alone makes each field take its neighbour's value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.c);
        dest.writeString(this.u);
        dest.writeString(this.key);
    }

    public void readFromParcel(Parcel source) {
        this.c = source.readString();
        this.u = source.readString();
        this.key = source.readString();
    }

    public SKVUser() {
    }

    /**
     * CREATOR uses this. It reads the same three strings as readFromParcel, so any change to the
     * order goes in both.
     */
    protected SKVUser(Parcel in) {
        this.c = in.readString();
        this.u = in.readString();
        this.key = in.readString();
    }

    public static final Creator<SKVUser> CREATOR = new Creator<SKVUser>() {
        @Override
        public SKVUser createFromParcel(Parcel source) {
            return new SKVUser(source);
        }

        @Override
        public SKVUser[] newArray(int size) {
            return new SKVUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
