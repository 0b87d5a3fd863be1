package com.zalmevel.app.util;

import android.app.Application;

/**
 * Holds the Application for utility code. init is called by the application; until then the
 * process's current application is looked up.
 */
public class UtilContext {

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        if (sApp != null) {
            return sApp;
        }
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("UtilContext not initialised", e);
        }
    }
}
