/*
 * Opens the system chooser to send one content URI to another app; a null activity or uri does
 * nothing.
 */
package com.zalmevel.app.util.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Offers a file (content:// address) to other apps. */
public class ShareUtils {

    public static void shareFile(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the chosen app read access to the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
