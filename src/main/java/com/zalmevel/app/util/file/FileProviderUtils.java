package com.zalmevel.app.util.file;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * content:// address of a file through the app's FileProvider ("&lt;package&gt;.fileprovider", the
 * folders in xml/file_paths); a file outside them keeps its file:// address.
 */
public class FileProviderUtils {

    public static Uri getUriForFile(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }
}
