package com.zalmevel.app.util.event;

import java.util.List;

/** EventBus event: related groups were removed. */
public class DeleteRelGroupEvent {
    public List<String> del_groupIds;
}
