/*
 * Fetches server tasks and runs each one on the screen currently in front. requestTaskList and
 * executeTaskById both send their answer to TaskCallback, which turns the "data" field (an array
 * or a single object) into a Task list, passes it to runTasks, and then hands the whole parsed
 * list to any caller callback. runTasks starts a TaskOperationRequest only when the front screen
 * is a FragmentActivity; otherwise it records the task id in toBeExecutedTaskIds, and later list
 * fetches skip recorded ids. The timedTaskRemindStop flag, set from outside, keeps delayed tasks
 * from being started.
 */
package com.zalmevel.app.businesskit.task;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.businesskit.task.request.TaskOperationRequest;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tasks the server gives the app (getTaskList, getTaskListByTaskId): fetched, queued by id,
 * and run one by one on the current screen.
 */
public class TaskInfoManager {

    private static final String TAG = "TaskInfoManager";
    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in the unsynchronized first check.
     */
    private static volatile TaskInfoManager sInstance;

    /** Ids fetched and not run yet; cleared when the screens restart for a settings change. */
    private final List<String> toBeExecutedTaskIds = Collections.synchronizedList(new ArrayList<String>());
    private boolean timedTaskRemindStop;

    public static TaskInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (TaskInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new TaskInfoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the live synchronized list itself, so callers' changes affect which ids runTasks
     * skips.
     */
    public List<String> getToBeExecutedTaskIds() {
        return toBeExecutedTaskIds;
    }

    /** Stops (true) the delayed tasks and keeps new ones from being scheduled, or allows them again. */
    public void setTimedTaskRemindStop(boolean stop) {
        timedTaskRemindStop = stop;
        // Only stopping clears pending work; passing false merely allows later delayed tasks to be
        // scheduled again.
        if (stop) {
            TaskOperationRequest.stopTimedTaskRemind();
        }
    }

    /**
     * The context is not used; the call just fetches the list with no callback.
     */
    public void dealTask(Context context, int fromTag) {
        requestTaskList(fromTag, null);
    }

    /** Fetches the task list and runs the tasks not queued before; callback gets the list. */
    public void requestTaskList(int fromTag, final CommonCallback<List<Task>, Throwable> callback) {
        EmOkHttp.get().url(NewAPIConst.getTaskListApi).addParams("fromTag", String.valueOf(fromTag)).build()
                .enqueue(new TaskCallback(callback));
    }

    /** Fetches one task by id and runs it. */
    public void executeTaskById(String taskId, String fromWhere) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        // The id is removed before the request so that runTasks does not skip the fetched task as
        // already recorded.
        toBeExecutedTaskIds.remove(taskId);
        EmOkHttp.get().url(NewAPIConst.getTaskListByTaskId).addParams("taskId", taskId)
                .addParams("fromWhere", fromWhere == null ? "" : fromWhere).build()
                .enqueue(new TaskCallback(null));
    }

    private void runTasks(List<Task> tasks) {
        // The front screen is read once, so each task in one response goes to the same screen.
        Activity current = AppActivityManager.getInstance().getCurrentActivity();
        for (Task task : tasks) {
            // Tasks without an id cannot be tracked and are dropped. Example: data
            // [{"id":"a"},{"id":"b"}] with "b" already recorded runs only "a", yet the callback
            // still receives both tasks.
            if (task == null || TextUtils.isEmpty(task.id) || toBeExecutedTaskIds.contains(task.id)) {
                continue;
            }
            // Only delayed tasks are blocked by the stop flag; tasks with delay 0 still run.
            if (task.delay > 0 && timedTaskRemindStop) {
                continue;
            }
            if (current instanceof FragmentActivity) {
                new TaskOperationRequest((FragmentActivity) current, task).run();
            } else {
                // Recording the id leaves the task to executeTaskById, which removes the id and
                // fetches the task again.
                toBeExecutedTaskIds.add(task.id);
            }
        }
    }

    private class TaskCallback extends JSONCallback {
        private final CommonCallback<List<Task>, Throwable> callback;

        TaskCallback(CommonCallback<List<Task>, Throwable> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(JSONObject response, int id) {
            List<Task> tasks = new ArrayList<>();
            // "data" may hold a list (task list) or one object (task by id); any other shape, or a
            // null response, yields an empty list that still reaches the callback.
            Object data = response == null ? null : response.opt("data");
            if (data instanceof JSONArray) {
                List<Task> parsed = GsonUtil.getObject(data.toString(), new TypeToken<List<Task>>() {
                }.getType());
                if (parsed != null) {
                    tasks.addAll(parsed);
                }
            } else if (data instanceof JSONObject) {
                Task task = GsonUtil.getObject(data.toString(), Task.class);
                if (task != null) {
                    tasks.add(task);
                }
            }
            // The tasks are started before the caller's callback runs, so by then they have been
            // started or recorded.
            runTasks(tasks);
            if (callback != null) {
                callback.onSuccess(tasks);
            }
        }

        @Override
        public void onError(NetException e) {
            // A failed request starts nothing and records nothing; only the caller's callback
            // learns of it.
            AppLog.e(TAG, "task request failed: " + e.getMessage());
            if (callback != null) {
                callback.onFail(e);
            }
        }
    }
}
