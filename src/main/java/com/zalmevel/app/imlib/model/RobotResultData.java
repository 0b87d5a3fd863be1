/*
 * Carries a Ret and a list of RobotInfoDatas through a Parcel, Ret first and the list second.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RobotResultData implements Parcelable {
    public Ret ret;
    public List<RobotInfoDatas> datas;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.ret, flags);
        // writeTypedList writes a count and then each element's fields without class names, so the
        // reader must supply RobotInfoDatas.CREATOR. A null list is written as a negative count
        // and read back as null.
        dest.writeTypedList(this.datas);
    }

    public void readFromParcel(Parcel source) {
        this.ret = source.readParcelable(Ret.class.getClassLoader());
        this.datas = source.createTypedArrayList(RobotInfoDatas.CREATOR);
    }

    public RobotResultData() {
    }

    protected RobotResultData(Parcel in) {
        this.ret = in.readParcelable(Ret.class.getClassLoader());
        this.datas = in.createTypedArrayList(RobotInfoDatas.CREATOR);
    }

    public static final Creator<RobotResultData> CREATOR = new Creator<RobotResultData>() {
        @Override
        public RobotResultData createFromParcel(Parcel source) {
            return new RobotResultData(source);
        }

        @Override
        public RobotResultData[] newArray(int size) {
            return new RobotResultData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
