/*
 * Runs one action on the current foreground activity for an AtTarget: open a URL in a web
 * container, show a toast or dialog, launch a view intent from a scheme string, or run a task by
 * id. handleCommonRule picks the first non-empty field in the order url, st with txt, scheme,
 * taskId, so a target carrying both a url and a scheme only opens the url. One lazily created
 * instance is shared through the holder idiom. Nothing happens when no activity is current or the
 * target is null.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

public class CommonRuleHandler {

    private CommonRuleHandler() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily, and the JVM's class initialisation creates it once.
     */
    private static class SingletonHolder {
        private static final CommonRuleHandler instance = new CommonRuleHandler();
    }

    public static CommonRuleHandler getInstance() {
        return SingletonHolder.instance;
    }

    public void handleCommonRule(AtTarget atTarget) {
        // The activity is read first; without one, every branch below is skipped.
        Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
        if (atTarget == null || currentActivity == null) {
            return;
        }
        if (!TextUtils.isEmpty(atTarget.url)) {
            handleOpenUrl(currentActivity, atTarget.url);
        } else if (!TextUtils.isEmpty(atTarget.st) && !TextUtils.isEmpty(atTarget.txt)) {
            handleShowRemind(currentActivity, atTarget);
        } else if (!TextUtils.isEmpty(atTarget.scheme)) {
            handleScheme(currentActivity, atTarget.scheme);
        } else if (!TextUtils.isEmpty(atTarget.taskId)) {
            handleTask(currentActivity, atTarget.taskId);
        }
    }

    private void handleOpenUrl(Activity currentActivity, String url) {
        if (currentActivity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        AppLandModeManager.getInstance().startWebViewContainerFragment(currentActivity, bundle);
    }

    private void handleShowRemind(Activity currentActivity, AtTarget atTarget) {
        if (currentActivity == null || atTarget == null || TextUtils.isEmpty(atTarget.st) || TextUtils.isEmpty(atTarget.txt)) {
            return;
        }
        // "1" shows a toast and "2" a dialog that closes only through its confirm button. Any
        // other st value shows nothing and does not go on to the scheme or task branches.
        if ("1".equals(atTarget.st)) {
            AppToast.toastShort(atTarget.txt);
        } else if ("2".equals(atTarget.st)) {
            String title = LanguageUtil.getTextFromId("40291", "提示");
            String msg = atTarget.txt;
            String confirmTitle = LanguageUtil.getTextFromId("40060", "确定");
            EMobileDialog dialog = new EMobileDialog(currentActivity);
            dialog.setTitleText(title)
                    .setContentText(msg)
                    .setEMCancelable(false)
                    .setEMCanceledOnTouchOutside(false)
                    .setConfirmText(confirmTitle)
                    .setConfirmClickListener(dialogInterface -> {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    });
            dialog.show();
        }
    }

    private void handleScheme(Activity currentActivity, String scheme) {
        // Strings without "://" are skipped before Uri.parse. If startActivity fails, for example
        // when no app handles the URI, the exception is caught and logged.
        if (currentActivity == null || TextUtils.isEmpty(scheme) || !scheme.contains("://")) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleTask(Activity currentActivity, String taskId) {
        if (currentActivity == null || TextUtils.isEmpty(taskId)) {
            return;
        }
        // The fixed source tag tells TaskInfoManager that the task was started from this rule
        // handler.
        TaskInfoManager.getInstance().executeTaskById(taskId, "FROM_WHERE_COMMON_RULE");
    }
}
