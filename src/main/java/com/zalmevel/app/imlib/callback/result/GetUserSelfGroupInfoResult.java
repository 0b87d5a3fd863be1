/*
 * Parcelable carrying the list of UserSelfGroupInfos that IGetUserSelfGroupInfoCallback.onSuccess
 * delivers. It crosses processes as one Gson JSON string.
 */
package com.zalmevel.app.imlib.callback.result;

public class GetUserSelfGroupInfoResult implements android.os.Parcelable {
    private java.util.List<com.zalmevel.app.imlib.sdk.param.UserSelfGroupInfos> infos;
    public GetUserSelfGroupInfoResult() {
    }
    public java.util.List<com.zalmevel.app.imlib.sdk.param.UserSelfGroupInfos> getInfos() {
        return infos;
    }

    protected GetUserSelfGroupInfoResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Gson parses into a temporary instance and the list is copied over; a list that is
        // missing or null in the JSON stays null, so callers of getInfos must allow for null.
        GetUserSelfGroupInfoResult o = new com.google.gson.Gson().fromJson(source.readString(), GetUserSelfGroupInfoResult.class);
        this.infos = o.infos;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The Proxy writes this only after checking that the result is not null, and the Stub
        // reads it only when the flag is 1.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Called by the Stub's onTransact to rebuild the result before passing it to onSuccess.
     */
    public static final Creator<GetUserSelfGroupInfoResult> CREATOR = new Creator<GetUserSelfGroupInfoResult>() {
        @Override
        public GetUserSelfGroupInfoResult createFromParcel(android.os.Parcel source) {
            return new GetUserSelfGroupInfoResult(source);
        }
        @Override
        public GetUserSelfGroupInfoResult[] newArray(int size) {
            return new GetUserSelfGroupInfoResult[size];
        }
    };
}
