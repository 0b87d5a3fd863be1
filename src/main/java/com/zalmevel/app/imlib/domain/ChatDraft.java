/*
 * Holds an unsent message: its text, the targets mentioned in it and a rich_obj string. It goes
 * through a Parcel as one Gson JSON string, and readFromParcel copies the three parsed fields onto
 * this instance.
 */
package com.zalmevel.app.imlib.domain;

public class ChatDraft implements android.os.Parcelable {
    public java.util.List<com.zalmevel.app.imlib.domain.AtTarget> atTargetList;
    public String content;
    public String rich_obj;
    /**
     * The constructor stores the list by reference. richObj lands in rich_obj, which is also the
     * JSON key that Gson uses.
     */
    public ChatDraft(java.util.List<AtTarget> atTargetList, String content, String richObj) {
        this.atTargetList = atTargetList;
        this.content = content;
        this.rich_obj = richObj;
    }
    public ChatDraft() {
    }

    protected ChatDraft(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Gson builds AtTarget elements from the list's declared type, so mentions come back as
        // AtTarget objects.
        ChatDraft o = new com.google.gson.Gson().fromJson(source.readString(), ChatDraft.class);
        this.atTargetList = o.atTargetList;
        this.content = o.content;
        this.rich_obj = o.rich_obj;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatDraft> CREATOR = new Creator<ChatDraft>() {
        @Override
        public ChatDraft createFromParcel(android.os.Parcel source) {
            return new ChatDraft(source);
        }
        @Override
        public ChatDraft[] newArray(int size) {
            return new ChatDraft[size];
        }
    };
}
