/*
 * Result of creating a schedule: sid and time parcelled as two longs, sid first.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateScheduleResult implements Parcelable {
    public long sid;
    public long time;

    public CreateScheduleResult() {}

    protected CreateScheduleResult(Parcel in) {
        this.sid = in.readLong();
        this.time = in.readLong();
    }

    public void readFromParcel(Parcel in) {
        this.sid = in.readLong();
        this.time = in.readLong();
    }

    /**
     * Both fields are longs, so an order mismatch between this method and the two readers would go
     * undetected and swap sid with time. For example, writing sid=5 and time=100, then reading
     * time first, gives time=5 and sid=100.
     */
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(this.sid);
        dest.writeLong(this.time);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateScheduleResult> CREATOR =new Creator<CreateScheduleResult>() {
        @Override
        public CreateScheduleResult createFromParcel(Parcel source) {
            return new CreateScheduleResult(source);
        }

        @Override
        public CreateScheduleResult[] newArray(int size) {
            return new CreateScheduleResult[size];
        }
    };
    
}
