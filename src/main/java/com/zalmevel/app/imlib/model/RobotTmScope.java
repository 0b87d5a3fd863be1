/*
 * Copies three strings, start_tm, end_tm and zone, to and from a Parcel in that order;
 * RobotInfoDatas embeds one of these as tm_scope. No parsing or checking of the strings happens
 * here.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RobotTmScope implements Parcelable {
    public String start_tm;
    public String end_tm;
    public String zone;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.start_tm);
        dest.writeString(this.end_tm);
        dest.writeString(this.zone);
    }

    /**
     * Overwrites the three fields in place, in the same order as writeToParcel and the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel source) {
        this.start_tm = source.readString();
        this.end_tm = source.readString();
        this.zone = source.readString();
    }

    public RobotTmScope() {
    }

    protected RobotTmScope(Parcel in) {
        this.start_tm = in.readString();
        this.end_tm = in.readString();
        this.zone = in.readString();
    }

    public static final Creator<RobotTmScope> CREATOR = new Creator<RobotTmScope>() {
        @Override
        public RobotTmScope createFromParcel(Parcel source) {
            return new RobotTmScope(source);
        }

        @Override
        public RobotTmScope[] newArray(int size) {
            return new RobotTmScope[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
