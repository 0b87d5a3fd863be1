package com.zalmevel.app.imlib.i18n;

public class I18nManager {
    public static void clearFileCache() {
        // TODO-BODY
    }
    public static io.reactivex.CompletableSource initialize() {
        // TODO-BODY
        return null;
    }
}
