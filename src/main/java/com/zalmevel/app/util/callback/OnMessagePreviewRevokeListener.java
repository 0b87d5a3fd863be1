package com.zalmevel.app.util.callback;

/** A screen previewing a message; told when that message is withdrawn or burnt. */
public interface OnMessagePreviewRevokeListener {

    void onPreviewRevoke(String msgId);
}
