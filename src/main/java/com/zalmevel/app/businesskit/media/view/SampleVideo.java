/*
 * Plays one video source in a system VideoView under a top bar with back, title and fullscreen
 * views, and relays player events to an optional GSYSampleCallBack. setUp stores the first
 * source's url, headers and title; startPlayLogic then passes them to the VideoView and starts it.
 * The prepared flag, set once the player is ready and cleared on completion or restart, decides
 * whether onVideoResume may start playback again. A tap shows the bar and reschedules its hiding,
 * and a long press goes to LongClickListenerUtils. onConfigurationChanged treats landscape as
 * fullscreen and acts only when that state changes.
 */
package com.zalmevel.app.businesskit.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.media.model.SwitchVideoModel;
import com.zalmevel.app.businesskit.media.util.LongClickListenerUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 视频播放控件：系统 VideoView 加标题栏（返回、标题、更多）与全屏按钮，
 * 点击显示控制栏并在 dismissControlTime 后隐藏，长按通知 LongClickListenerUtils
 */
public class SampleVideo extends FrameLayout {

    private final VideoView videoView;

    private final View controlBar;

    private final ImageView backButton;

    private final ImageView fullscreenButton;

    private final TextView titleTextView;

    /**
     * May stay null; every use checks it first.
     */
    private GSYSampleCallBack videoAllCallBack;

    private OnClickListener backFromFullScreenListener;

    private String url;

    private Map<String, String> headers;

    private boolean rotateViewAuto = true;

    private boolean touchWiget = true;

    /**
     * Starts false, so a first portrait configuration does nothing and the first landscape one
     * enters fullscreen.
     */
    private boolean fullscreen;

    /**
     * True only between the player becoming ready and either completion or a new startPlayLogic.
     */
    private boolean prepared;

    /**
     * In milliseconds; 2500 keeps the bar visible for 2.5 s after the last tap.
     */
    private int dismissControlTime = 2500;

    /**
     * A single instance is kept so removeCallbacks can cancel the hide that is already pending.
     */
    private final Runnable hideControl;

    public SampleVideo(Context context) {
        this(context, null);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this FrameLayout makes the layout's views children of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.media_sample_video, this, true);
        videoView = findViewById(R.id.sample_video_view);
        controlBar = findViewById(R.id.sample_video_top);
        backButton = findViewById(R.id.sample_video_back);
        fullscreenButton = findViewById(R.id.sample_video_fullscreen);
        titleTextView = findViewById(R.id.sample_video_title);
        hideControl = () -> controlBar.setVisibility(GONE);
        setOnClickListener(v -> {
            // With touch turned off, taps are still consumed but the bar is left as it is.
            if (!touchWiget) {
                return;
            }
            controlBar.setVisibility(VISIBLE);
            // Cancelling before posting restarts the countdown: taps at 0 s and 2 s hide the bar
            // at 4.5 s, not at 2.5 s.
            removeCallbacks(hideControl);
            postDelayed(hideControl, dismissControlTime);
        });
        setOnLongClickListener(v -> {
            LongClickListenerUtils.getDefault().notifyLongClick();
            // Returning true consumes the long press, so releasing the finger does not also
            // trigger the tap handler.
            return true;
        });
        videoView.setOnPreparedListener(mp -> {
            prepared = true;
            if (videoAllCallBack != null) {
                videoAllCallBack.onPrepared(url);
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (videoAllCallBack != null) {
                videoAllCallBack.onPlayError(url, what, extra);
            }
            // Returning true marks the error as handled, so the player does not go on to call the
            // completion listener.
            return true;
        });
        videoView.setOnCompletionListener(mp -> {
            // A finished video is not restarted by onVideoResume.
            prepared = false;
            if (videoAllCallBack != null) {
                videoAllCallBack.onAutoComplete(url);
            }
        });
    }

    /**
     * 设置播放源（取第一项），cache 与 cachePath 为缓存设置，此控件直接流式播放
     */
    public void setUp(List<SwitchVideoModel> list, boolean cache, File cachePath, Map<String, String> mapHeadData) {
        // An empty or null list keeps the previously set source.
        if (list == null || list.isEmpty()) {
            return;
        }
        SwitchVideoModel model = list.get(0);
        url = model.getUrl();
        headers = mapHeadData;
        titleTextView.setText(model.getName());
    }

    public void startPlayLogic() {
        // Before setUp has supplied a url, nothing starts and no callback fires.
        if (url == null) {
            return;
        }
        // Reset so onVideoResume cannot restart playback before the new source is ready.
        prepared = false;
        videoView.setVideoURI(Uri.parse(url), headers);
        // VideoView records the start request and begins playing once the source is prepared.
        videoView.start();
        if (videoAllCallBack != null) {
            // Reported immediately after the start request, before the player is ready.
            videoAllCallBack.onClickStartIcon(url);
        }
    }

    public void onVideoPause() {
        videoView.pause();
    }

    public void onVideoResume() {
        // A video that finished, or whose new source is still loading, is not started here.
        if (prepared) {
            videoView.start();
        }
    }

    /**
     * 横屏时进入全屏（隐藏状态栏），竖屏时退出
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Repeated landscape configurations, such as turning from one landscape side to the other,
        // or changes that do not affect orientation, return here.
        if (landscape == fullscreen) {
            return;
        }
        fullscreen = landscape;
        // When hideStatusBar is false, the window flags are left untouched; only the fullscreen
        // state and callbacks change.
        if (hideStatusBar && activity != null) {
            if (landscape) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (videoAllCallBack != null) {
            if (landscape) {
                videoAllCallBack.onEnterFullscreen(url);
            } else {
                videoAllCallBack.onQuitFullscreen(url);
            }
        }
        // Runs only on leaving fullscreen, after onQuitFullscreen, and passes this view as the
        // clicked view.
        if (!landscape && backFromFullScreenListener != null) {
            backFromFullScreenListener.onClick(this);
        }
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    public void setBackFromFullScreenListener(OnClickListener listener) {
        this.backFromFullScreenListener = listener;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public boolean isRotateWithSystem() {
        return rotateViewAuto;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.touchWiget = isTouchWiget;
    }

    /**
     * Applies from the next tap; a hide already scheduled keeps its old delay.
     */
    public void setDismissControlTime(int dismissControlTime) {
        this.dismissControlTime = dismissControlTime;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }
}
