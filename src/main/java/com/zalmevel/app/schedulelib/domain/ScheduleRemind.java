/*
 * Holds a schedule's reminder setting as a plain serializable bean: a list of lead times in
 * minutes, an all-day flag and the text to show. DomainDataMapper neither sends nor fills it.
 */
package com.zalmevel.app.schedulelib.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Remind setting of a schedule: the minutes before start, whether all-day, the text shown.
 */
public class ScheduleRemind implements Serializable {
    /**
     * Stored by reference and may be null; nothing here orders the list or removes duplicates.
     */
    private List<Long> aheadMinutes;
    private boolean allDay;
    private String remindText;

    public ScheduleRemind() {
    }

    public List<Long> getAheadMinutes() {
        return aheadMinutes;
    }

    public void setAheadMinutes(List<Long> aheadMinutes) {
        this.aheadMinutes = aheadMinutes;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public String getRemindText() {
        return remindText;
    }

    public void setRemindText(String remindText) {
        this.remindText = remindText;
    }
}
