/*
 * Pairs an ActionMsg with a RobotResultData and carries both through a Parcel as nested
 * Parcelables, actionMsg first. It sits between RobotInfoResult and RobotResultData in the
 * nesting, and the read order must match the write order.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RobotParentData implements Parcelable {
    public ActionMsg actionMsg;
    public RobotResultData data;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.actionMsg, flags);
        dest.writeParcelable(this.data, flags);
    }

    public void readFromParcel(Parcel source) {
        // Each nested read uses the target class's loader so the stored class name resolves.
        // Either field comes back null if it was written as null.
        this.actionMsg = source.readParcelable(ActionMsg.class.getClassLoader());
        this.data = source.readParcelable(RobotResultData.class.getClassLoader());
    }

    public RobotParentData() {
    }

    protected RobotParentData(Parcel in) {
        this.actionMsg = in.readParcelable(ActionMsg.class.getClassLoader());
        this.data = in.readParcelable(RobotResultData.class.getClassLoader());
    }

    public static final Creator<RobotParentData> CREATOR = new Creator<RobotParentData>() {
        @Override
        public RobotParentData createFromParcel(Parcel source) {
            return new RobotParentData(source);
        }

        @Override
        public RobotParentData[] newArray(int size) {
            return new RobotParentData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
