package com.zalmevel.app.basekit.base;

import android.annotation.SuppressLint;
import android.app.Application;

/**
 * The app-wide Application. {@link #getInstance()} returns it from anywhere: the instance this
 * class recorded in onCreate, or, when the process runs with another Application class, the one
 * the framework holds for the process.
 */
public class BaseApplication extends Application {
    private static Application sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    @SuppressLint("PrivateApi")
    public static Application getInstance() {
        if (sInstance == null) {
            try {
                sInstance = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return sInstance;
    }
}
