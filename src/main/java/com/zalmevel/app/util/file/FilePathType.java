package com.zalmevel.app.util.file;

import com.zalmevel.app.util.UtilContext;

import java.io.File;

/** The app's download directories (under its external files dir, else its files dir). */
public class FilePathType {

    private static String base() {
        File dir = UtilContext.getApp().getExternalFilesDir(null);
        if (dir == null) {
            dir = UtilContext.getApp().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String downloadPublicPath = base() + "/download/";
    public static String JsApiDownloadPath = base() + "/jsapi/";
    public static String FileTransferFilesPath = base() + "/filetransfer/";
}
