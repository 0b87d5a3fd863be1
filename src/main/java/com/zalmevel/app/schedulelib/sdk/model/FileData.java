/*
 * Flattens an attachment's five fields into a parcel and rebuilds them; writeToParcel and
 * readFromParcel must list the fields in the same order, which CREATOR relies on through the
 * protected constructor.
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment on the sync channel.
 */
public class FileData implements Parcelable {
    public long fid;
    public String name;
    public String type;
    public long size;
    public String duration;

    public FileData() {
    }

    protected FileData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Order is long, string, string, long, string; reordering only one side makes size read the
     * bytes meant for a string and corrupts every later field.
     */
    public void readFromParcel(Parcel in) {
        fid = in.readLong();
        name = in.readString();
        type = in.readString();
        size = in.readLong();
        duration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.fid);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeLong(this.size);
        dest.writeString(this.duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileData> CREATOR = new Creator<FileData>() {
        @Override
        public FileData createFromParcel(Parcel source) {
            return new FileData(source);
        }

        @Override
        public FileData[] newArray(int size) {
            return new FileData[size];
        }
    };
}
