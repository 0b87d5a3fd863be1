/*
 * Empty Parcelable whose wire form is one JSON string from Gson. readFromParcel reads it back when
 * the CREATOR calls the protected constructor.
 */
package com.zalmevel.app.imlib.callback.result;

public class NotifySyncMsgsToGroupsResult implements android.os.Parcelable {
    public NotifySyncMsgsToGroupsResult() {
    }

    protected NotifySyncMsgsToGroupsResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        NotifySyncMsgsToGroupsResult o = new com.google.gson.Gson().fromJson(source.readString(), NotifySyncMsgsToGroupsResult.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // toJson of an object with no fields yields an empty JSON object, still written as one
        // string.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifySyncMsgsToGroupsResult> CREATOR = new Creator<NotifySyncMsgsToGroupsResult>() {
        @Override
        public NotifySyncMsgsToGroupsResult createFromParcel(android.os.Parcel source) {
            return new NotifySyncMsgsToGroupsResult(source);
        }
        @Override
        public NotifySyncMsgsToGroupsResult[] newArray(int size) {
            // Allocates the typed array Parcel asks for; slots start null.
            return new NotifySyncMsgsToGroupsResult[size];
        }
    };
}
