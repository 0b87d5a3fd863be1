/*
 * A fieldless result type that Android can pass between components as a Parcelable. Writing and
 * reading both go through one Gson JSON string: writeToParcel emits it, and CREATOR rebuilds
 * instances via the protected constructor and readFromParcel.
 */
package com.zalmevel.app.imlib.callback.result;

public class SysMsgDealStatusResult implements android.os.Parcelable {
    public SysMsgDealStatusResult() {
    }

    protected SysMsgDealStatusResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        SysMsgDealStatusResult o = new com.google.gson.Gson().fromJson(source.readString(), SysMsgDealStatusResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // One string entry per object, the JSON form Gson makes from the instance's non-static
        // fields.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysMsgDealStatusResult> CREATOR = new Creator<SysMsgDealStatusResult>() {
        @Override
        public SysMsgDealStatusResult createFromParcel(android.os.Parcel source) {
            return new SysMsgDealStatusResult(source);
        }
        @Override
        public SysMsgDealStatusResult[] newArray(int size) {
            // Parcel fills this array during unmarshalling, and its slots start as null.
            return new SysMsgDealStatusResult[size];
        }
    };
}
