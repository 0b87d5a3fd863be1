/*
 * Opens a document in a WPS app for viewing. A view intent is tied to the given package and
 * carries the file's FileProvider content uri, its mime type and a read grant.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.FileProviderUtils;
import com.zalmevel.app.util.log.AppLog;

import java.io.File;

/** Opens a document in the WPS Office app (cn.wps.moffice_eng) for viewing. */
public class OpenWpsUtil {

    public static final String WPS_PACKAGE = "cn.wps.moffice_eng";

    public static void openOfficeByWPS(Activity activity, String filePath) {
        openOfficeByWPS(activity, filePath, WPS_PACKAGE);
    }

    /** Opens the document in the WPS app of the given package. */
    public static void openOfficeByWPS(Activity activity, String filePath, String wpsPackage) {
        File file = new File(filePath);
        Uri uri = FileProviderUtils.getUriForFile(activity, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setPackage sends the intent to that one app, with no chooser. If the package is not
        // installed, startActivity throws, and the catch below only logs the failure.
        intent.setPackage(wpsPackage);
        intent.setDataAndType(uri, AppFileUtils.getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Any failure to start, including a missing WPS app, is logged, and nothing is shown
            // to the user.
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLog.e("OpenWpsUtil", "open " + filePath + ": " + e.getMessage());
        }
    }
}
