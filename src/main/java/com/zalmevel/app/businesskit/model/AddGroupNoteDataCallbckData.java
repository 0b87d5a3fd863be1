/*
 * Getter-only holder of one group note the web page reports as added: note and target ids, title,
 * creator name, detail entries, a total, cid and uid. No constructor or setter fills the fields,
 * and any field the data omits reads as null.
 */
package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.imlib.model.GroupNoteDetailVo;

import java.util.List;

/** A group note the web page reports as added (JS addGroupNoteDataCallback). */
public class AddGroupNoteDataCallbckData {

    private String noteId;
    private String targetId;
    private String title;
    private String creatorName;
    private List<GroupNoteDetailVo> detail;
    /**
     * Held as text exactly as received, so it must be parsed before being used as a number.
     */
    private String total;
    private String cid;
    private String uid;

    public String getNoteId() {
        return noteId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public List<GroupNoteDetailVo> getDetail() {
        return detail;
    }

    public String getTotal() {
        return total;
    }

    public String getCid() {
        return cid;
    }

    public String getUid() {
        return uid;
    }
}
