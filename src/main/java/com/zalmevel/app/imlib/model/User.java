/*
 * Identifies a user by the string pair cid and uid plus an int conversation type, and answers role
 * checks against the client's logged-in user. equals, hashCode and toString use only cid and uid,
 * so a system User and a private User with the same ids are equal. It parcels cid, uid and type
 * directly.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.UserInfo;

import java.util.Objects;

/**
 * An IM user, known by company id (cid) and user id (uid).
 */
public class User implements Parcelable {
    /** cid the IM server gives the other-team folder's users. */
    public static final String OTHER_TEAM_CID = "5";

    private String cid;
    private String uid;
    /**
     * Defaults to PRIVATE, so the empty constructor and both two-argument constructors all start
     * as private users.
     */
    private int type = ConversationType.PRIVATE.getValue();

    public User() {
    }

    public User(String cid, String uid) {
        this.cid = cid;
        this.uid = uid;
    }

    public User(long cid, long uid) {
        // For example, User(12L, 34L) stores cid "12" and uid "34" and is equal to User("12",
        // "34").
        this(String.valueOf(cid), String.valueOf(uid));
    }

    public User(String cid, String uid, int type) {
        this(cid, uid);
        this.type = type;
    }

    public User(String cid, String uid, boolean systemUser) {
        this(cid, uid, systemUser ? ConversationType.SYSTEM.getValue() : ConversationType.PRIVATE.getValue());
    }

    protected User(Parcel in) {
        readFromParcel(in);
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    /**
     * The user the IM client is logged in as.
     */
    public boolean isLoginUser() {
        User me = WeaverIMClient.getInstance().getLoginUser();
        // Goes through equals, so only cid and uid count; false when no one is logged in.
        return me != null && me.equals(this);
    }

    public boolean isSystemUser() {
        return type == ConversationType.SYSTEM.getValue();
    }

    public boolean isOtherTeamSession() {
        // True for the fixed cid or for the OTHER_TEAM type, so a User with cid "5" counts even
        // when its type is private.
        return OTHER_TEAM_CID.equals(cid) || type == ConversationType.OTHER_TEAM.getValue();
    }

    /**
     * A person of the login user's own company (not a system account, not another team).
     */
    public boolean isNormalUser() {
        // Rules out system users, other-team users and a null or empty uid first; a user that
        // passes is normal when nobody is logged in or the cids match, so with login cid "12", cid
        // "12" gives true and cid "13" gives false.
        if (isSystemUser() || isOtherTeamSession() || TextUtils.isEmpty(uid)) {
            return false;
        }
        User me = WeaverIMClient.getInstance().getLoginUser();
        return me == null || TextUtils.equals(me.cid, cid);
    }

    public void readFromParcel(Parcel source) {
        // Must mirror writeToParcel's order; the type is restored from the parcel, not left at its
        // field default.
        this.cid = source.readString();
        this.uid = source.readString();
        this.type = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(uid);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof UserInfo) {
            // A user equals the display info of the same person.
            UserInfo info = (UserInfo) o;
            return TextUtils.equals(cid, info.getCid()) && TextUtils.equals(uid, info.getUid());
        }
        if (!(o instanceof User)) return false;
        User user = (User) o;
        return TextUtils.equals(cid, user.cid) && TextUtils.equals(uid, user.uid);
    }

    @Override
    public int hashCode() {
        // Equal Users share a hash code because it hashes the same two fields equals compares.
        return Objects.hash(cid, uid);
    }

    @Override
    public String toString() {
        // Joins cid and uid with an underscore, e.g. "12_34"; a null field prints as "null".
        return cid + "_" + uid;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
