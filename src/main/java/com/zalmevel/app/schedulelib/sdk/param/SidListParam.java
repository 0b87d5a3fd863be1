package com.zalmevel.app.schedulelib.sdk.param;

import java.util.List;

/**
 * Ids of the schedules a delete request names.
 */
public class SidListParam {
    public List<Long> sids;

    public SidListParam(List<Long> sids) {
        this.sids = sids;
    }
}
