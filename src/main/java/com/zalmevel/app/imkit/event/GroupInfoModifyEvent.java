package com.zalmevel.app.imkit.event;

/**
 * A group switch changed elsewhere (for example on the web settings page): the switch type
 * (11 outer join, 20 related entity) and its new value.
 */
public class GroupInfoModifyEvent {

    private final int type;
    private final boolean value;

    public GroupInfoModifyEvent(int type, boolean value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public boolean getValue() {
        return value;
    }
}
