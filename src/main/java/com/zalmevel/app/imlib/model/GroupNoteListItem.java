package com.zalmevel.app.imlib.model;

public class GroupNoteListItem {
    private java.util.List<com.zalmevel.app.imlib.model.GroupNoteDetailVo> detail;
    private String noteId;
    private String targetId;
    private String title;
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
    public void setCreatorName(Object a0) {
        this.creatorName = a0;
    }
    public void setDetail(java.util.List<com.zalmevel.app.imlib.model.GroupNoteDetailVo> a0) {
        this.detail = a0;
    }
    public void setNoteId(String a0) {
        this.noteId = a0;
    }
    public void setTargetId(String a0) {
        this.targetId = a0;
    }
    public void setTitle(String a0) {
        this.title = a0;
    }
    public void setTotal(int a0) {
        this.total = a0;
    }
    public void setUser(User a0) {
        this.user = a0;
    }
}
