/*
 * Runs one reminder at a time from a singleton. remind first releases any running reminder, then
 * starts the default ringtone, a looping vibration or both, and schedules release on the main
 * looper after the given duration. release cancels that pending stop, silences sound and vibration
 * and clears isReminding, so it may be called early or more than once. currentUrl is stored
 * separately for callers to read.
 */
package com.zalmevel.app.imlib.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.zalmevel.app.imlib.WeaverIMClient;

/**
 * The strong reminder: rings and/or vibrates for a while (until released), remembering the page
 * the reminder leads to.
 */
public class RemindUtils {
    private static final RemindUtils INSTANCE = new RemindUtils();

    public boolean isReminding;
    private String currentUrl;
    private Ringtone ringtone;
    private Vibrator vibrator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks in release cancels exactly the stop that remind
     * posted.
     */
    private final Runnable stop = this::release;

    public static RemindUtils getInstance() {
        return INSTANCE;
    }

    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * Starts ringing (sound) and/or vibrating (vibrate) for durationMillis.
     */
    public void remind(boolean vibrate, boolean sound, int durationMillis) {
        // Releasing first stops the previous ringtone and vibration and cancels their timer, so a
        // new reminder never overlaps an old one.
        release();
        Context context = WeaverIMClient.getContext();
        if (context == null) {
            return;
        }
        // Set even when neither sound nor vibration starts; it clears only when release runs,
        // either through the timer or a direct call.
        isReminding = true;
        if (sound) {
            ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (vibrate) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Waveform of 0 ms wait, 800 ms on and 600 ms off; repeat index 0 loops it from
                // the start until cancel.
                vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 800, 600}, 0));
            }
        }
        // With durationMillis 5000, release runs about five seconds later on the main thread,
        // whichever thread called remind.
        handler.postDelayed(stop, durationMillis);
    }

    public void release() {
        handler.removeCallbacks(stop);
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        isReminding = false;
    }
}
