/*
 * Carries the state for previewing one message across a Parcel: the message, the chat target, a
 * light-bubble flag, and three ints for colorPrimary, readFlagVisible and imageWidth. The getters
 * and setters only store values. writeToParcel, the Parcel constructor used by CREATOR and
 * readFromParcel share one field order: message, bubble flag, chat target, color, read flag,
 * width.
 */
package com.zalmevel.app.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

public class RichPreviewParam implements Parcelable {

    private UIMessage message;
    private boolean isLightBubble;
    private ChatTarget chatTarget;
    private int colorPrimary;
    private int readFlagVisible;
    private int imageWidth;


    public UIMessage getMessage() {
        return message;
    }

    public void setMessage(UIMessage message) {
        this.message = message;
    }

    public boolean isLightBubble() {
        return isLightBubble;
    }

    public void setLightBubble(boolean lightBubble) {
        isLightBubble = lightBubble;
    }

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public int getColorPrimary() {
        return colorPrimary;
    }

    public void setColorPrimary(int colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getReadFlagVisible() {
        return readFlagVisible;
    }

    public void setReadFlagVisible(int readFlagVisible) {
        this.readFlagVisible = readFlagVisible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // message and chatTarget go through writeParcelable, so UIMessage and ChatTarget must
        // implement Parcelable, and a null in either field comes back as null.
        dest.writeParcelable(this.message, flags);
        // The boolean is sent as byte 1 or 0, and the readers treat any nonzero byte as true.
        dest.writeByte(this.isLightBubble ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.chatTarget, flags);
        dest.writeInt(this.colorPrimary);
        dest.writeInt(this.readFlagVisible);
        dest.writeInt(this.imageWidth);
    }

    public void readFromParcel(Parcel source) {
        // The read order must match writeToParcel exactly. The three trailing ints carry no names,
        // so swapping two writeInt calls would quietly put, say, the image width into
        // colorPrimary.
        this.message = source.readParcelable(UIMessage.class.getClassLoader());
        this.isLightBubble = source.readByte() != 0;
        this.chatTarget = source.readParcelable(ChatTarget.class.getClassLoader());
        this.colorPrimary = source.readInt();
        this.readFlagVisible = source.readInt();
        this.imageWidth = source.readInt();
    }

    public RichPreviewParam() {
    }

    /**
     * This is the path CREATOR uses, and it repeats readFromParcel's reads, so a field added to
     * one path must also be added to the other and to writeToParcel.
     */
    protected RichPreviewParam(Parcel in) {
        this.message = in.readParcelable(UIMessage.class.getClassLoader());
        this.isLightBubble = in.readByte() != 0;
        this.chatTarget = in.readParcelable(ChatTarget.class.getClassLoader());
        this.colorPrimary = in.readInt();
        this.readFlagVisible = in.readInt();
        this.imageWidth = in.readInt();
    }

    public static final Creator<RichPreviewParam> CREATOR = new Creator<RichPreviewParam>() {
        @Override
        public RichPreviewParam createFromParcel(Parcel source) {
            return new RichPreviewParam(source);
        }

        @Override
        public RichPreviewParam[] newArray(int size) {
            return new RichPreviewParam[size];
        }
    };
}
