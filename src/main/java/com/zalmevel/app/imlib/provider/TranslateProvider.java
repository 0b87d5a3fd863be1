/*
 * Translation hook the app supplies. The result is delivered through the callback passed in.
 */
package com.zalmevel.app.imlib.provider;

import com.zalmevel.app.imlib.callback.CallbackWrapper;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.TranslateResult;

/**
 * The app's translation service, registered with WeaverIMClient.registerTranslateProvider.
 */
public interface TranslateProvider {
    /**
     * Returns a CallbackWrapper around the given callback, and the translated result reaches that
     * callback.
     */
    CallbackWrapper<ResultCallback<TranslateResult>> translate(String originText, String srcLang, String destLang,
                                                               ResultCallback<TranslateResult> callback);
}
