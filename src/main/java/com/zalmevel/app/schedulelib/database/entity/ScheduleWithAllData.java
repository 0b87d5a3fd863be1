/*
 * Room fills the embedded schedule from the query's columns, then runs separate queries for the
 * lists: attachments whose ref_id equals the schedule id, and exclusions whose schedule_id does. A
 * list with no matching rows comes back empty.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/**
 * A schedule row with its attachments and repeat exclusions.
 */
public class ScheduleWithAllData {
    @Embedded
    public ScheduleEntity scheduleEntity;

    @Relation(parentColumn = "id", entityColumn = "ref_id")
    public List<AttachmentEntity> attachmentEntityList;

    @Relation(parentColumn = "id", entityColumn = "schedule_id")
    public List<RepeatExclusionEntity> repeatExclusionEntityList;

    public ScheduleWithAllData() {
    }
}
