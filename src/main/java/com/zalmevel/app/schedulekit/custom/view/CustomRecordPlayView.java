/*
 * A tappable row holding a duration label and a MediaPlayer for one audio Uri. Taps go to the
 * listener, which may then call playOnAudio to toggle between starting a new player and releasing
 * the current one. setAttachmentItem only sets the label and setFile sets what is played, so a
 * caller sets both separately. The player is released when playback completes, when setup fails
 * and when the view leaves the window.
 */
package com.zalmevel.app.schedulekit.custom.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.schedulekit.domain.AttachmentItem;

import java.util.Locale;

/**
 * Play button of a voice attachment: shows the duration and plays or stops the audio file.
 */
public class CustomRecordPlayView extends LinearLayout {

    /** Told when the view is tapped; the listener decides whether the file can be played. */
    public interface OnClickPlayViewListener {
        void onClick(CustomRecordPlayView playView);
    }

    private final TextView durationView;
    private AttachmentItem attachmentItem;
    private Uri file;
    private MediaPlayer mediaPlayer;
    private OnClickPlayViewListener onClickPlayViewListener;

    public CustomRecordPlayView(Context context) {
        this(context, null);
    }

    public CustomRecordPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        durationView = new TextView(context);
        addView(durationView);
        setOnClickListener(v -> {
            if (onClickPlayViewListener != null) {
                onClickPlayViewListener.onClick(this);
            }
        });
    }

    public void setAttachmentItem(AttachmentItem item) {
        this.attachmentItem = item;
        // The duration text is read as milliseconds; missing, empty or non-numeric text shows
        // 0:00.
        String duration = item == null || item.getAttachment() == null ? null : item.getAttachment().getDuration();
        long millis = 0;
        if (!TextUtils.isEmpty(duration)) {
            try {
                millis = Long.parseLong(duration);
            } catch (NumberFormatException ignored) {
                millis = 0;
            }
        }
        // Rounds to the nearest second: 61,499 ms gives 61 s, shown as 1:01, and 1,500 ms gives 2
        // s, shown as 0:02.
        long seconds = (millis + 500) / 1000;
        durationView.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    public AttachmentItem getAttachmentItem() {
        return attachmentItem;
    }

    public void setFile(Uri file) {
        this.file = file;
    }

    public void setOnClickPlayViewListener(OnClickPlayViewListener listener) {
        this.onClickPlayViewListener = listener;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** Plays the file, or stops it when it is playing. */
    public void playOnAudio() {
        // A tap while sound is playing stops it instead of restarting.
        if (isPlaying()) {
            stop();
            return;
        }
        if (file == null) {
            return;
        }
        // Releases a player that exists but is not playing before the field is overwritten, so no
        // player is dropped without release.
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(getContext(), file);
            // Releasing on completion makes isPlaying false, so the next call starts from the
            // beginning.
            mediaPlayer.setOnCompletionListener(mp -> stop());
            // prepare blocks the calling thread until the source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // Any failure in setup or start releases the player and leaves the view silent.
            stop();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any playback and frees the player when the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }
}
