/*
 * Supplies a device id for the install: getSavedDeviceId reads it from AppCacheUtils and, when
 * none is stored, makes one with genUniqueKey and saves it. Later calls therefore return the same
 * value. The class also reports whether the app may write shared storage.
 */
package com.zalmevel.app.util.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheKeys;

import java.util.UUID;

/** The device id this install reports to the server (made once, then kept). */
public class KeyUtils {

    public static String genUniqueKey() {
        // A random UUID without its four dashes, which leaves 32 lower-case hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getSavedDeviceId() {
        String id = AppCacheUtils.get(CacheKeys.KEY_LOCATION_DEVICE_ID, "");
        // An empty or missing stored id is replaced by a new one, so clearing that cache entry
        // changes the id.
        if (TextUtils.isEmpty(id)) {
            id = genUniqueKey();
            AppCacheUtils.putString(CacheKeys.KEY_LOCATION_DEVICE_ID, id);
        }
        return id;
    }

    public static boolean hasPermissionOfStorage() {
        // From Android 11 (API 30) the all-files access grant is checked; earlier versions check
        // WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return UtilContext.getApp().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
