package com.zalmevel.app.businesskit.task;

/**
 * A task the server hands the app (task list, a task by id, or a scan action's taskBody): a page
 * to open or a text to show, possibly after a delay.
 */
public class Task {

    public String id;
    public String title;
    public String content;
    public String url;
    /** Milliseconds to wait before the task runs; 0 runs it at once. */
    public long delay;
}
