/*
 * Notice payload (content, mentions, attached files, ids) that passes through a Parcel as one Gson
 * JSON string of itself. writeToParcel serialises every field. The Parcel constructor calls
 * readFromParcel, which parses that string into a temporary NoticeModel and copies each field
 * over, so the write and the read must stay a matching pair.
 */
package com.zalmevel.app.imlib.domain;

public class NoticeModel implements android.os.Parcelable {
    /**
     * aid and groupId are Object fields whose only setters here take a String.
     */
    private Object aid;
    private int atType;
    private String atUsers;
    private String content;
    private java.util.List<NoticeFile> files;
    private Object groupId;
    public NoticeModel() {
    }
    public Object getAid() {
        return aid;
    }
    public int getAtType() {
        return atType;
    }
    public String getAtUsers() {
        return atUsers;
    }
    public String getContent() {
        return content;
    }
    public java.util.List<NoticeFile> getFiles() {
        return files;
    }
    public Object getGroupId() {
        return groupId;
    }
    public void setAid(String aid) {
        this.aid = aid;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setFiles(java.util.List<NoticeFile> files) {
        this.files = files;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    protected NoticeModel(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // A field written by Gson but not copied in this block would come back null or zero, so
        // each new field needs its own copy line here.
        NoticeModel o = new com.google.gson.Gson().fromJson(source.readString(), NoticeModel.class);
        this.aid = o.aid;
        this.atType = o.atType;
        this.atUsers = o.atUsers;
        this.content = o.content;
        this.files = o.files;
        this.groupId = o.groupId;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoticeModel> CREATOR = new Creator<NoticeModel>() {
        @Override
        public NoticeModel createFromParcel(android.os.Parcel source) {
            return new NoticeModel(source);
        }
        @Override
        public NoticeModel[] newArray(int size) {
            return new NoticeModel[size];
        }
    };
}
