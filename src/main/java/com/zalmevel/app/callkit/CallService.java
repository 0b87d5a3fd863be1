package com.zalmevel.app.callkit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zalmevel.app.callkit.model.LaunchParams;

/**
 * Holds the current audio/video call while it runs. {@link #launch} starts the service with the
 * call's parameters; while it runs, {@link #isServiceRunning} is true and no second call starts.
 * No media engine is part of the app, so the service keeps the call state only.
 */
public class CallService extends Service {
    private static final String TAG = "CallService";
    private static Context sAppContext;
    private static volatile boolean sRunning;
    private static LaunchParams sPendingParams;
    private static int sPendingFlags;

    private LaunchParams params;

    /** Remembers the application context the service is started from. */
    public static void init(Context context) {
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isServiceRunning(Context context) {
        return sRunning;
    }

    /** Starts a call with these parameters; flags are kept with them (0 for an outgoing call). */
    public static void launch(Context context, LaunchParams params, int flags) {
        if (sRunning || params == null) return;
        synchronized (CallService.class) {
            if (sRunning) return;
            sRunning = true;
            sPendingParams = params;
            sPendingFlags = flags;
        }
        Context c = context != null ? context : sAppContext;
        try {
            if (c != null) c.startService(new Intent(c, CallService.class));
            else sRunning = false;
        } catch (RuntimeException e) {
            sRunning = false;
            throw e;
        }
    }

    public static void hangUp(Context context) {
        Context c = context != null ? context : sAppContext;
        if (c != null) c.stopService(new Intent(c, CallService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (CallService.class) {
            if (sPendingParams != null) {
                params = sPendingParams;
                sPendingParams = null;
                Log.i(TAG, "call on channel " + params.channelName + " flags " + sPendingFlags);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        sRunning = false;
        params = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
