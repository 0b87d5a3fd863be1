/*
 * A group note as listed: its id, target id, title, a total, a user and the entry details.
 * creatorName is write-only and typed as Object, so nothing in this class reads it back.
 */
package com.zalmevel.app.imlib.model;

public class GroupNoteListItem {
    private java.util.List<com.zalmevel.app.imlib.model.GroupNoteDetailVo> detail;
    private String noteId;
    private String targetId;
    private String title;
    /**
     * Set independently of detail; nothing here ties this number to the size of detail.
     */
    private int total;
    private User user;
    private Object creatorName;
    public GroupNoteListItem() {
    }
    public java.util.List<com.zalmevel.app.imlib.model.GroupNoteDetailVo> getDetail() {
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
    public void setCreatorName(Object creatorName) {
        this.creatorName = creatorName;
    }
    public void setDetail(java.util.List<com.zalmevel.app.imlib.model.GroupNoteDetailVo> detail) {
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
}
