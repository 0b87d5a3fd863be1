/*
 * Opens the message content as a URL through the global MessageContentListener when the preview
 * card is tapped, and does nothing when no listener is registered.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.view.View;

import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.listener.MessageContentListener;

class UrlPreviewClickListener implements View.OnClickListener {

    final UrlPreviewCallback owner;

    UrlPreviewClickListener(UrlPreviewCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MessageContentListener messageContentListener = WeaverIM.getMessageContentListener();
        if (messageContentListener != null) {
            messageContentListener.onUrlClick(owner.messageView.getContext(), owner.messageView.message.content);
        }
    }
}
