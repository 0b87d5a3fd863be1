/*
 * A result object with no fields that can be parcelled. Its Parcel form is one Gson JSON string:
 * writeToParcel writes it, and the protected constructor that CREATOR calls hands the parcel to
 * readFromParcel to take that string off.
 */
package com.zalmevel.app.imlib.callback.result;

public class SysMsgMarkReadByGroupAndTypeResult implements android.os.Parcelable {
    public SysMsgMarkReadByGroupAndTypeResult() {
    }

    protected SysMsgMarkReadByGroupAndTypeResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        SysMsgMarkReadByGroupAndTypeResult o = new com.google.gson.Gson().fromJson(source.readString(), SysMsgMarkReadByGroupAndTypeResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Exactly one string is written here, and readFromParcel reads exactly one, so adding a
        // second write would leave the reader out of step.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysMsgMarkReadByGroupAndTypeResult> CREATOR = new Creator<SysMsgMarkReadByGroupAndTypeResult>() {
        @Override
        public SysMsgMarkReadByGroupAndTypeResult createFromParcel(android.os.Parcel source) {
            // Every instance built from a parcel comes through the protected constructor.
            return new SysMsgMarkReadByGroupAndTypeResult(source);
        }
        @Override
        public SysMsgMarkReadByGroupAndTypeResult[] newArray(int size) {
            return new SysMsgMarkReadByGroupAndTypeResult[size];
        }
    };
}
