/*
 * Static play helper. init and destroy only toggle the active flag that isActive reports, and
 * destroy also stops playback; downloadPlay plays a message's existing local file.
 */
package com.zalmevel.app.imkit.utils.audio;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imlib.domain.UIMessage;

import java.io.File;

/**
 * Plays the voice clip of a message through {@link AudioPlayManager}, from the local file the
 * message points at.
 */
public class VoiceMessagePlayUtil {

    private static boolean active;

    public static void init() {
        active = true;
    }

    public static void destroy() {
        active = false;
        AudioPlayManager.getInstance().stopPlay();
    }

    public static void downloadPlay(UIMessage message, IAudioPlayListener listener) {
        // A null message, an empty path or a missing file is reported through onError, and nothing
        // is played.
        if (message == null || TextUtils.isEmpty(message.file) || !new File(message.file).exists()) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        Context context = WeaverContext.getInstance();
        AudioPlayManager.getInstance().startPlay(context, Uri.parse("file://" + message.file), listener);
    }

    public static boolean isActive() {
        return active;
    }
}
