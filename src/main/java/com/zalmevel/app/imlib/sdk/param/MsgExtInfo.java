/*
 * A Parcelable with no fields that writes itself as one Gson JSON string and reads one string back
 * when unparcelled.
 */
package com.zalmevel.app.imlib.sdk.param;

public class MsgExtInfo implements android.os.Parcelable {
    public MsgExtInfo() {
    }

    protected MsgExtInfo(android.os.Parcel in) {
        // Delegates to readFromParcel, which reads the single string that writeToParcel wrote.
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        MsgExtInfo o = new com.google.gson.Gson().fromJson(source.readString(), MsgExtInfo.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // With no fields, Gson writes "{}" here.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgExtInfo> CREATOR = new Creator<MsgExtInfo>() {
        @Override
        public MsgExtInfo createFromParcel(android.os.Parcel source) {
            return new MsgExtInfo(source);
        }
        @Override
        public MsgExtInfo[] newArray(int size) {
            return new MsgExtInfo[size];
        }
    };
}
