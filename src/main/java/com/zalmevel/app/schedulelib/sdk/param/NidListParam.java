package com.zalmevel.app.schedulelib.sdk.param;

import java.util.List;

/**
 * Ids of the notes a delete request names.
 */
public class NidListParam {
    public List<Long> nids;

    public NidListParam(List<Long> nids) {
        this.nids = nids;
    }
}
