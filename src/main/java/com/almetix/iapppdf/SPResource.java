package com.almetix.iapppdf;

import android.content.Context;

/**
 * Looks up a resource id of the app by type and name, for the reader's views that are built
 * without compile-time R references. 0 when there is no such resource.
 */
public class SPResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
