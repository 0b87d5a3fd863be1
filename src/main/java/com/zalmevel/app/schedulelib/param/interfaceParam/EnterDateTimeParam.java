/*
 * Carries a source tag and an optional Schedule between Android components as a Parcelable.
 * writeToParcel writes the source string, then the schedule. Both the Parcel constructor and
 * readFromParcel read them back in that same order, and CREATOR rebuilds the object from a Parcel.
 */
package com.zalmevel.app.schedulelib.param.interfaceParam;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.domain.Schedule;

public class EnterDateTimeParam implements Parcelable {
    /**
     * Values for source; neither the setter nor the parcel code checks that source is one of them.
     */
    public static final String SOURCE_CREATE_DIALOG = "SOURCE_CREATE_DIALOG";
    public static final String SOURCE_EDIT_SCHEDULE = "SOURCE_EDIT_SCHEDULE";
    public static final String SOURCE_CHAT_CONVERT_ARRANGE = "SOURCE_CHAT_CONVERT_ARRANGE";
    public static final String SOURCE_MEMO_CONVERT_ARRANGE = "SOURCE_MEMO_CONVERT_ARRANGE";
    private String source;
    private Schedule schedule;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.source);
        dest.writeParcelable(this.schedule, flags);
    }

    /**
     * Reads in the order writeToParcel writes, string before schedule. Changing one side without
     * the other misreads the parcel.
     */
    public void readFromParcel(Parcel source) {
        this.source = source.readString();
        this.schedule = source.readParcelable(Schedule.class.getClassLoader());
    }

    public EnterDateTimeParam() {
    }

    protected EnterDateTimeParam(Parcel in) {
        this.source = in.readString();
        this.schedule = in.readParcelable(Schedule.class.getClassLoader());
    }

    public static final Creator<EnterDateTimeParam> CREATOR = new Creator<EnterDateTimeParam>() {
        @Override
        public EnterDateTimeParam createFromParcel(Parcel source) {
            return new EnterDateTimeParam(source);
        }

        @Override
        public EnterDateTimeParam[] newArray(int size) {
            return new EnterDateTimeParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
