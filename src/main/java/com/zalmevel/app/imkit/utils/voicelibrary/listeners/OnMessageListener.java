package com.zalmevel.app.imkit.utils.voicelibrary.listeners;

import org.json.JSONArray;

/**
 * Events of a dictation session.
 */
public interface OnMessageListener {

    void onOpen(Short code, String msg);

    /**
     * @param remote false when this side ended the session (stop, time limit)
     */
    void onClose(int code, String reason, boolean remote);

    void onResult(String result);

    void onError(Exception exception);

    /**
     * Recognised text so far; isFinal marks a finished segment.
     */
    void onProgressMessage(String message, JSONArray json, boolean isFinal);
}
