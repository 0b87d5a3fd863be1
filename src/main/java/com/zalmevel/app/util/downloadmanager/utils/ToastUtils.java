/*
 * Forwards a short toast request to AppToast.toastShort with the caller's context and text.
 */
package com.zalmevel.app.util.downloadmanager.utils;

import android.content.Context;

import com.zalmevel.app.util.toast.AppToast;

/** Short toast (from any thread). */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        AppToast.toastShort(context, text);
    }
}
