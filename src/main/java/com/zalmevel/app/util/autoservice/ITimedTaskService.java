package com.zalmevel.app.util.autoservice;


/** Timed reminders. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface ITimedTaskService {

    void setTimedTaskRemindStop(boolean stop);
}
