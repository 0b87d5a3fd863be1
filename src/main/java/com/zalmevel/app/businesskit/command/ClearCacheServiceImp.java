package com.zalmevel.app.businesskit.command;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.IClearCacheService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;

import java.io.File;

/**
 * The cache clearing the clear-cache commands and the settings screen find through
 * EmobileServiceLoader: web caches (page storage, form data, the web view's HTTP cache), file
 * caches (the app's cache folders and the files pages downloaded) and the offline page rules.
 * Login cookies are kept.
 */
public class ClearCacheServiceImp implements IClearCacheService {

    private static final String TAG = "ClearCacheService";

    @Override
    public void clearAllCache(Activity activity, boolean showToast, CommonCallback<Boolean, Throwable> callback, boolean isForce) {
        try {
            clearWeb(context(activity));
            clearFiles(context(activity));
            clearWebLocalFile(activity, false);
            done(showToast, callback);
        } catch (RuntimeException e) {
            failed(callback, e);
        }
    }

    /** Clears everything, then closes the app's screens (started from the home-screen shortcut). */
    @Override
    public void clearAllCacheForDeskTop(Activity activity) {
        clearAllCache(activity, false, null, true);
        AppActivityManager.getInstance().popAllActivity();
    }

    @Override
    public void clearFileCache(Activity activity, boolean showToast, CommonCallback<Boolean, Throwable> callback) {
        try {
            clearFiles(context(activity));
            done(showToast, callback);
        } catch (RuntimeException e) {
            failed(callback, e);
        }
    }

    @Override
    public void clearWebCache(Activity activity, boolean showToast, CommonCallback<Boolean, Throwable> callback) {
        try {
            clearWeb(context(activity));
            done(showToast, callback);
        } catch (RuntimeException e) {
            failed(callback, e);
        }
    }

    /** Drops the offline route rules and preload list, so pages load from the server again. */
    @Override
    public void clearWebLocalFile(Activity activity, boolean showToast) {
        AppCacheUtils.remove(OfflineDataUtil.KEY_ROUTE_RULES);
        AppCacheUtils.remove(OfflineDataUtil.KEY_PRELOAD_LIST);
        if (showToast) {
            AppToast.toastShort(R.string.clear_cache_done);
        }
    }

    private static Context context(Activity activity) {
        return activity != null ? activity.getApplicationContext() : UtilContext.getApp();
    }

    private static void clearWeb(Context context) {
        WebStorage.getInstance().deleteAllData();
        WebViewDatabase database = WebViewDatabase.getInstance(context);
        database.clearFormData();
        database.clearHttpAuthUsernamePassword();
        // the web view's HTTP and code caches; the cookie store beside them stays
        FileUtils.delete(new File(context.getCacheDir(), "WebView"));
        File webViewData = new File(context.getApplicationInfo().dataDir, "app_webview");
        FileUtils.delete(new File(webViewData, "Default/Cache"));
        FileUtils.delete(new File(webViewData, "Default/Code Cache"));
    }

    private static void clearFiles(Context context) {
        FileUtils.deleteAllInDir(context.getCacheDir());
        FileUtils.deleteAllInDir(context.getExternalCacheDir());
        FileUtils.deleteAllInDir(new File(AppFileUtils.getWebDownloadFilePath()));
    }

    private static void done(boolean showToast, CommonCallback<Boolean, Throwable> callback) {
        if (showToast) {
            AppToast.toastShort(R.string.clear_cache_done);
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    private static void failed(CommonCallback<Boolean, Throwable> callback, RuntimeException e) {
        AppLog.e(TAG, "clear failed: " + e);
        if (callback != null) {
            callback.onFail(e);
        }
    }
}
