package com.zalmevel.app.util.speech;

/** Results of speech recognition (IXunFeiWebService.startListening). */
public interface SpeechCallback {

    void onResult(String text, boolean isLast);

    void onError(String msg);
}
