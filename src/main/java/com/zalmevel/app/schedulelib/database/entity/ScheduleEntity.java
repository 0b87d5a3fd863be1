/*
 * Room maps this class to the schedule table, one public field per column; ScheduleWithAllData
 * embeds it and adds the attachment and repeat exclusion lists. IScheduleDao filters on
 * start_time, end_time, is_all_day and operation, and each boolean field is stored as 1 or 0.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One schedule row. The repeat settings are kept flat in the row; address and remind objects are
 * kept as JSON text. operation holds the pending sync record (see OperationRecord).
 */
@Entity(tableName = "schedule")
public class ScheduleEntity {
    /**
     * Supplied by the caller, not generated; insertSchedules replaces a row with the same id, and
     * the relation lists look up attachments and exclusions by this value.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    public long id;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "content")
    public String content;
    /**
     * findSchedules compares start_time and end_time with its window arguments, so all three must
     * use the same time unit.
     */
    @ColumnInfo(name = "start_time")
    public long startTime;
    @ColumnInfo(name = "end_time")
    public long endTime;
    @ColumnInfo(name = "create_time")
    public long createTime;
    @ColumnInfo(name = "update_time")
    public long updateTime;
    @ColumnInfo(name = "is_finish")
    public boolean isFinish;
    @ColumnInfo(name = "is_system_schedule")
    public boolean isSystemSchedule;
    @ColumnInfo(name = "remind")
    public String remind;
    @ColumnInfo(name = "repeat")
    public String repeat;
    @ColumnInfo(name = "urgency_level")
    public String urgencyLevel;
    /**
     * findSchedules matches this column against its isAllDay argument, so all-day and timed
     * schedules never appear in the same result.
     */
    @ColumnInfo(name = "is_all_day")
    public boolean isAllDay;
    /**
     * delete is an SQL keyword, so a hand-written query must quote this column, for instance in
     * backticks.
     */
    @ColumnInfo(name = "delete")
    public boolean delete;
    @ColumnInfo(name = "is_specific_time")
    public boolean isSpecificTime;
    @ColumnInfo(name = "is_every_time")
    public boolean isEveryTime;
    @ColumnInfo(name = "end_repeat")
    public boolean endRepeat;
    @ColumnInfo(name = "repeat_start_time")
    public long repeatStartTime;
    @ColumnInfo(name = "repeat_end_time")
    public long repeatEndTime;
    @ColumnInfo(name = "year")
    public String year;
    @ColumnInfo(name = "month")
    public String month;
    @ColumnInfo(name = "day")
    public String day;
    @ColumnInfo(name = "week")
    public String week;
    @ColumnInfo(name = "time")
    public String time;
    @ColumnInfo(name = "hour")
    public long hour;
    @ColumnInfo(name = "minute")
    public long minute;
    @ColumnInfo(name = "second")
    public long second;
    /**
     * The Java name differs from the column, so queries must use repeat_count.
     */
    @ColumnInfo(name = "repeat_count")
    public long count;
    @ColumnInfo(name = "repeat_type")
    public String repeatType;
    @ColumnInfo(name = "repeat_text")
    public String repeatText;
    @ColumnInfo(name = "address_objects")
    public String addressObjects;
    @ColumnInfo(name = "remind_object")
    public String remindObject;
    /**
     * loadAllScheduleList skips rows with 5 here, and loadUnsyncedSchedules skips rows with 0.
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

    public ScheduleEntity() {
    }
}
