/*
 * Room maps this class to the attachment table, one public field per column; IAttachmentDao_Impl
 * reads and writes the fields directly under these column names.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An attachment of a schedule (module 1) or a note (module 2); ref_id is the owner's id.
 */
@Entity(tableName = "attachment")
public class AttachmentEntity {
    @PrimaryKey
    @ColumnInfo(name = "id")
    public long id;
    @ColumnInfo(name = "ref_id")
    public long refId;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "type")
    public String type;
    @ColumnInfo(name = "size")
    public long size;
    @ColumnInfo(name = "local_path")
    public String localPath;
    @ColumnInfo(name = "module")
    public int module;
    @ColumnInfo(name = "duration")
    public String duration;
    @ColumnInfo(name = "synced")
    public boolean synced;

    public AttachmentEntity() {
    }
}
