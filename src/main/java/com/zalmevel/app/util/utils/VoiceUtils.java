/*
 * Plays a 150 ms beep on the notification stream at volume 80. One ToneGenerator is created on
 * first use and then shared, and the class lock guards both its creation and its use.
 */
package com.zalmevel.app.util.utils;

import android.media.AudioManager;
import android.media.ToneGenerator;

/** A short beep (e.g. after a successful scan). */
public class VoiceUtils {

    private static ToneGenerator tone;

    public static void play() {
        try {
            synchronized (VoiceUtils.class) {
                if (tone == null) {
                    tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
                }
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            }
        } catch (RuntimeException ignored) {
            // no audio device
        }
    }
}
