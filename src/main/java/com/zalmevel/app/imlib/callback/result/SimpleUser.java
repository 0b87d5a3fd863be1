/*
 * Identifies a user by cid and uid and can tell whether that pair matches the client's current
 * login user. It crosses a Parcel as one Gson JSON string, which readFromParcel copies back field
 * by field.
 */
package com.zalmevel.app.imlib.callback.result;

public class SimpleUser implements android.os.Parcelable {
    private String cid;
    private String uid;
    private boolean loginUser;
    public SimpleUser() {
    }
    public SimpleUser(String cid, String uid) {
        this.cid = cid;
        this.uid = uid;
    }
    public String getCid() {
        return cid;
    }
    public String getUid() {
        return uid;
    }
    public boolean isLoginUser() {
        // Computed on each call from the client singleton, not from the loginUser field, and false
        // when no one is logged in. TextUtils.equals treats two nulls as equal, so a cid of null
        // and a uid of "u1" match a login user with a null cid and a uid of "u1".
        com.zalmevel.app.imlib.model.User me = com.zalmevel.app.imlib.WeaverIMClient.getInstance().getLoginUser();
        return me != null && android.text.TextUtils.equals(me.getCid(), cid) && android.text.TextUtils.equals(me.getUid(), uid);
    }
    public void setCid(String cid) {
        this.cid = cid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    protected SimpleUser(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Copies cid, uid and loginUser from the parsed instance.
        SimpleUser o = new com.google.gson.Gson().fromJson(source.readString(), SimpleUser.class);
        this.cid = o.cid;
        this.uid = o.uid;
        this.loginUser = o.loginUser;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleUser> CREATOR = new Creator<SimpleUser>() {
        @Override
        public SimpleUser createFromParcel(android.os.Parcel source) {
            return new SimpleUser(source);
        }
        @Override
        public SimpleUser[] newArray(int size) {
            return new SimpleUser[size];
        }
    };
}
