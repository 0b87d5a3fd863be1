/*
 * Declares no fields, so a parcel holds only the Gson JSON of an empty object; the parcel
 * constructor passes the parcel to readFromParcel, which reads that one string so the read
 * position matches the write.
 */
package com.zalmevel.app.imlib.model;

public class SetMsgEmojiReplyNotifyData implements android.os.Parcelable {
    public SetMsgEmojiReplyNotifyData() {
    }

    protected SetMsgEmojiReplyNotifyData(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        SetMsgEmojiReplyNotifyData o = new com.google.gson.Gson().fromJson(source.readString(), SetMsgEmojiReplyNotifyData.class);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static creator to rebuild instances from a parcel; Gson skips it because
     * it is static.
     */
    public static final Creator<SetMsgEmojiReplyNotifyData> CREATOR = new Creator<SetMsgEmojiReplyNotifyData>() {
        @Override
        public SetMsgEmojiReplyNotifyData createFromParcel(android.os.Parcel source) {
            return new SetMsgEmojiReplyNotifyData(source);
        }
        @Override
        public SetMsgEmojiReplyNotifyData[] newArray(int size) {
            return new SetMsgEmojiReplyNotifyData[size];
        }
    };
}
