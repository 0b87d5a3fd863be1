/*
 * Fills the URL preview card of a RichTextMessageView when a link preview result arrives, writing
 * directly into the view's fields. The card is shown only when both title and description are
 * non-empty; otherwise it stays as refreshUI left it.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.text.TextUtils;
import android.view.View;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.preview.LinkPreviewCallback;
import com.zalmevel.app.imkit.preview.SourceContent;
import com.zalmevel.app.network.glide.GlideApp;

import java.util.List;

class UrlPreviewCallback implements LinkPreviewCallback {

    final RichTextMessageView messageView;
    UrlPreviewCallback(RichTextMessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public void onPre() {

    }

    @Override
    public void onPos(SourceContent sourceContent, boolean isNull) {
        String title = sourceContent.getTitle();
        String desc = sourceContent.getDescription();
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
            List<String> images = sourceContent.getImages();
            if (images != null && !images.isEmpty()) {
                // Only the first image is loaded; the placeholder is used when the image list is
                // null or empty.
                GlideApp.with(messageView).load(images.get(0)).fallback(R.drawable.et_url_placeholder).fitCenter().into(messageView.urlPreviewImage);
            } else {
                messageView.urlPreviewImage.setImageResource(R.drawable.et_url_placeholder);
            }
            messageView.urlPreviewTitle.setText(title);
            messageView.urlPreviewDesc.setText(desc);
            messageView.urlPreviewLayout.setVisibility(View.VISIBLE);
            // The card's click listener is attached only while the message view is touchable.
            if (messageView.touchable) {
                messageView.urlPreviewLayout.setOnClickListener(new UrlPreviewClickListener(this));
            }
        }
    }
}
