/*
 * Opens a URL outside the app. Empty input is ignored, and the trimmed URL is passed through
 * Utils.handleUrlPrefix before an ACTION_VIEW intent is started.
 */
package com.zalmevel.app.util.open;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.utils.Utils;

/** Opens an address in the phone's browser. */
public class AppOpenUtil {

    public static void launchSystemBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.handleUrlPrefix(url.trim())));
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // startActivity throws when no app can handle the intent; that failure is ignored.
            UtilContext.getApp().startActivity(intent);
        } catch (Exception ignored) {
            // no browser installed
        }
    }
}
