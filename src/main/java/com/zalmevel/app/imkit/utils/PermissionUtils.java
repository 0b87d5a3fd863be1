/*
 * A small builder: permission expands the names once into a fixed array, callback stores the
 * listener, and request either answers at once or hands the array to utilcode and relays its
 * answer. If no callback is set, results are dropped. isGranted and hasAllFilePermission work on
 * their own, without a builder.
 */
package com.zalmevel.app.imkit.utils;

import android.Manifest;
import android.os.Build;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. Permission groups (Manifest.permission_group.*) are turned into
 * the permissions they stand for; the request itself goes through utilcode's PermissionUtils.
 */
public class PermissionUtils {

    /**
     * Result of a request: every permission granted, or at least one refused.
     */
    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    private final String[] permissions;
    private SimpleCallback callback;

    private PermissionUtils(String[] permissions) {
        this.permissions = permissions;
    }

    public static PermissionUtils permission(String... permissionsOrGroups) {
        return new PermissionUtils(expand(permissionsOrGroups));
    }

    /**
     * Each of the four known groups becomes its permissions, any other non-null name passes
     * through as given, and null names are dropped. Order is kept and duplicates are not removed,
     * so the STORAGE group followed by the CAMERA permission gives READ_EXTERNAL_STORAGE,
     * WRITE_EXTERNAL_STORAGE, CAMERA.
     */
    static String[] expand(String... permissionsOrGroups) {
        List<String> result = new ArrayList<>();
        if (permissionsOrGroups != null) {
            for (String name : permissionsOrGroups) {
                if (Manifest.permission_group.CAMERA.equals(name)) {
                    result.add(Manifest.permission.CAMERA);
                } else if (Manifest.permission_group.MICROPHONE.equals(name)) {
                    result.add(Manifest.permission.RECORD_AUDIO);
                } else if (Manifest.permission_group.STORAGE.equals(name)) {
                    result.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    result.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if (Manifest.permission_group.LOCATION.equals(name)) {
                    result.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    result.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                } else if (name != null) {
                    result.add(name);
                }
            }
        }
        return result.toArray(new String[0]);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        // When everything is already granted, onGranted runs synchronously on the caller's thread
        // and no dialog is shown.
        if (isGranted(permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // Otherwise utilcode prompts for the permissions and its result is forwarded. The callback
        // field is read when the answer comes, so a callback set after request still receives it.
        com.blankj.utilcode.util.PermissionUtils.permission(permissions)
                .callback(new com.blankj.utilcode.util.PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }

                    @Override
                    public void onDenied() {
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                })
                .request();
    }

    public static boolean isGranted(String... permissions) {
        return com.blankj.utilcode.util.PermissionUtils.isGranted(permissions);
    }

    /**
     * Whether the app may read and write all shared files: "all files access" from Android 11,
     * the storage permissions before.
     */
    public static boolean hasAllFilePermission() {
        // VERSION_CODES.R is API level 30, where the all-files-access check replaces the two
        // storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
