package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;

/** Asks for permissions on the current screen, with the reason shown first when asked to. */
public class PermissionDialogUtils {

    /**
     * @param showRemind whether remindMsg is shown before the system request
     * @param callBack   told of the result; may be null
     */
    public static void requestPermission(boolean showRemind, String remindMsg, String[] permissions,
                                         final PermissionCallBack callBack) {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (!(activity instanceof FragmentActivity) || permissions == null || permissions.length == 0) {
            return;
        }
        EMobilePermission permission = new EMobilePermission().setContext((FragmentActivity) activity)
                .setPermission(permissions);
        if (showRemind && !TextUtils.isEmpty(remindMsg)) {
            permission.setRemindMsg(remindMsg);
        }
        // setCallBack starts the request, so it comes last.
        permission.setCallBack(new PermissionCallBack() {
            @Override
            public void onAllGrant() {
                if (callBack != null) {
                    callBack.onAllGrant();
                }
            }

            @Override
            public void onAtLeastOneDeny(String[] denied) {
                if (callBack != null) {
                    callBack.onAtLeastOneDeny(denied);
                }
            }
        });
    }
}
