/*
 * Carries one batch of ScheduleData records, together with an int flag and a long value, across
 * process or component boundaries as a Parcelable. writeToParcel, the Parcel constructor and
 * readFromParcel all handle the fields in one fixed order: list, then int, then long. CREATOR
 * rebuilds instances through that constructor.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;

import java.util.List;

public class SyncAllSchedulesResult implements Parcelable {

    public List<ScheduleData> datas;
    public int end_flag;
    public long ser_uc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor and readFromParcel depend on this exact order. Adding or moving a field
        // means changing all three places together, or later values are read from the wrong
        // offsets.
        dest.writeTypedList(this.datas);
        dest.writeInt(this.end_flag);
        dest.writeLong(this.ser_uc);
    }

    public void readFromParcel(Parcel source) {
        this.datas = source.createTypedArrayList(ScheduleData.CREATOR);
        this.end_flag = source.readInt();
        this.ser_uc = source.readLong();
    }

    public SyncAllSchedulesResult() {
    }

    protected SyncAllSchedulesResult(Parcel in) {
        this.datas = in.createTypedArrayList(ScheduleData.CREATOR);
        this.end_flag = in.readInt();
        this.ser_uc = in.readLong();
    }

    public static final Parcelable.Creator<SyncAllSchedulesResult> CREATOR = new Parcelable.Creator<SyncAllSchedulesResult>() {
        @Override
        public SyncAllSchedulesResult createFromParcel(Parcel source) {
            return new SyncAllSchedulesResult(source);
        }

        @Override
        public SyncAllSchedulesResult[] newArray(int size) {
            return new SyncAllSchedulesResult[size];
        }
    };
}
