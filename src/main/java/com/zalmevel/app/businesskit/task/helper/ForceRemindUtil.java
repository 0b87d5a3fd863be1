package com.zalmevel.app.businesskit.task.helper;

import com.zalmevel.app.businesskit.task.request.TaskOperationRequest;

/** The attendance reminders forced by the server, which run as delayed tasks. */
public class ForceRemindUtil {

    /** Stops the pending attendance reminders (on login and logout). */
    public static void stopAttendanceForceRemind() {
        TaskOperationRequest.stopTimedTaskRemind();
    }
}
