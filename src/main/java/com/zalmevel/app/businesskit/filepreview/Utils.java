package com.zalmevel.app.businesskit.filepreview;

import android.content.Context;
import android.widget.Toast;

import com.zalmevel.app.businesslib.BusinessContext;

/**
 * The preview screen's document SDK settings (serial number and the SDK server address, local by
 * default), the cache folder for the images it writes, and its toast.
 */
public final class Utils {
    public static String sn = "";
    public static String ip = "127.0.0.1";
    public static int port = 0;
    public static String cacheFilePath = BusinessContext.sContext == null ? ""
            : BusinessContext.sContext.getCacheDir().getPath();

    private Utils() {
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
