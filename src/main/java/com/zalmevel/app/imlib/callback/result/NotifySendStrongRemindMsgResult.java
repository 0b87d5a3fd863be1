/*
 * Carries a message text, an int op_type and the user as public fields. It moves across a Parcel
 * as one Gson JSON string, from which readFromParcel copies all three fields.
 */
package com.zalmevel.app.imlib.callback.result;

public class NotifySendStrongRemindMsgResult implements android.os.Parcelable {
    public String msg;
    public int op_type;
    /**
     * The nested User travels inside this JSON, so Gson rebuilds it rather than any Parcelable
     * code of User.
     */
    public com.zalmevel.app.imlib.model.User user;
    public NotifySendStrongRemindMsgResult() {
    }

    protected NotifySendStrongRemindMsgResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // A missing op_type key reads back as 0, and a missing msg or user reads back as null.
        NotifySendStrongRemindMsgResult o = new com.google.gson.Gson().fromJson(source.readString(), NotifySendStrongRemindMsgResult.class);
        this.msg = o.msg;
        this.op_type = o.op_type;
        this.user = o.user;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifySendStrongRemindMsgResult> CREATOR = new Creator<NotifySendStrongRemindMsgResult>() {
        @Override
        public NotifySendStrongRemindMsgResult createFromParcel(android.os.Parcel source) {
            return new NotifySendStrongRemindMsgResult(source);
        }
        @Override
        public NotifySendStrongRemindMsgResult[] newArray(int size) {
            return new NotifySendStrongRemindMsgResult[size];
        }
    };
}
