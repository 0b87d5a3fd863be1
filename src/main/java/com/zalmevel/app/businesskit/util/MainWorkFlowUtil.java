package com.zalmevel.app.businesskit.util;

import android.app.Activity;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.qw.workflow.WorkNode;
import com.qw.workflow.Worker;
import com.zalmevel.app.businesskit.module.ding.DingManager;
import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.businesskit.task.Task;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.system.BatteryUtils;
import com.zalmevel.app.util.utils.Utils;

import java.util.List;

/**
 * The steps the main screen runs one after another after a login (WorkFlow nodes): base data,
 * forced security, location permission, server tasks, a pending share, update check, battery and
 * notification settings, and the ding count. Each node completes when its step has finished, so
 * the next one starts only then.
 */
public class MainWorkFlowUtil {

    private static final String TAG = "MainWorkFlowUtil";
    private static final String KEY_BATTERY_ASKED = "KEY_BATTERY_OPTIMIZE_ASKED";
    private static final String KEY_NOTIFICATION_ASKED = "KEY_NOTIFICATION_PERMISSION_ASKED";

    public static final int NODE_COMMON_REQUEST = 1;
    public static final int NODE_CHECK_SECURITY = 2;
    public static final int NODE_LOCATION_PERMISSION = 3;
    public static final int NODE_REQUEST_TASK = 4;
    public static final int NODE_DESK_SHARE = 5;
    public static final int NODE_CHECK_UPDATE = 6;
    public static final int NODE_BATTERY_OPTIMIZE = 7;
    public static final int NODE_DING = 8;
    public static final int NODE_NOTIFICATION_PERMISSION = 9;

    /** Loads the team's base data (CommonRequestHelper.commonRequest); the flow goes on either way. */
    public static WorkNode getCommonRequestNode(final Activity activity) {
        return WorkNode.build(NODE_COMMON_REQUEST, new Worker() {
            @Override
            public void doWork(final WorkNode node) {
                CommonRequestHelper.getHelper().commonRequest(new CommonCallback<Boolean, Throwable>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        node.onCompleted();
                    }

                    @Override
                    public void onFail(Throwable failure) {
                        AppLog.e(TAG, "commonRequest: " + failure);
                        node.onCompleted();
                    }
                });
            }
        });
    }

    /** Tells the user when the server forces a security check that is not set here. */
    public static WorkNode getCheckSecurityNode() {
        return WorkNode.build(NODE_CHECK_SECURITY, new Worker() {
            @Override
            public void doWork(WorkNode node) {
                SecurityUtils.checkServerForceSecurity(false, false);
                node.onCompleted();
            }
        });
    }

    /** Asks for the location permission when the team forces it; done once granted (or logged out). */
    public static WorkNode getLocationPermissionMode() {
        return WorkNode.build(NODE_LOCATION_PERMISSION, new Worker() {
            @Override
            public void doWork(final WorkNode node) {
                CommonRequestHelper.getHelper().requestLocationPermission(new CommonCallback<Boolean, Throwable>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        node.onCompleted();
                    }

                    @Override
                    public void onFail(Throwable failure) {
                        node.onCompleted();
                    }
                });
            }
        });
    }

    /** Fetches and runs the server's tasks. */
    public static WorkNode getRequestTaskNode() {
        return WorkNode.build(NODE_REQUEST_TASK, new Worker() {
            @Override
            public void doWork(final WorkNode node) {
                TaskInfoManager.getInstance().requestTaskList(0, new CommonCallback<List<Task>, Throwable>() {
                    @Override
                    public void onSuccess(List<Task> result) {
                        node.onCompleted();
                    }

                    @Override
                    public void onFail(Throwable failure) {
                        node.onCompleted();
                    }
                });
            }
        });
    }

    /** Hands a share that came from outside before the login to conversation selection. */
    public static WorkNode getNotyDeskShareNode() {
        return WorkNode.build(NODE_DESK_SHARE, new Worker() {
            @Override
            public void doWork(WorkNode node) {
                ShareEventHelper.getInstance().setLoginStatus("1");
                node.onCompleted();
            }
        });
    }

    /** Checks for a new version (automatic check of the main screen); done when the offer is over. */
    public static WorkNode getCheckUpdateNode(final Activity activity, final boolean isMainAutoCheckUpdate) {
        return WorkNode.build(NODE_CHECK_UPDATE, new Worker() {
            @Override
            public void doWork(final WorkNode node) {
                UpdateHelper.getHelper().checkUpdate(activity, new GetNewVersionHelper.VersionDialogListener() {
                    @Override
                    public void onEnd() {
                        node.onCompleted();
                    }
                }, isMainAutoCheckUpdate);
            }
        });
    }

    /** Asks once to exempt the app from battery optimisation, so messages keep arriving. */
    public static WorkNode getBatteryOptimizeDialogNode(final Activity activity) {
        return WorkNode.build(NODE_BATTERY_OPTIMIZE, new Worker() {
            @Override
            public void doWork(WorkNode node) {
                if (!AppCacheUtils.get(CacheType.DEFAULT, KEY_BATTERY_ASKED, false)) {
                    AppCacheUtils.putBoolean(CacheType.DEFAULT, KEY_BATTERY_ASKED, true);
                    BatteryUtils.setupBatteryOptimization(activity);
                }
                node.onCompleted();
            }
        });
    }

    /** Fetches the ding (urgent message) count, showing its dialog when there are some. */
    public static WorkNode getDingNode() {
        return WorkNode.build(NODE_DING, new Worker() {
            @Override
            public void doWork(WorkNode node) {
                DingManager.getInstance().getDingCount(true);
                node.onCompleted();
            }
        });
    }

    /** Opens the app's notification settings once when notifications are off. */
    public static WorkNode getNotificationPermissionNode() {
        return WorkNode.build(NODE_NOTIFICATION_PERMISSION, new Worker() {
            @Override
            public void doWork(WorkNode node) {
                Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                if (activity instanceof FragmentActivity
                        && !NotificationManagerCompat.from(activity).areNotificationsEnabled()
                        && !AppCacheUtils.get(CacheType.DEFAULT, KEY_NOTIFICATION_ASKED, false)) {
                    AppCacheUtils.putBoolean(CacheType.DEFAULT, KEY_NOTIFICATION_ASKED, true);
                    Utils.gotoAppSetting(activity);
                }
                node.onCompleted();
            }
        });
    }
}
