/*
 * Empty of fields, so writeToParcel stores only the Gson JSON of an empty object, and
 * readFromParcel reads that single string back to keep the parcel's reads in step with its writes.
 */
package com.zalmevel.app.imlib.model;

public class SysMsgHandleMark implements android.os.Parcelable {
    public SysMsgHandleMark() {
    }

    protected SysMsgHandleMark(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        SysMsgHandleMark o = new com.google.gson.Gson().fromJson(source.readString(), SysMsgHandleMark.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gives Android a way to build instances from a parcel and arrays of a given size.
     */
    public static final Creator<SysMsgHandleMark> CREATOR = new Creator<SysMsgHandleMark>() {
        @Override
        public SysMsgHandleMark createFromParcel(android.os.Parcel source) {
            return new SysMsgHandleMark(source);
        }
        @Override
        public SysMsgHandleMark[] newArray(int size) {
            return new SysMsgHandleMark[size];
        }
    };
}
