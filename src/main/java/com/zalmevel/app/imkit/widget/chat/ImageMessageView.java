/*
 * Draws an image message and its send progress. init makes one Glide target bound to the image
 * view. Each refreshUI loads the cover into that same target, updates the progress label and sets
 * this view as the image's click listener. onClick then passes the tapped view and the message to
 * mListener, if one is set. setTouchable turns the image's own clickability on and off along with
 * the rest of the view.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.network.glide.GlideApp;

/**
 * An image message: the thumbnail from the server (fileId) or the local file while sending, with
 * the upload progress over it. A tap reports onImageClick.
 */
public class ImageMessageView extends AbstractMessageView implements View.OnClickListener {

    protected View imageLayout;
    protected ImageView imgContent;
    protected TextView tvProgress;
    /**
     * Built once in init and reused for every load, so Glide clears the earlier request on this
     * view when a recycled view loads another message.
     */
    protected CustomViewTarget<ImageView, Drawable> glideTarget;

    public ImageMessageView(Context context, boolean myMessage) {
        super(context, myMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        imageLayout = findViewById(R.id.et_image_layout);
        imageLayout.setVisibility(VISIBLE);
        imgContent = findViewById(R.id.et_img_content);
        tvProgress = findViewById(R.id.et_img_progress);
        glideTarget = new CustomViewTarget<ImageView, Drawable>(imgContent) {
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                // Called when Glide releases the image; the placeholder, which may be null,
                // replaces it so the released image is not left on screen.
                view.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load, from the server or from the local file, ends on the same error
                // image as a message that has neither source.
                setErrorDrawable();
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setImageDrawable(resource);
            }
        };
    }

    @Override
    protected View getContentView() {
        return imageLayout;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        setCover();
        renderProgress();
        // The listener is set on the image itself, not on the whole bubble, so only taps on the
        // picture reach onImageClick.
        imgContent.setOnClickListener(this);
    }

    /**
     * Server thumbnail when the message has a fileId, else the local file, else the error image.
     */
    protected void setCover() {
        // A fileId wins over the local file, so once the message has one the server thumbnail is
        // shown, even while the local file is still set.
        if (!TextUtils.isEmpty(message.fileId)) {
            GlideApp.with(imgContent)
                    .load(WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(message.fileId,
                            WeaverIMClient.getParamsFromMsg(message)))
                    .into(glideTarget);
        } else if (message.file != null) {
            GlideApp.with(imgContent).load(message.file).into(glideTarget);
        } else {
            setErrorDrawable();
        }
    }

    protected void setErrorDrawable() {
        imgContent.setImageResource(R.drawable.et_ic_image_error_default);
    }

    /**
     * Shows "n%" while the image is being sent, nothing otherwise.
     */
    protected void renderProgress() {
        if (message.status != null && message.status.isSending()) {
            tvProgress.setVisibility(VISIBLE);
            // getProgress is shown as is with a percent sign; for example, 42 becomes "42%".
            tvProgress.setText(message.status.getProgress() + "%");
        } else {
            tvProgress.setVisibility(GONE);
        }
    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
        // The image has its own click listener, so its clickability must be switched here as well,
        // or it would still take taps.
        imgContent.setClickable(touchable);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onImageClick(v, message);
        }
    }
}
