/*
 * Watches external images in the media store and logs each new file whose name contains
 * "screenshot", together with the and_screenshot config value. startListen registers or
 * unregisters one shared ContentObserver under the instance lock. The observer's callbacks run
 * onMediaChanged on the main thread, which looks up the display name of the changed item and
 * filters it.
 */
package com.zalmevel.app.businesskit.util;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.log.AppLog;

/**
 * Watches the media store for new screenshots while the app runs, so a screenshot the team config
 * forbids (and_screenshot) is noticed and logged.
 */
public class ScreenShotListenUtil {

    private static final String TAG = "ScreenShotListenUtil";
    private static final ScreenShotListenUtil sDefault = new ScreenShotListenUtil();

    /**
     * Null means not watching; startListen keeps it in step with the registration.
     */
    private ContentObserver observer;
    /**
     * The last name logged, so repeated change notices for one file are logged once.
     */
    private String lastScreenShot;

    public static ScreenShotListenUtil getDefault() {
        return sDefault;
    }

    /** Starts (true) or stops (false) watching. */
    public synchronized void startListen(boolean start) {
        if (!start) {
            if (observer != null) {
                BaseApplication.getInstance().getContentResolver().unregisterContentObserver(observer);
                observer = null;
            }
            return;
        }
        // A second start while watching is ignored, so only one observer is ever registered.
        if (observer != null) {
            return;
        }
        // The main-looper handler makes onChange, and so onMediaChanged, run on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                onMediaChanged(uri);
            }
        };
        try {
            BaseApplication.getInstance().getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } catch (Exception e) {
            AppLog.e(TAG, "register: " + e.getMessage());
            // Cleared so a later startListen(true) tries to register again.
            observer = null;
        }
    }

    private void onMediaChanged(Uri uri) {
        if (uri == null) {
            return;
        }
        String name = null;
        // Try-with-resources closes the cursor even when reading fails; a failed query leaves name
        // null and nothing is logged.
        try (Cursor cursor = BaseApplication.getInstance().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            AppLog.e(TAG, "query: " + e.getMessage());
        }
        // The match ignores case, so "Screenshot_1.png" passes; any name without "screenshot" is
        // dropped.
        if (name == null || !name.toLowerCase().contains("screenshot") || name.equals(lastScreenShot)) {
            return;
        }
        lastScreenShot = name;
        AppLog.i(TAG, "screenshot taken: " + name + ", and_screenshot=" + Config.and_screenshot);
    }
}
