/*
 * Start, end and flag of a schedule's time range, parcelled as two longs and then an int; the
 * Parcel constructor, readFromParcel and writeToParcel must keep that order.
 */
package com.zalmevel.app.schedulelib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeSlot implements Parcelable {

    public long start;
    public long end;
    public int flag;

    public TimeSlot() {}

    protected TimeSlot(Parcel in) {
        start = in.readLong();
        end = in.readLong();
        flag = in.readInt();
    }

    /**
     * Overwrites all three fields of an existing instance, using the same layout the constructor
     * reads.
     */
    public void readFromParcel(Parcel in) {
        start = in.readLong();
        end = in.readLong();
        flag = in.readInt();
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(this.start);
        dest.writeLong(this.end);
        dest.writeInt(this.flag);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeSlot> CREATOR =new Creator<TimeSlot>() {
        @Override
        public TimeSlot createFromParcel(Parcel source) {
            return new TimeSlot(source);
        }

        @Override
        public TimeSlot[] newArray(int size) {
            return new TimeSlot[size];
        }
    };

}
