/*
 * A Parcelable result with no fields, carried through a Parcel as a single Gson JSON string.
 * CREATOR calls the protected constructor, which passes the parcel to readFromParcel so that
 * string is consumed.
 */
package com.zalmevel.app.imlib.callback.result;

public class SysGroupReadCount implements android.os.Parcelable {
    public SysGroupReadCount() {
    }

    protected SysGroupReadCount(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        SysGroupReadCount o = new com.google.gson.Gson().fromJson(source.readString(), SysGroupReadCount.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Writes exactly one string, which is what readFromParcel reads back, so the two methods
        // must stay in step.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysGroupReadCount> CREATOR = new Creator<SysGroupReadCount>() {
        @Override
        public SysGroupReadCount createFromParcel(android.os.Parcel source) {
            return new SysGroupReadCount(source);
        }
        @Override
        public SysGroupReadCount[] newArray(int size) {
            return new SysGroupReadCount[size];
        }
    };
}
