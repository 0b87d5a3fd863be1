/*
 * Fills the link-preview card of a TextMessageView once crawled page content arrives, writing
 * straight into that view's package-visible fields. The card is shown only when both title and
 * description are non-empty. The first image is loaded into the preview image, or the placeholder
 * is used when there is none. When the view is touchable, tapping the card sends the message
 * content to the global message content listener.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.text.TextUtils;
import android.view.View;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.listener.MessageContentListener;
import com.zalmevel.app.imkit.preview.LinkPreviewCallback;
import com.zalmevel.app.imkit.preview.SourceContent;
import com.zalmevel.app.network.glide.GlideApp;

import java.util.List;

class MessageLinkPreviewCallback implements LinkPreviewCallback {

    /**
     * Target view whose preview widgets, touchable flag and bound message are read when content
     * arrives and again at click time.
     */
    final TextMessageView messageView;

    MessageLinkPreviewCallback(final TextMessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public void onPos(SourceContent sourceContent, boolean hasChange) {
        // If either the title or the description is empty, nothing is changed, so the card keeps
        // whatever visibility it had before.
        if (!TextUtils.isEmpty(sourceContent.getTitle()) && !TextUtils.isEmpty(sourceContent.getDescription())) {

            final List<String> imagesList = sourceContent.getImages();
            // Only the first image is used; Glide's fallback drawable covers a null first entry,
            // and the else branch covers a null or empty list.
            if (null != imagesList && !imagesList.isEmpty()) {
                GlideApp.with(messageView).load(imagesList.get(0)).fallback(R.drawable.et_url_placeholder).fitCenter().into(messageView.urlPreviewImage);
            } else {
                messageView.urlPreviewImage.setImageResource(R.drawable.et_url_placeholder);
            }

            messageView.urlPreviewTitle.setText(sourceContent.getTitle());
            messageView.urlPreviewDesc.setText(sourceContent.getDescription());
            messageView.urlPreviewLayout.setVisibility(View.VISIBLE);

            // The click listener is attached only while touchable, so a preview bound in a
            // non-touchable view gets no click listener from this callback.
            if (messageView.touchable) {
                messageView.urlPreviewLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageContentListener mListener = WeaverIM.getMessageContentListener();
                        if (mListener != null) {
                            // The message content is read when the click happens, so the listener
                            // receives whatever message the view is bound to at that moment.
                            mListener.onUrlClick(messageView.getContext(), messageView.message.content);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPre() {

    }

}
