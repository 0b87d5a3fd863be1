package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.domain.AssociatedRelInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic groups chosen on the associated-groups page for the reply "sync send"; sync-all means
 * every related group.
 */
public class AssociatedRelInfoEvent {

    public boolean is_sync_all;
    public List<AssociatedRelInfoData> datas = new ArrayList<>();

    public AssociatedRelInfoEvent(boolean isSyncAll, List<AssociatedRelInfoData> datas) {
        this.is_sync_all = isSyncAll;
        if (datas != null) {
            this.datas = datas;
        }
    }
}
