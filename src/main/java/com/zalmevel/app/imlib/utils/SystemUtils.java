/*
 * Wraps two system services: the clipboard, for copying plain text, and the name of the running
 * process.
 */
package com.zalmevel.app.imlib.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Process;

/**
 * System helpers: the clipboard and the current process.
 */
public class SystemUtils {

    /** Puts text on the clipboard; false when there is no clipboard. */
    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public static String getCurrentProcessName(Context context) {
        // From Android P the name comes straight from Application; older versions search the
        // running processes for this pid.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // When the search finds no match or the service is missing, the package name is returned,
        // which is the default process's name.
        return context.getPackageName();
    }
}
