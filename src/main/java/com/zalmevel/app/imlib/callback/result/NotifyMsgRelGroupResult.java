/*
 * Field-less Parcelable sent as one Gson JSON string. createFromParcel builds through the
 * protected constructor, whose readFromParcel reads that same string.
 */
package com.zalmevel.app.imlib.callback.result;

public class NotifyMsgRelGroupResult implements android.os.Parcelable {
    public NotifyMsgRelGroupResult() {
    }

    protected NotifyMsgRelGroupResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        NotifyMsgRelGroupResult o = new com.google.gson.Gson().fromJson(source.readString(), NotifyMsgRelGroupResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The object is written as one string, so the reader must read one string and nothing
        // more.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        // There are no file descriptors in the parcel, hence zero.
        return 0;
    }

    public static final Creator<NotifyMsgRelGroupResult> CREATOR = new Creator<NotifyMsgRelGroupResult>() {
        @Override
        public NotifyMsgRelGroupResult createFromParcel(android.os.Parcel source) {
            return new NotifyMsgRelGroupResult(source);
        }
        @Override
        public NotifyMsgRelGroupResult[] newArray(int size) {
            return new NotifyMsgRelGroupResult[size];
        }
    };
}
