package com.zalmevel.app.imkit.utils.audio;

import android.os.Handler;
import android.os.Looper;

/**
 * Recognition of live microphone audio for voice notes, told to one callback. This build holds
 * no speech engine: audio fed in is counted, and each segment (between start and stop) is closed
 * with an empty final result (id 1).
 */
public class VoiceToIntranetTextUtils2 {

    private static VoiceToTextCallBack callBack;
    private static long bytesInSegment;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private VoiceToIntranetTextUtils2() {
    }

    public static synchronized void getInstance(VoiceToTextCallBack textCallBack) {
        callBack = textCallBack;
        bytesInSegment = 0;
    }

    static synchronized void feed(byte[] pcm, int length) {
        bytesInSegment += length;
    }

    static synchronized void segmentEnd() {
        final VoiceToTextCallBack target = callBack;
        final long bytes = bytesInSegment;
        bytesInSegment = 0;
        if (target == null || bytes == 0) {
            return;
        }
        MAIN.post(() -> target.onCompelte("", "", 1));
    }

    static synchronized void release() {
        callBack = null;
        bytesInSegment = 0;
    }
}
