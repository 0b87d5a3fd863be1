/*
 * Describes a group's pinned message in brief: who set it, when it was updated, and its message
 * id. It travels between processes as a Parcelable, and the Parcel constructor delegates to
 * readFromParcel. compareTo orders entries so that the most recently updated one sorts first.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupTopMsgBriefInfo implements Parcelable, Comparable<GroupTopMsgBriefInfo> {

    private SimpleUser user;
    private long update_tm;
    private String msgid;

    public SimpleUser getUser() {
        return user;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }

    public long getUpdate_tm() {
        return update_tm;
    }

    public void setUpdate_tm(long update_tm) {
        this.update_tm = update_tm;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GroupTopMsgBriefInfo() {
    }

    protected GroupTopMsgBriefInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the SimpleUser's class name along with its data. A null user
        // writes a null marker and reads back as null.
        dest.writeParcelable(user, flags);
        dest.writeLong(update_tm);
        dest.writeString(msgid);
    }

    public void readFromParcel(Parcel in) {
        // The class loader lets the parcel find SimpleUser's CREATOR when it rebuilds the nested
        // object.
        user = in.readParcelable(SimpleUser.class.getClassLoader());
        update_tm = in.readLong();
        msgid = in.readString();
    }

    public static final Creator<GroupTopMsgBriefInfo> CREATOR = new Creator<GroupTopMsgBriefInfo>() {
        @Override
        public GroupTopMsgBriefInfo createFromParcel(Parcel source) {
            return new GroupTopMsgBriefInfo(source);
        }

        @Override
        public GroupTopMsgBriefInfo[] newArray(int size) {
            return new GroupTopMsgBriefInfo[size];
        }
    };

    // Newest update first
    @Override
    public int compareTo(GroupTopMsgBriefInfo o) {
        if (o == null) {
            return 0;
        }
        // Compares with explicit branches instead of subtracting, so two long timestamps cannot
        // overflow into a wrong sign. Example: this.update_tm = 200 and o.update_tm = 100 returns
        // -1, so this entry sorts ahead of o under Collections.sort.
        if (update_tm > o.getUpdate_tm()) {
            return -1;
        } else if (update_tm < o.getUpdate_tm()) {
            return 1;
        } else {
            return 0;
        }
    }
}
