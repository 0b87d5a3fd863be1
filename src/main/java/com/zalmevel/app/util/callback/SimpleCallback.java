package com.zalmevel.app.util.callback;

/** Told when an operation (e.g. voice playback) has finished. */
public interface SimpleCallback {

    void onCallback();
}
