/*
 * Carries either a Schedule or a Note to a detail view, together with a flag and a type tag,
 * across Android components as a Parcelable. writeToParcel writes schedule, note, flag and type in
 * that order, and the Parcel constructor and readFromParcel read back in the same order. CREATOR
 * rebuilds the object from a Parcel.
 */
package com.zalmevel.app.schedulelib.param.interfaceParam;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.Schedule;

public class EnterDetailParam implements Parcelable {
    /**
     * Values for paramType; the class stores paramType without checking it against these.
     */
    public static final String PARAM_TYPE_MEMO = "PARAM_TYPE_MEMO";
    public static final String PARAM_TYPE_ARRANGE = "PARAM_TYPE_ARRANGE";
    private Schedule schedule;
    private Note note;
    private boolean isMainExist;
    private String paramType;

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public boolean isMainExist() {
        return isMainExist;
    }

    public void setMainExist(boolean mainExist) {
        isMainExist = mainExist;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.schedule, flags);
        dest.writeParcelable(this.note, flags);
        // The flag is written as one byte, 1 for true and 0 for false, and read back as true for
        // any non-zero byte.
        dest.writeByte(this.isMainExist ? (byte) 1 : (byte) 0);
        dest.writeString(this.paramType);
    }

    public void readFromParcel(Parcel source) {
        // Schedule and Note are each read with their own class loader, in the order schedule,
        // note, flag, type, matching writeToParcel.
        this.schedule = source.readParcelable(Schedule.class.getClassLoader());
        this.note = source.readParcelable(Note.class.getClassLoader());
        this.isMainExist = source.readByte() != 0;
        this.paramType = source.readString();
    }

    public EnterDetailParam() {
    }

    protected EnterDetailParam(Parcel in) {
        this.schedule = in.readParcelable(Schedule.class.getClassLoader());
        this.note = in.readParcelable(Note.class.getClassLoader());
        this.isMainExist = in.readByte() != 0;
        this.paramType = in.readString();
    }

    public static final Creator<EnterDetailParam> CREATOR = new Creator<EnterDetailParam>() {
        @Override
        public EnterDetailParam createFromParcel(Parcel source) {
            return new EnterDetailParam(source);
        }

        @Override
        public EnterDetailParam[] newArray(int size) {
            return new EnterDetailParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
