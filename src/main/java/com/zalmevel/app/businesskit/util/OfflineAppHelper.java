package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.offlineApp.OfflineApp;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.offlineApp.OfflineAppType;

/** Opens the server's web pages and built-in web apps in the web container. */
public class OfflineAppHelper {

    private static final String TAG = "OfflineAppHelper";

    public static void openWebView(Activity activity, String url) {
        openWebView(activity, url, null);
    }

    /** Opens url (a path is taken on the server set) with title in the top bar. */
    public static void openWebView(Activity activity, String url, String title) {
        if (activity == null || TextUtils.isEmpty(url)) {
            AppLog.w(TAG, "nothing to open: " + url);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", Utils.handleUrlPrefix(url));
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        WebViewActivity.launch(activity, bundle);
    }

    /** Opens the page the bundle names ("url", "title" and the web container's other extras). */
    public static void openWebView(Activity activity, Bundle bundle) {
        if (activity == null || bundle == null) {
            return;
        }
        String url = bundle.getString("url");
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url", Utils.handleUrlPrefix(url));
        }
        WebViewActivity.launch(activity, bundle);
    }

    /** Opens a built-in web app (a menu's offline app); an app without a link opens nothing. */
    public static void openWebView(Activity activity, OfflineApp app) {
        if (!OfflineApp.checkOfflineApp(app)) {
            AppLog.w(TAG, "no link for the app");
            return;
        }
        openWebView(activity, app.getLink_url());
    }

    /** Opens a user's card in the address book app; cid may be null for the current team. */
    public static void openCard(String cid, String uid, Activity activity) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        OfflineApp app = OfflineAppManager.getInstance().getBaseApp(OfflineAppType.addressInfo);
        if (!OfflineApp.checkOfflineApp(app)) {
            return;
        }
        Uri.Builder builder = Uri.parse(app.getLink_url()).buildUpon().appendQueryParameter("uid", uid);
        if (!TextUtils.isEmpty(cid)) {
            builder.appendQueryParameter("cid", cid);
        }
        openWebView(activity, builder.build().toString());
    }
}
