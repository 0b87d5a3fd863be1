/*
 * Renders one voice chat message as a tinted bubble with a play/pause button, a seek bar whose
 * width grows with the clip length, a seconds label, an unread dot and an optional transcription
 * panel. refreshUI binds the current message, computes the widths and colours, and reattaches to
 * the shared AudioPlayManager if this message's file is the one playing. Clicking the button or
 * releasing the seek bar calls playVoice; the player's callbacks come back through
 * iAudioPlayListener. While playing, a 300 ms interval moves the seek bar and the label. stopTimer
 * must run before each new interval and on recycling so that only one timer updates this view.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.audio.VoiceMessagePlayUtil;
import com.zalmevel.app.imkit.widget.CustomSeekBar;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 聊天界面语音
 */
public class VoiceMessageView extends AbstractMessageView implements View.OnClickListener {
    View layoutPlayAndPause;
    /**
     * Player handed over by the getProgress callback; non-null only after this view has started
     * playback once.
     */
    MediaPlayer mediaPlayer;
    private LinearLayout rootVoiceView;
    private RoundLinearLayout rlVoiceStr;
    private TextView tv_translation_view;
    private ProgressBar progresbarStr;
    protected RoundRelativeLayout voiceContent;
    private ProgressBar progressBar;
    private TextView rc_time;
    private ImageView playStates;
    private ImageView unreadImage;
    private CustomSeekBar seek_bar;
    /**
     * Measured width of the seconds label plus padding, recomputed in each refreshUI and reserved
     * out of the bubble width.
     */
    private int rcTimeWidth;
    /**
     * Largest seek bar width the bubble allows, set in refreshUI before the seek bar is sized.
     */
    private int maxWidth;
    /**
     * Extra click callback run after playback starts from the button; it is not run on seek bar
     * release.
     */
    private View.OnClickListener onVoiceBurnMessagePalyListener;

    public VoiceMessageView(Context context, boolean myMessage) {
        super(context, myMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        rootVoiceView = findViewById(R.id.et_root_voice);
        rlVoiceStr = findViewById(R.id.rl_voice_str);
        tv_translation_view = findViewById(R.id.tv_translation_view);
        rlVoiceStr.setVisibility(View.GONE);
        rootVoiceView.setVisibility(View.VISIBLE);
        progresbarStr = findViewById(R.id.progresbar_str);

        voiceContent = findViewById(R.id.et_voice_content);
        voiceContent.setVisibility(VISIBLE);
        progressBar = findViewById(R.id.et_voice_loading_progress);
        rc_time = findViewById(R.id.rc_time);
        playStates = findViewById(R.id.rc_img);
        unreadImage = findViewById(R.id.rc_voice_unread);
        layoutPlayAndPause = findViewById(R.id.layout_start_stop);
        seek_bar = findViewById(R.id.seek_bar);


        layoutPlayAndPause.setOnClickListener(this);
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops playback only if this view has received a player, so dragging an idle bar
                // does not stop a clip playing in another row.
                if (mediaPlayer != null) {
                    AudioPlayManager.getInstance().stopPlay();
                }
                playStates.setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts playback; getProgress then seeks to wherever the drag left the bar.
                playVoice();
            }
        });
    }

    @Override
    public void setPopupMenuAdapter(PopupMenuAdapter adapter){
        super.setPopupMenuAdapter(adapter);
        tv_translation_view.setOnLongClickListener(this::showCustomContextMenu);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // Disposes the progress interval so it stops writing into a view that is about to show
        // another message.
        stopTimer();
        tv_translation_view.setOnLongClickListener(null);
    }

    @Override
    protected View getContentView() {
        return voiceContent;
    }

    /**
     * 格式化语音时间
     */
    private String getFormatPlayTime(long playTime) {
        String timeStr;
        int time = ((int) playTime) / 1000;
        timeStr = time + "\"";
        return timeStr;
    }


    @Override
    public void refreshUI() {
        super.refreshUI();
        resetView();
        // Uses the message's own bubble colour when it is non-zero; otherwise own messages take
        // the colour picked from chatBubbleColor and received messages are white.
        int color = message.bubbleColor == 0 ? myMessage ? Utils.getPickColor(chatBubbleColor) : Color.WHITE : message.bubbleColor;
        // True when the bubble is light, which selects black1 text, the primary-coloured button
        // and the translucent dark track; a dark bubble gets white text and a white button.
        boolean dark = ColorUtils.isLightColor(color);
        rc_time.setTextColor(mContext.getColor(dark ? R.color.black1 : R.color.white));
        // 时间展示
        String formatPlayTime = getFormatPlayTime(message.duration);
        rc_time.setText(formatPlayTime);
        TextPaint paint = rc_time.getPaint();

        // Measures the label with one extra digit so the width leaves a little spare room; for a
        // 12000 ms clip it measures 12"0 and adds 18 px.
        String timeText = rc_time.getText().toString() + '0';
        rcTimeWidth = (int) Layout.getDesiredWidth(timeText, 0, rc_time.getText().length() + 1, paint) + 18;

        int sw = ScreenUtils.getScreenWidth();
        int seatMargin = DensityUtils.dp2px(130);
        int voiceMax = DensityUtils.dp2px(300);
        int contentMin = SizeUtils.dp2px(66);
        // The bubble may span at most the screen width minus 130 dp, capped at 300 dp; the fixed
        // 66 dp content and the label width are taken out of that to get maxWidth.
        int min = Math.min(sw - seatMargin, voiceMax);
        maxWidth = min - contentMin - rcTimeWidth;

        tintBubbleView(voiceContent.getDelegate());


        int progressStoke = DensityUtils.dp2px(25);
        // Seek bar units are milliseconds, matching MediaPlayer.getCurrentPosition used for
        // progress.
        seek_bar.setMax((int) message.duration);
        // The bar grows 15 px per second: a 10000 ms clip gives 150 px. Received messages lose 13
        // dp, and short clips are raised to at least 25 dp so the thumb stays usable.
        int voiceWidth = (int) (message.duration * 15 / 1000);
        int offset = myMessage ? 0 : DensityUtils.dp2px(13);
        if (voiceWidth >= maxWidth) {
            voiceWidth = maxWidth - offset;
        } else {
            voiceWidth = voiceWidth - offset;
            if (voiceWidth < progressStoke) {
                voiceWidth = progressStoke;
            }
        }

        seek_bar.getLayoutParams().width = voiceWidth;
        // The bubble width is the bar plus the fixed content and the label, so it stays within the
        // limit used to compute maxWidth.
        int contentWidth = voiceWidth + contentMin + rcTimeWidth;
        voiceContent.getLayoutParams().width = contentWidth;
        setShape(dark, color);
        showTrans(message.translation_state, message.translation_str, contentMin + progressStoke);
        // A recycled row may be bound to the clip that is already playing; its position, icon and
        // timer are restored here from the shared player.
        Uri playingUri = AudioPlayManager.getInstance().getPlayingUri();
        if (playingUri != null) {
            if (message.file != null && Uri.parse("file://" + message.file).equals(playingUri)) {
                MediaPlayer mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                if (mediaPlayer != null) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    String formatPlayTime1 = getFormatPlayTime(currentPosition);
                    seek_bar.setProgress(currentPosition);
                    rc_time.setText(formatPlayTime1);
                    // Registers this view's listener again so that further callbacks from the
                    // shared manager update this row.
                    AudioPlayManager.getInstance().setPlayListener(iAudioPlayListener);
                    if (mediaPlayer.isPlaying()) {
                        // Cancels any earlier interval before starting a new one, so only one
                        // timer drives the seek bar.
                        stopTimer();
                        setProgress(mediaPlayer);
                        playStates.setImageResource(R.drawable.icon_voice_suspend);
                    } else {
                        playStates.setImageResource(R.drawable.icon_voice_play);
                    }
                }
            }
        }
    }

    private void setShape(boolean dark, int backgroundColor) {
        // Any exception from the drawables, such as a progress drawable that is not a
        // LayerDrawable, is printed and the default look is kept.
        try {
            layoutPlayAndPause.setBackground(getGradientDrawable(dark));
            seek_bar.getThumb().setColorFilter(dark ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
            LayerDrawable drawable = (LayerDrawable) seek_bar.getProgressDrawable();
            // Layer 0 is tinted as the track and layer 1 as the played part.
            Drawable background = drawable.getDrawable(0);
            Drawable processDrawable = drawable.getDrawable(1);
            processDrawable.setColorFilter(dark ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
            background.setColorFilter(Color.parseColor(dark ? "#26000000" : "#99FFFFFF"), PorterDuff.Mode.SRC);
            // On a light bubble the icon is white on the primary-coloured circle; otherwise it
            // takes the bubble colour on a white circle.
            playStates.setColorFilter(dark ? Color.WHITE : backgroundColor, PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetView() {
        layoutPlayAndPause.setBackground(null);
        // A message that was played to the end starts again from zero instead of showing a full
        // bar.
        if (message.playTime >= message.duration) {
            message.playTime = 0;
        }
        seek_bar.setProgress((int) message.playTime);
        playStates.setImageResource(R.drawable.icon_voice_play);
        // The unread dot shows only on received messages that have not yet been played.
        unreadImage.setVisibility(message.voiceRed || myMessage ? View.GONE : VISIBLE);
    }

    /**
     * Builds the round background of the play button, filled with the primary colour for light
     * bubbles and white otherwise.
     */
    public GradientDrawable getGradientDrawable(boolean dark) {
        GradientDrawable drawable = null;
        try {
            drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(dark ? colorPrimary : Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Shows a spinner while the state is 0 and the text once it is 1, and hides the panel for any
     * other value; the unread dot is hidden in both visible states.
     */
    public void showTrans(int translation_state, String str,  int minWidth) {
        // 0: translating, 1: translated
        if (translation_state == 0) {
            // Keeps the transcription panel at least as wide as the fixed content plus the minimum
            // seek bar width.
            rlVoiceStr.setMinimumWidth(minWidth);
            rlVoiceStr.setVisibility(VISIBLE);
            progresbarStr.setVisibility(VISIBLE);
            tv_translation_view.setText("");
            unreadImage.setVisibility(View.GONE);
        } else if (translation_state == 1) {
            rlVoiceStr.setMinimumWidth(minWidth);
            rlVoiceStr.setVisibility(VISIBLE);
            progresbarStr.setVisibility(GONE);
            tv_translation_view.setText(str);
            unreadImage.setVisibility(View.GONE);
        } else {
            rlVoiceStr.setVisibility(View.GONE);
            progresbarStr.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // start_stop_layout
        playVoice();
        if (onVoiceBurnMessagePalyListener != null) {
            onVoiceBurnMessagePalyListener.onClick(v);
        }
    }

    /** Told when a burn-after-reading voice message is played (the preview then marks it read). */
    public void setOnVoiceBurnMessagePalyListener(View.OnClickListener listener) {
        onVoiceBurnMessagePalyListener = listener;
    }

    /**
     * 播放语音
     */
    private void playVoice() {
        // The download and playback state come back through iAudioPlayListener; the message is
        // then marked as heard both on the client and locally.
        VoiceMessagePlayUtil.downloadPlay(message, iAudioPlayListener);
        WeaverIMClient.getInstance().MarkVoiceRequest(message, mChatTarget, null);
        message.voiceRed = true;
        unreadImage.setVisibility(View.GONE);
    }

    IAudioPlayListener iAudioPlayListener = new IAudioPlayListener() {
        @Override
        public void onStart(Uri uri) {
            playStates.setImageResource(R.drawable.icon_voice_suspend);
        }

        @Override
        public void onStop(Uri uri) {
            stopTimer();
            playStates.setImageResource(R.drawable.icon_voice_play);

        }

        @Override
        public void onComplete(Uri uri) {
            stopTimer();
            MediaPlayer mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
            if (mediaPlayer != null) {
                // Rewinds the shared player and clears the saved position so the next play starts
                // at the beginning.
                mediaPlayer.seekTo(0);
                message.playTime = 0;
                seek_bar.setProgress(0);
            }
            playStates.setImageResource(R.drawable.icon_voice_play);
        }

        @Override
        public void onError() {

        }

        @Override
        public void getProgress(MediaPlayer mediaPlayer, Uri uri) {
            // Stores the player and resumes from the seek bar position when it is non-zero, so a
            // drag or a saved playTime is honoured.
            VoiceMessageView.this.mediaPlayer = mediaPlayer;
            int progress = seek_bar.getProgress();
            if (progress != 0) {
                VoiceMessageView.this.mediaPlayer.seekTo(progress);
            }
            stopTimer();
            setProgress(mediaPlayer);
        }

        @Override
        public void onPause(Uri uri) {
            playStates.setImageResource(R.drawable.icon_voice_play);
        }
    };
    /**
     * Subscription of the running progress interval, or null when none is active; owned by
     * setProgress and cleared by stopTimer.
     */
    Disposable disposable = null;

    private void setProgress(MediaPlayer mediaPlayer) {
        // Polls the player every 300 ms and handles the ticks on the main thread, because they
        // touch views.
        Observable.interval(300, TimeUnit.MILLISECONDS)
                .compose(RxThreadUtils.observableToMain())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the handle so stopTimer can cancel this interval.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mediaPlayer != null) {
                            try {
                                int currentPosition = mediaPlayer.getCurrentPosition();
                                seek_bar.setProgress(currentPosition);
                                // Once the position reaches the duration, the label is pinned to
                                // the full length, playTime is saved and the interval stops;
                                // resetView later turns that full playTime back to zero.
                                if (message.duration <= currentPosition) {
                                    message.playTime = (int) message.duration;
                                    String formatPlayTime1 = getFormatPlayTime(message.playTime);
                                    rc_time.setText(formatPlayTime1);
                                    stopTimer();
                                } else {
                                    String formatPlayTime1 = getFormatPlayTime(currentPosition);
                                    rc_time.setText(formatPlayTime1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Stops the interval when it was started without a player, since it
                            // has nothing to read.
                            stopTimer();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void stopTimer() {
        // Clears the field after disposing so a second call does nothing and setProgress can store
        // a new subscription.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
