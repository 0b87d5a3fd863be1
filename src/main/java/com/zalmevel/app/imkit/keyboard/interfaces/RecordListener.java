package com.zalmevel.app.imkit.keyboard.interfaces;

/**
 * Told about a voice recording made with the keyboard's voice view.
 */
public interface RecordListener {

    void onRecordStart();

    /**
     * @param path     the recorded file
     * @param duration length in seconds
     */
    void onRecordFinish(String path, int duration);

    void onRecordCancel();
}
