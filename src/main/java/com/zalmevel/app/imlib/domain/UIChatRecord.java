/*
 * Holds one entry of a chat record as a plain Parcelable value. Callers set the public fields,
 * writeToParcel writes them to a Parcel, and CREATOR rebuilds an instance through the protected
 * constructor. Both sides must handle the nine fields in the same order and with matching types,
 * because a Parcel stores no field names.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UIChatRecord implements Parcelable {

    public int messageType;
    public String content;
    public long moduleType;
    public boolean anonymous;
    public UserInfo sender;
    public List<AtLink> atLinkList;
    public int msgShareType;
    public String tf;
    public String groupId;

    public UIChatRecord() {
    }

    protected UIChatRecord(Parcel in) {
        messageType = in.readInt();
        content = in.readString();
        moduleType = in.readLong();
        // The flag travels as one byte written as 1 or 0, and any nonzero byte reads back as true.
        anonymous = in.readByte() != 0;
        sender = in.readParcelable(UserInfo.class.getClassLoader());
        // This read pairs with writeTypedList. A list written as null comes back as null, not as
        // an empty list.
        atLinkList = in.createTypedArrayList(AtLink.CREATOR);
        msgShareType = in.readInt();
        tf = in.readString();
        groupId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageType);
        dest.writeString(content);
        dest.writeLong(moduleType);
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeParcelable(sender, flags);
        dest.writeTypedList(atLinkList);
        dest.writeInt(msgShareType);
        dest.writeString(tf);
        dest.writeString(groupId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UIChatRecord> CREATOR = new Creator<UIChatRecord>() {
        @Override
        public UIChatRecord createFromParcel(Parcel in) {
            return new UIChatRecord(in);
        }

        @Override
        public UIChatRecord[] newArray(int size) {
            return new UIChatRecord[size];
        }
    };
}
