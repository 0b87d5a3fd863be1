package com.zalmevel.app.businesskit.module.message;

import android.content.Context;
import android.util.Log;

import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.imlib.model.User;

/**
 * Stand-in for the call engine's signalling: user transports (call invitations, answers, hang-ups)
 * arrive here. The app carries no media engine (see CallService), so a signal is only logged, with
 * whether a call is running.
 */
public class CallHandler {
    private static final String TAG = "CallHandler";

    public static void handleCall(Context context, User user, String content) {
        Log.i(TAG, "call signal from " + (user == null ? null : user.getUid()) + " while "
                + (CallService.isServiceRunning(context) ? "in a call" : "idle") + ": " + content);
    }
}
