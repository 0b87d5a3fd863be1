package com.zalmevel.app.imkit.richText.api;

import android.app.Activity;
import android.content.Context;

/**
 * Entry of the rich text editor: remembers the application context that editor media are kept
 * with.
 */
public class RTApi {

    private static Context sContext;

    public RTApi(Activity activity) {
        if (activity != null) {
            sContext = activity.getApplicationContext();
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
