package com.zalmevel.app.util.autoservice;

import android.app.Activity;

import com.zalmevel.app.util.callback.CommonCallback;

/** Clears the app caches. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IClearCacheService {

    void clearAllCache(Activity activity, boolean showToast, CommonCallback<Boolean, Throwable> callback, boolean isForce);

    void clearAllCacheForDeskTop(Activity activity);

    void clearFileCache(Activity activity, boolean showToast, CommonCallback<Boolean, Throwable> callback);

    void clearWebCache(Activity activity, boolean showToast, CommonCallback<Boolean, Throwable> callback);

    void clearWebLocalFile(Activity activity, boolean showToast);
}
