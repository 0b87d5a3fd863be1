/*
 * Carries a message id, the group it belongs to, a User and an int dev as a Parcelable. The user
 * is written first through writeParcelable, followed by group_id as a long, msgid and dev. The
 * Parcel constructor delegates to readFromParcel, so writeToParcel and readFromParcel are the only
 * two places where this order has to match.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CancelWithdrawData implements Parcelable {

    private User user;
    private long group_id; // 群ID
    private String msgid; // 消息id
    private int dev;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getDev() {
        return dev;
    }

    public void setDev(int dev) {
        this.dev = dev;
    }

    public CancelWithdrawData() {

    }

    protected CancelWithdrawData(Parcel in) {
        // Uses readFromParcel, so any change to the read order needs to be made in only one
        // method.
        readFromParcel(in);
    }

    public void readFromParcel(Parcel source) {
        // readParcelable uses User's class loader to rebuild the object from the class name stored
        // by writeParcelable. A null user is read back as null.
        this.user = source.readParcelable(User.class.getClassLoader());
        this.group_id = source.readLong();
        this.msgid = source.readString();
        this.dev = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The user must stay first. Moving it would shift the long, the string and the int that
        // follow it.
        dest.writeParcelable(this.user, flags);
        dest.writeLong(this.group_id);
        dest.writeString(this.msgid);
        dest.writeInt(this.dev);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CancelWithdrawData> CREATOR = new Creator<CancelWithdrawData>() {
        @Override
        public CancelWithdrawData createFromParcel(Parcel source) {
            return new CancelWithdrawData(source);
        }

        @Override
        public CancelWithdrawData[] newArray(int size) {
            return new CancelWithdrawData[size];
        }
    };
}
