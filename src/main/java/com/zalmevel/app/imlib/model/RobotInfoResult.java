/*
 * Wraps a response for Parcel transfer: an int code, a message, two flags and a RobotParentData
 * payload, which in turn leads down to the RobotInfoDatas list. The writer and both readers share
 * one field order, so all three change together.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RobotInfoResult implements Parcelable {
    public int code;
    public String msg;
    public boolean status;
    public RobotParentData data;
    public boolean fail;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        // Each flag travels as one byte, 1 for true and 0 for false. The readers treat any nonzero
        // byte as true.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.data, flags);
        dest.writeByte(this.fail ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.code = source.readInt();
        this.msg = source.readString();
        this.status = source.readByte() != 0;
        // data may be null; writeParcelable records the null and readParcelable returns null for
        // it.
        this.data = source.readParcelable(RobotParentData.class.getClassLoader());
        this.fail = source.readByte() != 0;
    }

    public RobotInfoResult() {
    }

    protected RobotInfoResult(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        this.status = in.readByte() != 0;
        this.data = in.readParcelable(RobotParentData.class.getClassLoader());
        this.fail = in.readByte() != 0;
    }

    public static final Creator<RobotInfoResult> CREATOR = new Creator<RobotInfoResult>() {
        @Override
        public RobotInfoResult createFromParcel(Parcel source) {
            return new RobotInfoResult(source);
        }

        @Override
        public RobotInfoResult[] newArray(int size) {
            return new RobotInfoResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
