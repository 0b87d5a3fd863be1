/*
 * Holds a list of GroupSolitaireItem entries together with a note id, a target id, a title, an int
 * total and a User, each with a getter and setter. It is a Parcelable that writes itself as a
 * single Gson JSON string. It reads back by parsing that string into a temporary instance and
 * copying all six fields.
 */
package com.zalmevel.app.imlib.model;

public class MsgGroupSolitaireData implements android.os.Parcelable {
    private java.util.List<com.zalmevel.app.imlib.model.GroupSolitaireItem> detail;
    private String noteId;
    private String targetId;
    private String title;
    /**
     * Nothing here derives total from detail, so code that changes one must keep the other in step
     * itself. Being an int, total reads back as 0 when the JSON lacks it.
     */
    private int total;
    private User user;
    public MsgGroupSolitaireData() {
    }
    public java.util.List<com.zalmevel.app.imlib.model.GroupSolitaireItem> getDetail() {
        return detail;
    }
    public String getNoteId() {
        return noteId;
    }
    public String getTargetId() {
        return targetId;
    }
    public String getTitle() {
        return title;
    }
    public int getTotal() {
        return total;
    }
    public User getUser() {
        return user;
    }
    public void setDetail(java.util.List<com.zalmevel.app.imlib.model.GroupSolitaireItem> detail) {
        this.detail = detail;
    }
    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    public void setUser(User user) {
        this.user = user;
    }

    protected MsgGroupSolitaireData(android.os.Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(android.os.Parcel source) {
        // Gson takes the element type of detail from the field's generic declaration, so entries
        // come back as GroupSolitaireItem objects. The list and user are newly built objects, not
        // the instances that were written.
        MsgGroupSolitaireData o = new com.google.gson.Gson().fromJson(source.readString(), MsgGroupSolitaireData.class);
        this.detail = o.detail;
        this.noteId = o.noteId;
        this.targetId = o.targetId;
        this.title = o.title;
        this.total = o.total;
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

    /**
     * New instances come from the protected Parcel constructor, which hands off to readFromParcel.
     */
    public static final Creator<MsgGroupSolitaireData> CREATOR = new Creator<MsgGroupSolitaireData>() {
        @Override
        public MsgGroupSolitaireData createFromParcel(android.os.Parcel source) {
            return new MsgGroupSolitaireData(source);
        }
        @Override
        public MsgGroupSolitaireData[] newArray(int size) {
            return new MsgGroupSolitaireData[size];
        }
    };
}
