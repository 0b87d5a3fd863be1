/*
 * Room maps this class to the note_group table; the joined note queries read name, display_order,
 * visible and color under the aliases groupName, groupOrder, groupVisible and groupColor.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A note group: its name, display order, visibility and colour.
 */
@Entity(tableName = "note_group")
public class NoteGroupEntity {
    @PrimaryKey
    @ColumnInfo(name = "id")
    public long id;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "display_order")
    public long order;
    @ColumnInfo(name = "visible")
    public boolean visible;
    @ColumnInfo(name = "color")
    public long color;
    @ColumnInfo(name = "operation")
    public long operation;

    public NoteGroupEntity() {
    }
}
