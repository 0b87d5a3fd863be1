/*
 * Carries a quoted message for a reply as a Parcelable value, with sender, text, @ links, file,
 * image and read-state fields. writeToParcel and readFromParcel go through the same nineteen
 * fields in the same order. The protected constructor, used by CREATOR, delegates to
 * readFromParcel, so the read order lives in one method.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UIReplyMessage implements Parcelable {

    public String id;
    public String originId;
    public UserInfo sender;
    public String content;
    public int moduleType;
    public List<AtLink> atLinkList;
    public int type;
    public long time;
    public int replyType;

    //用于文件和语音
    public String fileId;
    public String fileName;

    //用于图片
    public float imgWidth;
    public float imgHeight;
    //用于文件
    public long fileLength;
    public String extension;

    /**
     * Defaults to -1 in a new instance, while the other int fields default to 0. The value is
     * carried through the parcel.
     */
    public int readStatus = -1;

    public String tf;
    /**
     * anonymous is not written to the parcel. A copy rebuilt from a Parcel holds false, and
     * readFromParcel leaves an existing instance's value unchanged.
     */
    public boolean anonymous;
    /**
     * Stored as a String here, while UIMessage keeps n_groupId as a long, so copying between the
     * two needs a conversion.
     */
    public String n_groupId;

    public String filePath;

    protected UIReplyMessage(Parcel in) {
        readFromParcel(in);
    }

    public UIReplyMessage() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.originId);
        dest.writeParcelable(this.sender, flags);
        dest.writeString(this.content);
        dest.writeInt(this.moduleType);
        dest.writeTypedList(this.atLinkList);
        dest.writeInt(this.type);
        dest.writeLong(this.time);
        dest.writeInt(this.replyType);
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeFloat(this.imgWidth);
        dest.writeFloat(this.imgHeight);
        dest.writeLong(this.fileLength);
        dest.writeString(this.extension);
        dest.writeInt(this.readStatus);
        dest.writeString(this.tf);
        dest.writeString(this.n_groupId);
        dest.writeString(this.filePath);
    }

    /**
     * Public, so it can refill an existing instance as well as serve the constructor. It reads
     * from the Parcel's current position and must match writeToParcel field for field. Changing
     * the order or type of one field on only one side shifts every later read.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.originId = source.readString();
        this.sender = source.readParcelable(UserInfo.class.getClassLoader());
        this.content = source.readString();
        this.moduleType = source.readInt();
        this.atLinkList = source.createTypedArrayList(AtLink.CREATOR);
        this.type = source.readInt();
        this.time = source.readLong();
        this.replyType = source.readInt();
        this.fileId = source.readString();
        this.fileName = source.readString();
        this.imgWidth = source.readFloat();
        this.imgHeight = source.readFloat();
        this.fileLength = source.readLong();
        this.extension = source.readString();
        this.readStatus = source.readInt();
        this.tf = source.readString();
        this.n_groupId = source.readString();
        this.filePath = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UIReplyMessage> CREATOR = new Creator<UIReplyMessage>() {
        @Override
        public UIReplyMessage createFromParcel(Parcel in) {
            return new UIReplyMessage(in);
        }

        @Override
        public UIReplyMessage[] newArray(int size) {
            return new UIReplyMessage[size];
        }
    };
}
