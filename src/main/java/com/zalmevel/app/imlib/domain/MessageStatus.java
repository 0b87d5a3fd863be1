/*
 * Holds a message's send state as one of three int codes plus an upload percentage. The sending()
 * and success() factories start a state, failed() flips it in place, and setProgress updates the
 * percentage that isProgress and isAttached read. Parcel writes value then progress, and the
 * Parcel constructor reads them back in that same order.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sending state of a message: sending (with upload progress), sent, or failed.
 */
public class MessageStatus implements Parcelable {
    public static final int SENDING = 0;
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;

    private int value;
    private int progress;

    /**
     * A status built with no argument counts as SUCCESS, not SENDING.
     */
    public MessageStatus() {
        this(SUCCESS);
    }

    public MessageStatus(int value) {
        this.value = value;
    }

    protected MessageStatus(Parcel in) {
        value = in.readInt();
        progress = in.readInt();
    }

    public static MessageStatus sending() {
        return new MessageStatus(SENDING);
    }

    public static MessageStatus success() {
        return new MessageStatus(SUCCESS);
    }

    /**
     * progress is kept, but isProgress and isAttached both return false once value is FAILED.
     */
    public void failed() {
        value = FAILED;
    }

    public int getValue() {
        return value;
    }

    public boolean isSending() {
        return value == SENDING;
    }

    public boolean isSuccess() {
        return value == SUCCESS;
    }

    public boolean isFailed() {
        return value == FAILED;
    }

    /** Still sending with an upload under way. */
    public boolean isProgress() {
        // Example: SENDING with progress 40 gives isProgress true and isAttached false; progress
        // 100 makes both true; progress 0 makes both false.
        return value == SENDING && progress > 0;
    }

    /** The attachment is uploaded (progress 100) and the message itself is still being sent. */
    public boolean isAttached() {
        return value == SENDING && progress >= 100;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
        dest.writeInt(progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageStatus> CREATOR = new Creator<MessageStatus>() {
        @Override
        public MessageStatus createFromParcel(Parcel source) {
            return new MessageStatus(source);
        }

        @Override
        public MessageStatus[] newArray(int size) {
            return new MessageStatus[size];
        }
    };
}
