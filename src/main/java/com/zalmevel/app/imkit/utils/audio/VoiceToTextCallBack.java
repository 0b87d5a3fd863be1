package com.zalmevel.app.imkit.utils.audio;

/**
 * Results of a speech recognition run.
 */
public interface VoiceToTextCallBack {

    /**
     * Partial text while recognition runs.
     */
    void onResult(String result);

    /**
     * @param source the audio file (or stream id) recognised
     * @param text   the recognised text
     * @param state  1 text recognised, 2 failed, 3 the audio holds no speech
     */
    void onCompelte(String source, String text, int state);
}
