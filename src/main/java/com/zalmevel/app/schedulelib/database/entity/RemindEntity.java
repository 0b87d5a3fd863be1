/*
 * Room maps this class to the schedule_remind table, one public field per column.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The next reminder of one schedule.
 */
@Entity(tableName = "schedule_remind")
public class RemindEntity {
    /**
     * Keyed by schedule id, so each schedule has at most one row and a REPLACE insert overwrites
     * it.
     */
    @PrimaryKey
    @ColumnInfo(name = "schedule_id")
    public long scheduleId;
    @ColumnInfo(name = "title")
    public String title;
    @ColumnInfo(name = "content")
    public String content;
    @ColumnInfo(name = "time")
    public long time;
    @ColumnInfo(name = "ahead_second")
    public long aheadSecond;

    public RemindEntity() {
    }
}
