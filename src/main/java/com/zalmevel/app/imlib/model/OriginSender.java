/*
 * Copies a UserInfo's cid, uid and name into three strings, compares the first two with the
 * client's logged-in user, and parcels all three directly, in a fixed order, rather than as JSON.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UserInfo;

/**
 * The original sender of a withdrawn or quoted message: cid (c), uid (u) and name (n).
 */
public class OriginSender implements Parcelable {
    private String c;
    private String u;
    private String n;

    public OriginSender() {
    }

    /**
     * Reads the user eagerly, so a null user fails here, and later changes to that UserInfo don't
     * reach this object.
     */
    public OriginSender(UserInfo user) {
        this.c = user.getCid();
        this.u = user.getUid();
        this.n = user.getName();
    }

    /**
     * Reads c, u and n in the same order writeToParcel writes them; changing one order without the
     * other would swap the fields.
     */
    protected OriginSender(Parcel in) {
        c = in.readString();
        u = in.readString();
        n = in.readString();
    }

    public String getC() {
        return c;
    }

    public String getU() {
        return u;
    }

    public String getN() {
        return n;
    }

    /**
     * False when no user is logged in; otherwise both cid and uid must match, the name is ignored,
     * and TextUtils.equals counts two nulls as equal.
     */
    public boolean isLoginUser() {
        User me = WeaverIMClient.getInstance().getLoginUser();
        return me != null && TextUtils.equals(me.getCid(), c) && TextUtils.equals(me.getUid(), u);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(c);
        dest.writeString(u);
        dest.writeString(n);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OriginSender> CREATOR = new Creator<OriginSender>() {
        @Override
        public OriginSender createFromParcel(Parcel source) {
            return new OriginSender(source);
        }

        @Override
        public OriginSender[] newArray(int size) {
            return new OriginSender[size];
        }
    };
}
