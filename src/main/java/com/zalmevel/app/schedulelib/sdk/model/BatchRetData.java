/*
 * Moves two longs and an int through a parcel; CREATOR and the protected constructor both rely on
 * readFromParcel, whose field order must match writeToParcel.
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a batch create reply: the client id sent and the id the server gave.
 */
public class BatchRetData implements Parcelable {
    public long cli_id;
    public long id;
    public int code;

    public BatchRetData() {
    }

    protected BatchRetData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in write order: cli_id, id, code. Both longs are the same width, so swapping their
     * reads would exchange the two ids without any error.
     */
    public void readFromParcel(Parcel in) {
        cli_id = in.readLong();
        id = in.readLong();
        code = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cli_id);
        dest.writeLong(this.id);
        dest.writeInt(this.code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatchRetData> CREATOR = new Creator<BatchRetData>() {
        @Override
        public BatchRetData createFromParcel(Parcel source) {
            return new BatchRetData(source);
        }

        @Override
        public BatchRetData[] newArray(int size) {
            return new BatchRetData[size];
        }
    };
}
