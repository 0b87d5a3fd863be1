/*
 * Represents a schedule's urgency as one of three levels, each tied to an Android string resource
 * for display. fromIntValue and getIntValue convert between a level and the int codes 2, 1 and 0.
 */
package com.zalmevel.app.schedulelib.domain;

import com.zalmevel.app.schedulelib.R;

public enum ScheduleImportantLevel {
    veryImportant(R.string.coop_urgency_level_very_important),
    important(R.string.coop_urgency_level_important),
    normal(R.string.coop_urgency_level_normal);

    private int describeString;

    ScheduleImportantLevel(int descString) {
        this.describeString = descString;
    }

    public int getDescribe() {
        return describeString;
    }

    /**
     * Any value other than 2 or 1, such as 0, -1 or 7, falls through to normal.
     */
    public static ScheduleImportantLevel fromIntValue(int value) {
        if(value == 2) {
            return ScheduleImportantLevel.veryImportant;
        }
        if(value == 1) {
            return ScheduleImportantLevel.important;
        }
        return ScheduleImportantLevel.normal;
    }

    /**
     * valueOf needs the exact constant name. "important" gives 1, while "Important", null or an
     * unknown name throws, is caught, and gives 0, the same as normal.
     */
    public static int getIntValue(String urgencyLevel) {
        try {
            ScheduleImportantLevel level = ScheduleImportantLevel.valueOf(urgencyLevel);
            if(level == veryImportant)
                return 2;

            if(level == important)
                return 1;
        }
        catch (Exception e) {
        }
        return 0;
    }
}
