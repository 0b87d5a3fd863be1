/*
 * Carries a list of group infos across a Parcel as one JSON string. writeToParcel serializes the
 * whole object with Gson, and readFromParcel parses a temporary instance and adopts its list.
 */
package com.zalmevel.app.imlib.callback.result;

public class NotifyAsyncGroupInfoResult implements android.os.Parcelable {
    private java.util.List<com.zalmevel.app.imlib.domain.GroupInfo> groupInfoList;
    public NotifyAsyncGroupInfoResult() {
    }
    public void setGroupInfoList(java.util.List<com.zalmevel.app.imlib.domain.GroupInfo> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    protected NotifyAsyncGroupInfoResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // If the string at the read position is null, Gson returns null and the next line throws
        // NullPointerException.
        NotifyAsyncGroupInfoResult o = new com.google.gson.Gson().fromJson(source.readString(), NotifyAsyncGroupInfoResult.class);
        this.groupInfoList = o.groupInfoList;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // GroupInfo items are written inside this JSON, not through any Parcelable code of their
        // own.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyAsyncGroupInfoResult> CREATOR = new Creator<NotifyAsyncGroupInfoResult>() {
        @Override
        public NotifyAsyncGroupInfoResult createFromParcel(android.os.Parcel source) {
            return new NotifyAsyncGroupInfoResult(source);
        }
        @Override
        public NotifyAsyncGroupInfoResult[] newArray(int size) {
            return new NotifyAsyncGroupInfoResult[size];
        }
    };
}
