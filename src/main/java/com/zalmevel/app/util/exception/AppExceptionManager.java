/*
 * Logs a Throwable under the tag AppException and, if its message is not empty, shows that message
 * as a short toast. handleCustom sends a CustomException down the same path. One shared instance
 * is reached through getInstance.
 */
package com.zalmevel.app.util.exception;

import android.text.TextUtils;

import com.zalmevel.app.util.exception.domain.CustomException;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;

/** Shows failures to the user as toasts and logs them. */
public class AppExceptionManager {

    private static final AppExceptionManager INSTANCE = new AppExceptionManager();

    public static AppExceptionManager getInstance() {
        return INSTANCE;
    }

    public void showToast(Throwable e) {
        if (e == null) {
            return;
        }
        AppLog.e("AppException", e);
        String msg = e.getMessage();
        if (!TextUtils.isEmpty(msg)) {
            AppToast.toastShort(msg);
        }
    }

    public void handleCustom(CustomException e) {
        showToast(e);
    }
}
