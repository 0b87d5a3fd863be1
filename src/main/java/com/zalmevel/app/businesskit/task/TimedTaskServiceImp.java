package com.zalmevel.app.businesskit.task;

import com.zalmevel.app.util.autoservice.ITimedTaskService;

/**
 * Lets the login client allow or stop the delayed task reminders of {@link TaskInfoManager}
 * (registered in META-INF/services).
 */
public class TimedTaskServiceImp implements ITimedTaskService {

    @Override
    public void setTimedTaskRemindStop(boolean stop) {
        TaskInfoManager.getInstance().setTimedTaskRemindStop(stop);
    }
}
