package com.zalmevel.app.schedulekit.test;

/**
 * One operation the schedule test screen lists, shown by its display name.
 */
public class Operate {
    private final String displayName;

    public Operate(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
