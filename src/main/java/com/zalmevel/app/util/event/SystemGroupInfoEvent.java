package com.zalmevel.app.util.event;

/** EventBus event: the info of system message group `group` was loaded (values as the sender gives them). */
public class SystemGroupInfoEvent {
    public final long group;
    public final Object[] values;

    public SystemGroupInfoEvent(long group, Object... values) {
        this.group = group;
        this.values = values;
    }
}
