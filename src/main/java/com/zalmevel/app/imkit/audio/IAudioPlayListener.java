package com.zalmevel.app.imkit.audio;

import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Playback events of {@link AudioPlayManager}.
 */
public abstract class IAudioPlayListener {

    public abstract void onStart(Uri uri);

    public abstract void onStop(Uri uri);

    public abstract void onComplete(Uri uri);

    /**
     * Called once the player is prepared, so the caller can follow its position.
     */
    public abstract void getProgress(MediaPlayer mediaPlayer, Uri uri);

    public abstract void onPause(Uri uri);

    public abstract void onError();
}
