/*
 * Holds what the UI shows for a revoked message: its id, text with @ links, revokeTime, a quoted
 * UIReplyMessage and a RichRevokeMsg0 object. It travels as a Parcelable, and the protected
 * constructor reads the six fields in exactly the order writeToParcel writes them.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UIRevokedMessage implements Parcelable {
    public String id;
    /**
     * Starts as an empty string in a new instance. A parcelled copy carries whatever was written,
     * including null.
     */
    public String content = "";
    public List<AtLink> atLinkList;
    public long revokeTime;
    public UIReplyMessage replyMessage;
    public RichRevokeMsg0 richRevokeMsg0;

    public UIRevokedMessage() {
    }

    protected UIRevokedMessage(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        this.atLinkList = in.createTypedArrayList(AtLink.CREATOR);
        this.revokeTime = in.readLong();
        this.replyMessage = in.readParcelable(UIReplyMessage.class.getClassLoader());
        this.richRevokeMsg0 = in.readParcelable(RichRevokeMsg0.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeTypedList(this.atLinkList);
        dest.writeLong(this.revokeTime);
        dest.writeParcelable(this.replyMessage, flags);
        dest.writeParcelable(this.richRevokeMsg0, flags);
    }

    public static final Creator<UIRevokedMessage> CREATOR = new Creator<UIRevokedMessage>() {
        @Override
        public UIRevokedMessage createFromParcel(Parcel source) {
            return new UIRevokedMessage(source);
        }

        @Override
        public UIRevokedMessage[] newArray(int size) {
            return new UIRevokedMessage[size];
        }
    };
}
