/*
 * Shows a video message by reusing the image message view's cover, click and progress handling,
 * and adds a duration label and a play icon. The play icon starts hidden in init, and
 * renderProgress decides its visibility from the message status each time progress is rendered.
 * refreshUI routes taps on the cover to onClick, which reports the video to the listener. setCover
 * picks the thumbnail from a server file id, a local file or the error drawable, in that order.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;

public class VideoMessageView extends ImageMessageView {
    protected ImageView ivVideoPlayer;
    private TextView tvDuration;
    private IGetBusinessKitService mService;

    public VideoMessageView(Context context, boolean myMessage) {
        super(context, myMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        ivVideoPlayer = findViewById(R.id.et_video_play);
        ivVideoPlayer.setVisibility(GONE);
        tvDuration = findViewById(R.id.et_tv_video_duration);


        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);

    }

    /**
     * The cover's click listener is set to this view on each refresh, so taps reach onVideoClick
     * after rebinding.
     */
    @Override
    public void refreshUI() {
        super.refreshUI();
        imgContent.setOnClickListener(this);
        tvDuration.setText(DateTimeUtils.getDurationDisplay(message.duration));
    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onVideoClick(v, message);
        }
    }


    @Override
    protected void setCover() {
        if (!TextUtils.isEmpty(message.fileId)) {
            // A server file id takes priority: its thumbnail URL is built from the id plus
            // parameters taken from the message. The local file is used only when there is no id.
            GlideApp.with(imgContent).load(WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(message.fileId, WeaverIMClient.getParamsFromMsg(message))).into(glideTarget);
        } else if (message.file != null) {
            GlideApp.with(imgContent).load(message.file).into(glideTarget);
        } else {
            setErrorDrawable();
        }
    }

    /**
     * The play icon is hidden for failed messages. It is also hidden while the video is attached
     * but not in progress, or while progress is below 100. It is shown at 100 progress and in
     * every other status. For example, 40 hides the icon and 100 shows it.
     */
    @Override
    protected void renderProgress() {
        super.renderProgress();
        if (message.status.isFailed()) {
            ivVideoPlayer.setVisibility(GONE);
        } else if (message.status.isProgress() || message.status.isAttached()) {
            if (ivVideoPlayer != null) {
                // This is true either when the message is attached without a progress state or
                // when the progress value is under 100.
                if (!message.status.isProgress() || message.status.getProgress() < 100) {
                    if (ivVideoPlayer != null && ivVideoPlayer.getVisibility() != View.GONE) {
                        ivVideoPlayer.setVisibility(View.GONE);
                    }
                } else {
                    if (ivVideoPlayer.getVisibility() != View.VISIBLE) {
                        ivVideoPlayer.setVisibility(VISIBLE);
                    }
                }
            }
        } else {
            if (ivVideoPlayer != null && ivVideoPlayer.getVisibility() != View.VISIBLE) {
                ivVideoPlayer.setVisibility(VISIBLE);
            }
        }
    }

}
