/*
 * Room maps this class to the repeat_exclusion table; ScheduleWithAllData collects the rows whose
 * schedule_id matches a schedule's id.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A time excluded from a repeating schedule.
 */
@Entity(tableName = "repeat_exclusion")
public class RepeatExclusionEntity {
    /**
     * Room treats an id of 0 as unset and lets SQLite assign one.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;
    @ColumnInfo(name = "schedule_id")
    public long scheduleId;
    @ColumnInfo(name = "unit")
    public long unit;
    @ColumnInfo(name = "value")
    public String value;

    public RepeatExclusionEntity() {
    }
}
