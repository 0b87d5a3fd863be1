/*
 * One note entry with its content, an index kept as a string, and the cid and uid it belongs to.
 */
package com.zalmevel.app.imlib.model;

public class GroupNoteDetailVo {
    private String cid;
    private String content;
    private String index;
    private String uid;
    public String getCid() {
        return cid;
    }
    public String getContent() {
        return content;
    }
    public String getIndex() {
        return index;
    }
    public String getUid() {
        return uid;
    }
}
