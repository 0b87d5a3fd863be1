package com.zalmevel.app.schedulekit.domain;

import com.zalmevel.app.schedulelib.domain.Schedule;

import java.io.Serializable;

/**
 * A changed schedule with the mask of its changed fields, as an edit screen returns it.
 */
public class ScheduleAndMask implements Serializable {
    private final Schedule schedule;
    private final long mask;

    public ScheduleAndMask(Schedule schedule, long mask) {
        this.schedule = schedule;
        this.mask = mask;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public long getMask() {
        return mask;
    }
}
