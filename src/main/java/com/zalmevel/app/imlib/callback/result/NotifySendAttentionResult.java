/*
 * No fields. The parcel form is a single JSON string written by Gson, and the CREATOR reads it
 * back through the protected constructor and readFromParcel.
 */
package com.zalmevel.app.imlib.callback.result;

public class NotifySendAttentionResult implements android.os.Parcelable {
    public NotifySendAttentionResult() {
    }

    protected NotifySendAttentionResult(android.os.Parcel in) {
        // Funnels construction through readFromParcel so both paths read the parcel the same way.
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        NotifySendAttentionResult o = new com.google.gson.Gson().fromJson(source.readString(), NotifySendAttentionResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifySendAttentionResult> CREATOR = new Creator<NotifySendAttentionResult>() {
        @Override
        public NotifySendAttentionResult createFromParcel(android.os.Parcel source) {
            return new NotifySendAttentionResult(source);
        }
        @Override
        public NotifySendAttentionResult[] newArray(int size) {
            // Parcel calls this for typed arrays; slots begin null.
            return new NotifySendAttentionResult[size];
        }
    };
}
