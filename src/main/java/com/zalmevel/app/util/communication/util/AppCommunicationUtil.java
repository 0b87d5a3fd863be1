/*
 * Reports whether at least one installed activity matches the intent under the default-match flag,
 * and returns false when the activity or intent is null.
 */
package com.zalmevel.app.util.communication.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Whether some installed app can handle an intent. */
public class AppCommunicationUtil {

    public static boolean isIntentAvailable(Activity activity, Intent intent) {
        return activity != null && intent != null
                && !activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
