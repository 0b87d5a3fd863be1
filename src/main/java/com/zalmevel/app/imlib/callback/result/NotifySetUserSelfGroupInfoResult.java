/*
 * Read-only notice of a user's own settings in one group: a SimpleUser, the group id and an info
 * object, exposed by getters. It is parcelled as one Gson JSON string, and readFromParcel copies
 * the fields from a temporary instance.
 */
package com.zalmevel.app.imlib.callback.result;

public class NotifySetUserSelfGroupInfoResult implements android.os.Parcelable {
    /**
     * Serialized here as JSON with its cid, uid and loginUser, not through SimpleUser's own
     * writeToParcel.
     */
    private SimpleUser user;
    private long group_id;
    private com.zalmevel.app.imlib.sdk.param.UserSelfGroupInfos.Info info;

    public SimpleUser getUser() {
        return user;
    }

    public long getGroup_id() {
        return group_id;
    }

    public com.zalmevel.app.imlib.sdk.param.UserSelfGroupInfos.Info getInfo() {
        return info;
    }

    /**
     * Leaves every field at its default: null objects and a group_id of 0.
     */
    public NotifySetUserSelfGroupInfoResult() {
    }

    protected NotifySetUserSelfGroupInfoResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Copies all three fields; a missing group_id key becomes 0 and missing objects become
        // null.
        NotifySetUserSelfGroupInfoResult o = new com.google.gson.Gson().fromJson(source.readString(), NotifySetUserSelfGroupInfoResult.class);
        this.user = o.user;
        this.group_id = o.group_id;
        this.info = o.info;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifySetUserSelfGroupInfoResult> CREATOR = new Creator<NotifySetUserSelfGroupInfoResult>() {
        @Override
        public NotifySetUserSelfGroupInfoResult createFromParcel(android.os.Parcel source) {
            return new NotifySetUserSelfGroupInfoResult(source);
        }
        @Override
        public NotifySetUserSelfGroupInfoResult[] newArray(int size) {
            return new NotifySetUserSelfGroupInfoResult[size];
        }
    };
}
