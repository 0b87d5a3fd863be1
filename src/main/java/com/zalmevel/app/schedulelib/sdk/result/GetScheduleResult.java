/*
 * Wraps one ScheduleData for the get-schedule reply; the schedule's own Parcelable code writes and
 * reads all its nested fields.
 */
package com.zalmevel.app.schedulelib.sdk.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;

public class GetScheduleResult implements Parcelable {
    public ScheduleData data;

    public GetScheduleResult() {}

    protected GetScheduleResult(Parcel in) {
        // The class name written by writeParcelable is resolved with ScheduleData's loader, and
        // ScheduleData.CREATOR then reads the body; a null data reads back as null.
        this.data = in.readParcelable(ScheduleData.class.getClassLoader());
    }

    public void readFromParcel(Parcel in) {
        this.data = in.readParcelable(ScheduleData.class.getClassLoader());
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<GetScheduleResult> CREATOR =new Creator<GetScheduleResult>() {
        @Override
        public GetScheduleResult createFromParcel(Parcel source) {
            return new GetScheduleResult(source);
        }

        @Override
        public GetScheduleResult[] newArray(int size) {
            return new GetScheduleResult[size];
        }
    };
    
}
