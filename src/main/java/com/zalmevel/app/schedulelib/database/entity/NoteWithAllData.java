package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A note row with its group's columns (joined) and its attachments.
 */
public class NoteWithAllData {
    @Embedded
    public NoteEntity noteEntity;

    public String groupName;
    public long groupOrder;
    public boolean groupVisible;
    public long groupColor;

    @Relation(parentColumn = "id", entityColumn = "ref_id")
    public List<AttachmentEntity> attachmentEntityList;

    public NoteWithAllData() {
    }
}
