package com.zalmevel.app.schedulelib.sdk.param;

import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;

/**
 * A schedule update: the data and the mask of the fields that changed.
 */
public class UpdateScheduleParam {
    public ScheduleData data;
    public long mask;

    public UpdateScheduleParam(ScheduleData data, long mask) {
        this.data = data;
        this.mask = mask;
    }
}
