package com.zalmevel.app.web.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.WebViewActivity;

import java.util.List;

/**
 * App links: URLs of the app's own scheme ({@link #SCHEME}://module/path?query) that open a native
 * module instead of a web page. gotoModule hands the link to the app screen that declares it in
 * the manifest; a link that names a page ("url" query parameter) and no screen opens that page in
 * the web container.
 */
public class AppLinkUtils {

    public static final String SCHEME = "weapp";

    private static final AppLinkUtils DEFAULT = new AppLinkUtils();

    public static AppLinkUtils getDefault() {
        return DEFAULT;
    }

    public boolean isApplinkScheme(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url.trim());
        return SCHEME.equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }

    public void gotoModule(String url, FragmentActivity activity) {
        if (activity == null || !isApplinkScheme(url)) return;
        Uri uri = Uri.parse(url.trim());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(activity.getPackageName());
        List<ResolveInfo> targets = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (targets != null && !targets.isEmpty()) {
            ResolveInfo target = targets.get(0);
            intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
            activity.startActivity(intent);
            return;
        }
        String page = uri.getQueryParameter("url");
        if (!TextUtils.isEmpty(page)) {
            WebViewActivity.launch(activity, page);
        } else {
            AppLog.w("AppLinkUtils", "no module for " + url);
        }
    }
}
