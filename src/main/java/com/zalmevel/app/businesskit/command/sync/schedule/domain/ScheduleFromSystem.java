package com.zalmevel.app.businesskit.command.sync.schedule.domain;

import com.zalmevel.app.businesskit.module.calendar.model.Schedule;

/**
 * One event row of the system calendar: the schedule it holds and the custom app uri that ties it
 * to an OA schedule (null when no OA schedule is tied to it).
 */
public class ScheduleFromSystem {

    private final long eventId;
    private final Schedule schedule;
    private final String customAppUri;

    public ScheduleFromSystem(long eventId, Schedule schedule, String customAppUri) {
        this.eventId = eventId;
        this.schedule = schedule;
        this.customAppUri = customAppUri;
    }

    public long getEventId() {
        return eventId;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public String getCustomAppUri() {
        return customAppUri;
    }
}
