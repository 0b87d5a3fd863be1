/*
 * Carries the values a caller supplies to create a schedule, as a plain mutable bean with no
 * checks: text, start and end times, an all-day flag, and the repeat rule and reminder objects.
 * Unlike Schedule, it has no id, timestamps, attachments or addresses. It holds both a
 * ScheduleRemind and a RemindObj.
 */
package com.zalmevel.app.schedulelib.param.businessParam;

/**
 * What a create request gives: name, content, times, repeat rule and reminders.
 */
public class CreateParam {
    private String name;
    private String content;
    /**
     * Times are stored as given, and nothing here requires the end to come after the start.
     */
    private long startTime;
    private long endTime;
    private boolean allDay;
    /**
     * Held by reference: the setters store the caller's objects, so later changes to those objects
     * show up here.
     */
    private com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam scheduleRepeatParam;
    private com.zalmevel.app.schedulelib.domain.ScheduleRemind scheduleRemind;
    private com.zalmevel.app.schedulelib.domain.RemindObj remindObj;

    public CreateParam() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam getScheduleRepeatParam() {
        return scheduleRepeatParam;
    }

    public void setScheduleRepeatParam(com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam scheduleRepeatParam) {
        this.scheduleRepeatParam = scheduleRepeatParam;
    }

    public com.zalmevel.app.schedulelib.domain.ScheduleRemind getScheduleRemind() {
        return scheduleRemind;
    }

    public void setScheduleRemind(com.zalmevel.app.schedulelib.domain.ScheduleRemind scheduleRemind) {
        this.scheduleRemind = scheduleRemind;
    }

    public com.zalmevel.app.schedulelib.domain.RemindObj getRemindObj() {
        return remindObj;
    }

    public void setRemindObj(com.zalmevel.app.schedulelib.domain.RemindObj remindObj) {
        this.remindObj = remindObj;
    }
}
