/*
 * Parcelable reply type with no fields of its own, passed between processes as a single Gson JSON
 * string.
 */
package com.zalmevel.app.imlib.callback.result;

public class ApplyGroupStatusResult implements android.os.Parcelable {
    public ApplyGroupStatusResult() {
    }

    protected ApplyGroupStatusResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        ApplyGroupStatusResult o = new com.google.gson.Gson().fromJson(source.readString(), ApplyGroupStatusResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Gson turns the whole object into one string, and the reading side reads exactly one
        // string back, so the write and the read stay in step.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The binder Stubs call CREATOR to rebuild the object from a Parcel; the protected constructor
     * does the reading.
     */
    public static final Creator<ApplyGroupStatusResult> CREATOR = new Creator<ApplyGroupStatusResult>() {
        @Override
        public ApplyGroupStatusResult createFromParcel(android.os.Parcel source) {
            return new ApplyGroupStatusResult(source);
        }
        @Override
        public ApplyGroupStatusResult[] newArray(int size) {
            return new ApplyGroupStatusResult[size];
        }
    };
}
