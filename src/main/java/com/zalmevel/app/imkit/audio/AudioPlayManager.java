/*
 * Keeps one MediaPlayer together with its Uri, its listener and a paused flag as shared state in a
 * process-wide instance. startPlay either toggles pause on the current Uri or stops the old clip
 * and builds a new player, which starts once asynchronous preparation finishes. Completion, errors
 * and stopPlay all go through release, which clears all four fields together, so getPlayingUri
 * then returns Uri.EMPTY. The prepared and completion callbacks compare their player with the
 * current one, so late events from a replaced player leave the new clip alone.
 */
package com.zalmevel.app.imkit.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * Plays one voice clip at a time. Starting a clip stops the one playing; playing the clip that is
 * already playing pauses or resumes it.
 */
public class AudioPlayManager {

    private static final String TAG = "AudioPlayManager";

    /**
     * Null when idle. It is set before prepareAsync, so it is non-null but not yet playing while
     * preparation runs.
     */
    private MediaPlayer _mediaPlayer;
    private Uri playingUri;
    private IAudioPlayListener playListener;
    /**
     * True only between a pausing toggle and the next toggle, or until release resets it.
     */
    private boolean paused;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation guarantees that happens once.
     */
    private static class Holder {
        private static final AudioPlayManager INSTANCE = new AudioPlayManager();
    }

    public static AudioPlayManager getInstance() {
        return Holder.INSTANCE;
    }

    public void startPlay(Context context, Uri uri, IAudioPlayListener listener) {
        if (uri == null) {
            return;
        }
        // A second call with the same Uri while a player exists only toggles. The listener
        // argument is ignored on this path, so the first listener keeps receiving events.
        if (uri.equals(playingUri) && _mediaPlayer != null) {
            if (paused) {
                paused = false;
                _mediaPlayer.start();
                if (playListener != null) {
                    playListener.onStart(uri);
                }
            } else {
                paused = true;
                _mediaPlayer.pause();
                if (playListener != null) {
                    playListener.onPause(uri);
                }
            }
            return;
        }
        // Stopping first sends onStop to the old listener before the new listener is stored.
        stopPlay();
        playListener = listener;
        playingUri = uri;
        paused = false;
        final MediaPlayer player = new MediaPlayer();
        _mediaPlayer = player;
        try {
            player.setDataSource(context, uri);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A player replaced by a newer startPlay before it finished preparing must not
                    // start over the new clip.
                    if (player != _mediaPlayer) {
                        return;
                    }
                    mp.start();
                    if (playListener != null) {
                        playListener.onStart(playingUri);
                        playListener.getProgress(mp, playingUri);
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (player != _mediaPlayer) {
                        return;
                    }
                    // The listener and Uri are copied before release clears them, so onComplete
                    // still reaches the finished clip's listener.
                    IAudioPlayListener listener1 = playListener;
                    Uri done = playingUri;
                    release();
                    if (listener1 != null) {
                        listener1.onComplete(done);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Copied before release clears it. Returning true marks the error as handled,
                    // so MediaPlayer does not follow it with OnCompletion.
                    IAudioPlayListener listener1 = playListener;
                    release();
                    if (listener1 != null) {
                        listener1.onError();
                    }
                    return true;
                }
            });
            // Preparation runs in the background, and playback begins only in onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "startPlay", e);
            // Reached when setDataSource fails. The argument listener is used here because release
            // has already cleared the field.
            release();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public void stopPlay() {
        IAudioPlayListener listener = playListener;
        Uri uri = playingUri;
        if (_mediaPlayer != null) {
            // stop() throws IllegalStateException in some player states; the exception is ignored
            // because release follows either way.
            try {
                _mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
        }
        release();
        // onStop is sent only when a clip was active, so calling stopPlay while idle notifies no
        // one.
        if (listener != null && uri != null) {
            listener.onStop(uri);
        }
    }

    private void release() {
        if (_mediaPlayer != null) {
            _mediaPlayer.release();
        }
        _mediaPlayer = null;
        playingUri = null;
        playListener = null;
        paused = false;
    }

    public Uri getPlayingUri() {
        // Never returns null, so callers can call equals on the result directly.
        return playingUri == null ? Uri.EMPTY : playingUri;
    }

    public MediaPlayer get_mediaPlayer() {
        return _mediaPlayer;
    }

    /**
     * Replaces the current clip's listener. release clears it, so it has to be set again for each
     * clip.
     */
    public void setPlayListener(IAudioPlayListener listener) {
        this.playListener = listener;
    }
}
