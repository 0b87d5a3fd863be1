/*
 * Describes one message search hit, with its sender, time, content and a highlighted segment, as
 * private fields behind getters and setters, and moves it through a Parcel. The Parcel constructor
 * delegates to readFromParcel, so writeToParcel and readFromParcel are the only two places that
 * fix the field order. sender is a nested User Parcelable, and every other field is a string, an
 * int or a long.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchMsgItem implements Parcelable {
    private String msgId;       //容器id
    private String senderName;//消息发送者名命
    private User sender; //msg发送者
    /**
     * Stored as a long and sent with writeLong, so no precision is lost in transfer. This class
     * does not fix the unit.
     */
    private long sendTime; //时间
    private String content;//内容
    private String styleContent;//消息内容，要被高亮的段
    private int display; //是否显示更多
    private String msg; //群消息的组id
    /**
     * Nothing here checks kind; any int is stored and sent as it is.
     */
    private int kind;  //0 单聊消息     1 群聊消息

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStyleContent() {
        return styleContent;
    }

    public void setStyleContent(String styleContent) {
        this.styleContent = styleContent;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public int getDisplay() {
        return display;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SearchMsgItem() {
    }

    /**
     * Writes the fields straight from storage in declaration order. sender goes through
     * writeParcelable, which stores its class name and handles null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgId);
        dest.writeString(this.senderName);
        dest.writeParcelable(this.sender, flags);
        dest.writeLong(this.sendTime);
        dest.writeString(this.content);
        dest.writeString(this.styleContent);
        dest.writeInt(this.display);
        dest.writeString(this.msg);
        dest.writeInt(this.kind);
    }

    public void readFromParcel(Parcel source) {
        this.msgId = source.readString();
        this.senderName = source.readString();
        // Needs User's class loader to resolve the class name that writeParcelable stored. A null
        // sender reads back as null.
        this.sender = source.readParcelable(User.class.getClassLoader());
        this.sendTime = source.readLong();
        this.content = source.readString();
        this.styleContent = source.readString();
        this.display = source.readInt();
        this.msg = source.readString();
        this.kind = source.readInt();
    }

    /**
     * This is the single read path: CREATOR calls this constructor, and it calls readFromParcel.
     */
    protected SearchMsgItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * createFromParcel builds through the protected constructor, and newArray returns a
     * null-filled array of the given size.
     */
    public static final Creator<SearchMsgItem> CREATOR = new Creator<SearchMsgItem>() {
        @Override
        public SearchMsgItem createFromParcel(Parcel source) {
            return new SearchMsgItem(source);
        }

        @Override
        public SearchMsgItem[] newArray(int size) {
            return new SearchMsgItem[size];
        }
    };

    /**
     * Returns 0 because none of the fields carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
