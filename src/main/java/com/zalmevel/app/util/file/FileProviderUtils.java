package com.zalmevel.app.util.file;

import android.app.Activity;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** content:// address of a file through the app's FileProvider ("&lt;package&gt;.fileprovider"). */
public class FileProviderUtils {

    public static Uri getUriForFile(Activity activity, File file) {
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }
}
