/*
 * Copies a note group's six fields into a parcel and back; CREATOR reaches readFromParcel via the
 * protected constructor, so its order must match writeToParcel.
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A note group on the sync channel. status 1 = deleted on the server.
 */
public class NoteGroupData implements Parcelable {
    public long gid;
    public String name;
    public long sort;
    public int display;
    /**
     * color is held as a long rather than an int, so the parcel writes eight bytes for it.
     */
    public long color;
    public int status;

    public NoteGroupData() {
    }

    protected NoteGroupData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Read order is long, string, long, int, long, int; a mismatch with writeToParcel shifts every
     * later field, since the int and long sizes differ.
     */
    public void readFromParcel(Parcel in) {
        gid = in.readLong();
        name = in.readString();
        sort = in.readLong();
        display = in.readInt();
        color = in.readLong();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gid);
        dest.writeString(this.name);
        dest.writeLong(this.sort);
        dest.writeInt(this.display);
        dest.writeLong(this.color);
        dest.writeInt(this.status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoteGroupData> CREATOR = new Creator<NoteGroupData>() {
        @Override
        public NoteGroupData createFromParcel(Parcel source) {
            return new NoteGroupData(source);
        }

        @Override
        public NoteGroupData[] newArray(int size) {
            return new NoteGroupData[size];
        }
    };
}
