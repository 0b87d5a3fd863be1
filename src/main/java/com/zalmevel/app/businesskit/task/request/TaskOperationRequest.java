/*
 * Runs one Task against a FragmentActivity. A task with a positive delay is posted to a shared
 * main-thread handler and runs again from there with its delay cleared. A task due now opens its
 * URL through the web-view service if it has one, otherwise shows its content in a dialog.
 * stopTimedTaskRemind drops every run still waiting on that handler.
 */
package com.zalmevel.app.businesskit.task.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.task.Task;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.log.AppLog;

/** Runs one task on a screen: opens its page in the web container, or shows its text. */
public class TaskOperationRequest implements Runnable {

    /**
     * One handler for every request, so clearing it with stopTimedTaskRemind cancels all waiting
     * tasks at once.
     */
    private static final Handler sTimedHandler = new Handler(Looper.getMainLooper());

    private final FragmentActivity activity;
    private final Task task;

    public TaskOperationRequest(FragmentActivity activity, Task task) {
        this.activity = activity;
        this.task = task;
    }

    /** Cancels the tasks waiting for their delay. */
    public static void stopTimedTaskRemind() {
        // A null token removes every posted callback and message on the handler.
        sTimedHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void run() {
        if (task == null || activity == null) {
            return;
        }
        if (task.delay > 0) {
            final Task now = task;
            final long delay = task.delay;
            // The Task object itself is changed to delay 0, so the delayed re-run of this same
            // request takes the immediate path; the change also shows to anyone else holding this
            // Task.
            now.delay = 0;
            sTimedHandler.postDelayed(this, delay);
            return;
        }
        // After the delay the screen may be closing, and the task is then dropped.
        if (activity.isFinishing()) {
            return;
        }
        AppLog.i("TaskOperationRequest", "run task " + task.id);
        // A URL takes priority; content is shown only when the URL is empty, and a task with
        // neither does nothing.
        if (!TextUtils.isEmpty(task.url)) {
            IWebViewService service = EmobileServiceLoader.load(IWebViewService.class);
            if (service != null) {
                service.startWebViewActivity(activity, task.url);
            }
        } else if (!TextUtils.isEmpty(task.content)) {
            DialogUtils.showNomalDialog(activity, task.title, task.content, null, null);
        }
    }
}
