package com.zalmevel.app.imlib.domain;

/**
 * The outcome of a translation: the translated text, or failure.
 */
public class TranslateResult {
    public final boolean success;
    public final String text;

    private TranslateResult(boolean success, String text) {
        this.success = success;
        this.text = text;
    }

    public static TranslateResult success(String text) {
        return new TranslateResult(true, text);
    }

    public static TranslateResult failed() {
        return new TranslateResult(false, null);
    }
}
