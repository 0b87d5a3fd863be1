/*
 * Holds a system message prepared for display: the wire message it came from, its sender, group
 * id, entity, @-links, a task id and a template number. MessageMapper.transformSysMessage fills
 * most of it. It crosses processes as a parcel written field by field.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class UISysMessage implements Parcelable {
    public java.util.List<com.zalmevel.app.imlib.domain.AtLink> atLinkList;
    public EntityInfo entityInfo;
    public long group;
    public com.zalmevel.app.imlib.model.Message originMessage;
    public UserInfo sender;
    public String taskId;
    public int tpl;

    public UISysMessage() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding or moving a field means changing
     * both methods together. A null link list or null parcelable comes back as null.
     */
    protected UISysMessage(Parcel in) {
        atLinkList = in.createTypedArrayList(AtLink.CREATOR);
        entityInfo = in.readParcelable(EntityInfo.class.getClassLoader());
        group = in.readLong();
        originMessage = in.readParcelable(com.zalmevel.app.imlib.model.Message.class.getClassLoader());
        sender = in.readParcelable(UserInfo.class.getClassLoader());
        taskId = in.readString();
        tpl = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(atLinkList);
        dest.writeParcelable(entityInfo, flags);
        dest.writeLong(group);
        dest.writeParcelable(originMessage, flags);
        dest.writeParcelable(sender, flags);
        dest.writeString(taskId);
        dest.writeInt(tpl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UISysMessage> CREATOR = new Creator<UISysMessage>() {
        @Override
        public UISysMessage createFromParcel(Parcel source) {
            return new UISysMessage(source);
        }

        @Override
        public UISysMessage[] newArray(int size) {
            return new UISysMessage[size];
        }
    };
}
