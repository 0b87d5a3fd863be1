/*
 * Describes an edited message: its id, group or single message data, the source and an untyped
 * user, all set through setters. It moves across a Parcel as one JSON string, and readFromParcel
 * parses a temporary instance with Gson and copies all five fields onto this one.
 */
package com.zalmevel.app.imlib.callback.result;

public class NotifyEditMsgRequestResult implements android.os.Parcelable {
    private com.zalmevel.app.imlib.model.Message group_data;
    private String msgid;
    private com.zalmevel.app.imlib.model.Message single_data;
    private com.zalmevel.app.imlib.model.EmojiReplyMsgSource source;
    /**
     * Typed as Object, so when Gson reads it back it yields generic values such as maps, lists,
     * strings or doubles rather than any model class.
     */
    private Object user;
    public NotifyEditMsgRequestResult() {
    }
    public void setGroup_data(com.zalmevel.app.imlib.model.Message group_data) {
        this.group_data = group_data;
    }
    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
    public void setSingle_data(com.zalmevel.app.imlib.model.Message single_data) {
        this.single_data = single_data;
    }
    public void setSource(com.zalmevel.app.imlib.model.EmojiReplyMsgSource source) {
        this.source = source;
    }
    public void setUser(Object user) {
        this.user = user;
    }

    protected NotifyEditMsgRequestResult(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // If the JSON lacks a key, the matching field becomes null here, overwriting any earlier
        // value.
        NotifyEditMsgRequestResult o = new com.google.gson.Gson().fromJson(source.readString(), NotifyEditMsgRequestResult.class);
        this.group_data = o.group_data;
        this.msgid = o.msgid;
        this.single_data = o.single_data;
        this.source = o.source;
        this.user = o.user;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Fields left unset are null, and Gson omits null fields by default, so they come back
        // null.
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyEditMsgRequestResult> CREATOR = new Creator<NotifyEditMsgRequestResult>() {
        @Override
        public NotifyEditMsgRequestResult createFromParcel(android.os.Parcel source) {
            return new NotifyEditMsgRequestResult(source);
        }
        @Override
        public NotifyEditMsgRequestResult[] newArray(int size) {
            return new NotifyEditMsgRequestResult[size];
        }
    };
}
