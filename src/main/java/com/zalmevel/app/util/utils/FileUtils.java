/*
 * Reports whether a package is installed, returning false for an empty name or a null context.
 */
package com.zalmevel.app.util.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/** Whether an app is installed. */
public class FileUtils {

    public static boolean checkPackage(String packageName, Context context) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        try {
            // A lookup that throws NameNotFoundException means the package is not found, so false
            // is returned.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
