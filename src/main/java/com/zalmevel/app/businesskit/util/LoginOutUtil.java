package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.webkit.CookieManager;

import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONObject;

/** Logging the current user out: locally, with the server, and back to the login page. */
public class LoginOutUtil {

    private static final String TAG = "LoginOutUtil";

    /** Ends the session on this device: login flag, IM connection and the token requests carry. */
    public static void loginOut(Activity activity) {
        AppLog.i(TAG, "loginOut");
        LoginClient.saveHasLogin(false);
        try {
            WeaverIMClient.getInstance().logout();
        } catch (Exception e) {
            AppLog.e(TAG, "IM logout: " + e.getMessage());
        }
        EmOkHttp.removeAllCookie();
    }

    /** Logs out and opens the login page in place of every open screen. */
    public static void loginOut4OpenLogin(Activity activity) {
        loginOut(activity);
        AppActivityManager manager = AppActivityManager.getInstance();
        if (activity != null) {
            H5LoginActivity.openLoginApp(activity);
        }
        for (Activity open : manager.getActivityStack().toArray(new Activity[0])) {
            if (!(open instanceof H5LoginActivity) && !open.isFinishing()) {
                open.finish();
            }
        }
    }

    /** Tells the server the session ends, then logs out and opens the login page. */
    public static void quitLogin(final Activity activity) {
        if (!LoginClient.hasLogin()) {
            return;
        }
        EmOkHttp.post().url(NewAPIConst.logoutApi).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                loginOut4OpenLogin(activity);
            }

            @Override
            public void onError(NetException e) {
                AppLog.e(TAG, "server logout: " + e.getMessage());
                loginOut4OpenLogin(activity);
            }
        });
    }

    /** Drops the cookies the web pages of the previous login left, before a new login. */
    public static void clearCache(Activity activity) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (Exception e) {
            AppLog.e(TAG, "clearCache: " + e.getMessage());
        }
    }
}
