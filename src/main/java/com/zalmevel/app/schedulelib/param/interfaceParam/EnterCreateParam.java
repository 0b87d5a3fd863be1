/*
 * Carries a creation type and an optional Schedule between Android components as a Parcelable.
 * writeToParcel writes the int, then the schedule. Both the Parcel constructor and readFromParcel
 * read them back in that same order, so all three must change together. CREATOR is the hook
 * Android uses to rebuild the object from a Parcel.
 */
package com.zalmevel.app.schedulelib.param.interfaceParam;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.domain.Schedule;

public class EnterCreateParam implements Parcelable {
    private int createType;
    private Schedule schedule;

    public EnterCreateParam() {

    }

    public EnterCreateParam(int createType) {
        this.createType = createType;
    }

    public EnterCreateParam(int createType, Schedule schedule) {
        this.createType = createType;
        this.schedule = schedule;
    }

    public int getCreateType() {
        return createType;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.createType);
        dest.writeParcelable(this.schedule, flags);
    }

    public void readFromParcel(Parcel source) {
        this.createType = source.readInt();
        // Schedule's class loader is passed so the nested Parcelable's class can be resolved when
        // it is read.
        this.schedule = source.readParcelable(Schedule.class.getClassLoader());
    }

    protected EnterCreateParam(Parcel in) {
        this.createType = in.readInt();
        this.schedule = in.readParcelable(Schedule.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<EnterCreateParam> CREATOR = new Creator<EnterCreateParam>() {
        @Override
        public EnterCreateParam createFromParcel(Parcel source) {
            return new EnterCreateParam(source);
        }

        @Override
        public EnterCreateParam[] newArray(int size) {
            return new EnterCreateParam[size];
        }
    };
}
