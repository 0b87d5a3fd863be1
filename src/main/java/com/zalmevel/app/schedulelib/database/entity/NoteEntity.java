/*
 * Room maps this class to the note table, one public field per column. NoteWithAllData embeds it,
 * so the n.* columns of the joined note queries fill these fields.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One note row; group_id points at note_group.id (0 = no group).
 */
@Entity(tableName = "note")
public class NoteEntity {
    /**
     * Supplied by the caller, not generated; INoteDao inserts replace a row with the same id.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    public long id;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "content")
    public String content;
    @ColumnInfo(name = "finish")
    public boolean finish;
    @ColumnInfo(name = "sid")
    public long sid;
    @ColumnInfo(name = "update_time")
    public long updateTime;
    @ColumnInfo(name = "create_time")
    public long createTime;
    @ColumnInfo(name = "group_id")
    public long groupId;
    /**
     * loadAllNote skips rows with 5 here and loadUnsyncedNotes skips rows with 0.
     */
    @ColumnInfo(name = "operation")
    public long operation;
    @ColumnInfo(name = "source_module")
    public String sourceModule;
    @ColumnInfo(name = "source_conversation")
    public String sourceConversation;
    @ColumnInfo(name = "source_matter")
    public String sourceMatter;
    @ColumnInfo(name = "source_employeeId")
    public String sourceEmployeeId;
    @ColumnInfo(name = "source_tenantName")
    public String sourceTenantName;
    @ColumnInfo(name = "extend")
    public String extend;

    public NoteEntity() {
    }
}
