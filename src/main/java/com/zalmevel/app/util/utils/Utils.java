/*
 * Static helpers with no state of their own; settings come from AppCacheUtils, Constants and
 * NewAPIConst.HOST. The address helpers build on trimSlash, formatUrl and getWebHost, so a
 * relative link becomes a host, one slash and the path. The JSON readers return "" or an empty
 * object or array rather than null. The log writers all go through writeLog, which appends one
 * line per call to a named file under files/log, and deleteWeAppLog empties that directory.
 */
package com.zalmevel.app.util.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheKeys;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Assorted helpers: server addresses, JSON reading, device facts, drawables and small logs. */
public class Utils {

    /**
     * AppCacheUtils keys for this class's own values. Changing one of these strings leaves the
     * values saved under the old one unread.
     */
    private static final String KEY_LOGIN_KEY_VALUE = "KEY_LOGIN_KEY_VALUE";
    private static final String KEY_MULTI_DOMAIN = "KEY_MULTI_DOMAIN";
    private static final String KEY_SCHEME_DATA = "KEY_SCHEME_DATA";
    private static final String KEY_CURRENT_CLICK_URL = "KEY_CURRENT_CLICK_URL";
    public static final String KEY_CAMERA_TEMP_PATH = CacheKeys.KEY_CAMERA_IMAGE_TEMP_PATH;

    // ---- server addresses ----

    /** An absolute address is kept; a path is appended to NewAPIConst.HOST. */
    public static String formatUrl(String url) {
        // An empty path yields the host exactly as configured, trailing slash included.
        if (TextUtils.isEmpty(url)) {
            return NewAPIConst.HOST;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // Exactly one slash joins host and path: a host ending in "/" with url "user/info" gives
        // the host without its slash, then "/user/info".
        String host = trimSlash(NewAPIConst.HOST);
        return host + (url.startsWith("/") ? url : "/" + url);
    }

    /** The server address as typed, without surrounding blanks; ServerActivity adds the scheme and drops slashes. */
    public static String formatServerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url.trim();
    }

    private static String trimSlash(String s) {
        if (s == null) {
            return "";
        }
        // Strips any number of trailing slashes, not just one.
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** The address web pages are served from: the configured multi domain, else host. */
    public static String getWebHost(String host) {
        // A stored multi domain replaces host whenever it is non-empty.
        String multi = getMultiDomain();
        return trimSlash(TextUtils.isEmpty(multi) ? host : multi);
    }

    public static String getMultiDomain() {
        return AppCacheUtils.get(KEY_MULTI_DOMAIN, "");
    }

    /** scheme://host:port of an address (http when it names none), without path. */
    public static String getRealHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Uri.parse finds a host only after a scheme, so input without "://" is read as http.
        Uri uri = Uri.parse(url.contains("://") ? url : "http://" + url);
        String host = uri.getScheme() + "://" + (uri.getHost() == null ? "" : uri.getHost());
        // getPort returns -1 when the address names no port, so only an explicit port is appended.
        return uri.getPort() > 0 ? host + ":" + uri.getPort() : host;
    }

    /**
     * Applies the server's address replacement rules (CacheKeys.KEY_APP_REPLACE_URL_CONFIG,
     * a JSON object from → to) to url.
     */
    public static String dealWithArouteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String config = AppCacheUtils.get(CacheKeys.KEY_APP_REPLACE_URL_CONFIG, "");
        if (!TextUtils.isEmpty(config)) {
            try {
                // Rules apply in the JSON object's key order, and each rule sees the result of the
                // earlier ones. The text put in by one rule can therefore be replaced again by a
                // later rule.
                JSONObject rules = new JSONObject(config);
                Iterator<String> keys = rules.keys();
                while (keys.hasNext()) {
                    String from = keys.next();
                    String to = rules.optString(from);
                    if (!TextUtils.isEmpty(from) && url.contains(from)) {
                        url = url.replace(from, to);
                    }
                }
            } catch (Exception e) {
                // A config that isn't valid JSON is logged, and url comes back unchanged.
                AppLog.e("Utils", "bad replace url config");
            }
        }
        return url;
    }

    /** Prefixes a site-relative link with the web host. */
    public static String handleUrlPrefix(String url) {
        // Any address starting with "http" counts as absolute, https included.
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return url;
        }
        return getWebHost(NewAPIConst.HOST) + (url.startsWith("/") ? url : "/" + url);
    }

    /** An IM api path resolved against the server. */
    public static String getTramformExecuteImUrl(String url) {
        return formatUrl(url);
    }

    public static boolean isRelativeAddress(String url) {
        // Addresses are trimmed before the test, and data: URIs count as absolute too.
        return !TextUtils.isEmpty(url) && !url.trim().startsWith("http://") && !url.trim().startsWith("https://")
                && !url.trim().startsWith("data:");
    }

    public static boolean isXiaoE(String url) {
        return !TextUtils.isEmpty(url) && url.contains("xiaoe");
    }

    public static boolean isUpdateApkUrl(CharSequence url) {
        return url != null && url.toString().toLowerCase(Locale.ROOT).contains(".apk");
    }

    /** Whether no server address is set yet, so the app must start on the server screen. */
    public static boolean isDirectGoToServer() {
        // True only when both the compiled host and the cached "host" value are empty.
        return TextUtils.isEmpty(NewAPIConst.HOST) && TextUtils.isEmpty(AppCacheUtils.get("host", ""));
    }

    public static boolean isNeedReplacePassport() {
        return !TextUtils.isEmpty(Constants.PASSPORT_HOST);
    }

    public static void currentClickUrl(String url) {
        AppCacheUtils.putString(KEY_CURRENT_CLICK_URL, url);
    }

    // ---- login key and scheme data ----

    public static void saveLoginKeyValue(String loginKey) {
        AppCacheUtils.putString(KEY_LOGIN_KEY_VALUE, loginKey);
    }

    public static String getLoginKeyValue() {
        return AppCacheUtils.get(KEY_LOGIN_KEY_VALUE, "");
    }

    /** Keeps the query of a scheme link (app opened by URI) for getUrlFormSchemeData. */
    public static void formatSchemeData(String data) {
        // null is stored as "", so the key always holds a string.
        AppCacheUtils.putString(KEY_SCHEME_DATA, data == null ? "" : data);
    }

    /** The value of parameter key in the query of data. */
    public static String getUrlFormSchemeData(String data, String key) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return "";
        }
        // Everything after the first '?' is the query, or the whole string when there is none. For
        // example, "p?a=1&b=c%20d" with key "b" gives "c d".
        String query = data.contains("?") ? data.substring(data.indexOf('?') + 1) : data;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no name. The first matching pair wins, and its value is
            // percent-decoded.
            if (eq > 0 && key.equals(pair.substring(0, eq))) {
                return Uri.decode(pair.substring(eq + 1));
            }
        }
        return "";
    }

    public static boolean isSingleLogin() {
        return Constants.isFromSingleLogin;
    }

    public static boolean isTestAccount() {
        return isTestInputName(AppCacheUtils.get(CacheKeys.KEY_CURRENT_LOGIN_USERNAME, ""));
    }

    /** Accounts used for app-store review skip the permission prompts. */
    public static boolean isTestInputName(String name) {
        // The check ignores case, so "Test01" and "tester" both qualify.
        return !TextUtils.isEmpty(name) && name.toLowerCase(Locale.ROOT).startsWith("test");
    }

    public static boolean isDevelop() {
        return AppCacheUtils.get("KEY_IS_DEVELOP", false);
    }

    public static void setFriendOpen(boolean open) {
        AppCacheUtils.putBoolean(CacheKeys.KEY_FRIEND_IS_OPEN, open);
    }

    public static boolean getFriendOpen() {
        return AppCacheUtils.get(CacheKeys.KEY_FRIEND_IS_OPEN, false);
    }

    /** Whether complaints are allowed for msgType, per the stored scope list "1,2,...". */
    public static boolean isComplainOpen(int msgType) {
        String scope = AppCacheUtils.get(CacheKeys.KEY_COMPLAIN_SCOPE, "");
        // An empty scope splits into one empty string, which matches no type, so the result is
        // false.
        for (String s : scope.split(",")) {
            if (s.trim().equals(String.valueOf(msgType))) {
                return true;
            }
        }
        return false;
    }

    /** System message groups 90000 and above carry web (H5) content. */
    public static boolean isSystemH5Message(long group) {
        // 90000 qualifies and 89999 does not.
        return group >= 90000;
    }

    public static boolean isCooperateModuleLoad() {
        return AppCacheUtils.get("KEY_COOPERATE_MODULE_LOAD", true);
    }

    public static boolean isFullScreenShow() {
        // Only the stored text "1" means full screen; when nothing is stored, the default "0"
        // applies.
        return "1".equals(AppCacheUtils.get(CacheKeys.KEY_SET_PAD_FULL_SCREEN, "0"));
    }

    public static boolean isMeetAddShortCut() {
        // True on Android 8.0 (API 26) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isSaveKeyToPackage(FragmentActivity activity) {
        return AppCacheUtils.get("KEY_SAVE_KEY_TO_PACKAGE", false);
    }

    public static String getDingPrefix() {
        return "[DING]";
    }

    // ---- JSON ----

    public static String getDataFromJson(JSONObject json, String key) {
        // A missing key, a null key or a JSON null all give "". Other values are turned into text
        // by optString, so 5 gives "5".
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return "";
        }
        return json.optString(key);
    }

    public static String getString(JSONObject json, String key) {
        return getDataFromJson(json, key);
    }

    public static JSONObject getJSONFromJson(JSONObject json, String key) {
        if (json == null || key == null) {
            return new JSONObject();
        }
        JSONObject o = json.optJSONObject(key);
        if (o == null) {
            try {
                // A string value holding JSON text is parsed. A missing key parses "" and fails,
                // so the result is an empty object and never null.
                o = new JSONObject(json.optString(key));
            } catch (Exception e) {
                o = new JSONObject();
            }
        }
        return o;
    }

    public static JSONArray getArrDataFromJson(JSONObject json, String key) {
        if (json == null || key == null) {
            return new JSONArray();
        }
        JSONArray a = json.optJSONArray(key);
        if (a == null) {
            try {
                // Same fallback as for objects: text is parsed as an array, else an empty array is
                // returned.
                a = new JSONArray(json.optString(key));
            } catch (Exception e) {
                a = new JSONArray();
            }
        }
        return a;
    }

    public static String replaceAllBlank(String s) {
        return s == null ? null : s.replaceAll("\\s*|\t|\r|\n", "");
    }

    public static <T> boolean isEqualList(List<T> a, List<T> b) {
        if (a == b) {
            return true;
        }
        // Lists of different length differ. Lists of equal length are compared element by element
        // in order, and a null matches only a null.
        if (a == null || b == null || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Object x = a.get(i);
            Object y = b.get(i);
            if (x == null ? y != null : !x.equals(y)) {
                return false;
            }
        }
        return true;
    }

    // ---- device and app ----

    public static String getVersion() {
        try {
            Context c = UtilContext.getApp();
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            // A failed package lookup or a missing version name yields "".
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName() {
        Context c = UtilContext.getApp();
        return String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager()));
    }

    /** Client tag sent to the server: the package name. */
    public static String getClientTag(Activity activity) {
        return activity != null ? activity.getPackageName() : UtilContext.getApp().getPackageName();
    }

    public static String getUpdateId(Activity activity) {
        return getClientTag(activity);
    }

    /** 11 on a tablet, 1 on a phone. */
    public static int getDevType() {
        int sw = UtilContext.getApp().getResources().getConfiguration().smallestScreenWidthDp;
        // A smallest width of 600dp or more counts as a tablet.
        return sw >= 600 ? 11 : 1;
    }

    public static boolean isHuaWeiDevice() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static int getCurrentBattery() {
        BatteryManager bm = (BatteryManager) UtilContext.getApp().getSystemService(Context.BATTERY_SERVICE);
        // A percentage from 0 to 100, or 0 when the battery service is unavailable.
        return bm == null ? 0 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /** Offset of the device's time zone from GMT, in seconds. */
    public static int getTimeZoneOffset() {
        // Includes daylight saving at this instant: UTC+8 gives 28800000 ms, returned as 28800.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    public static boolean getGpsStatus() {
        LocationManager lm = (LocationManager) UtilContext.getApp().getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** "wifi", "mobile", or "none". */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) UtilContext.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives "none". Every connected type other
        // than Wi-Fi is reported as "mobile".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isGranted(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isActivityDestory(FragmentActivity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean hasPreferredApplication(Activity activity, Intent intent) {
        ResolveInfo info = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // When several apps match and none is the default, resolution returns the system chooser
        // from package "android", which counts as no preferred app.
        return info != null && info.activityInfo != null && !"android".equals(info.activityInfo.packageName);
    }

    public static PendingIntent getPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        // FLAG_IMMUTABLE is always added, since apps targeting Android 12 must state a
        // PendingIntent's mutability.
        return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void gotoAppSetting() {
        Context c = UtilContext.getApp();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + c.getPackageName()));
        // Starting an activity from the application context needs NEW_TASK, because there is no
        // calling task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    public static void gotoAppSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    public static void openUrlByBrowser(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Relative links get the web host before the browser sees them.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(handleUrlPrefix(url)));
        activity.startActivity(intent);
    }

    public static void startWebByChrome(FragmentActivity activity, String url) {
        openUrlByBrowser(activity, url);
    }

    public static void openFtp(FragmentActivity activity, String url) {
        openUrlByBrowser(activity, url);
    }

    /** Pins a launcher shortcut labelled title; id tells shortcuts apart (the page url, the chat id). */
    public static void addShortCut(FragmentActivity activity, String title, String id, Intent intent, Bitmap icon) {
        addShortCut(activity, title, id, intent, icon == null ? null : IconCompat.createWithBitmap(icon));
    }

    public static void addShortCut(FragmentActivity activity, String title, String id, Intent intent, int iconRes) {
        addShortCut(activity, title, id, intent, IconCompat.createWithResource(activity, iconRes));
    }

    private static void addShortCut(FragmentActivity activity, String title, String id, Intent intent, IconCompat icon) {
        // A shortcut's intent must carry an action, so a missing one becomes ACTION_VIEW.
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        // With no id, the title serves as the id, so shortcuts with the same title share one id.
        // An empty title becomes " " because the short label must not be empty.
        ShortcutInfoCompat.Builder b = new ShortcutInfoCompat.Builder(activity, TextUtils.isEmpty(id) ? String.valueOf(title) : id)
                .setShortLabel(TextUtils.isEmpty(title) ? " " : title)
                .setIntent(intent);
        if (icon != null) {
            b.setIcon(icon);
        }
        // No callback is passed, so the caller never learns whether the user pinned the shortcut.
        ShortcutManagerCompat.requestPinShortcut(activity, b.build(), null);
    }

    // ---- colours and drawables ----

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds the result: 10dp at density 2.75 is 27.5, which
        // gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static GradientDrawable getGradientDrawable(float radius, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(radius);
        d.setColor(color);
        return d;
    }

    /** Rounded rectangle with the corners top-left, top-right, bottom-right, bottom-left. */
    public static GradientDrawable getGradientDrawable(float tl, float tr, float br, float bl, int color) {
        GradientDrawable d = new GradientDrawable();
        // Each corner takes an x and a y radius, in the order top-left, top-right, bottom-right,
        // bottom-left, so every value appears twice.
        d.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        d.setColor(color);
        return d;
    }

    public static GradientDrawable getOvalGradientDrawable(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }

    public static void setImageViewSpecifiedColor(Context context, int color, ImageView imageView) {
        if (imageView != null && imageView.getDrawable() != null) {
            // mutate keeps the tint off other views that share the same drawable state.
            Drawable d = imageView.getDrawable().mutate();
            d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            imageView.setImageDrawable(d);
        }
    }

    /** The bubble colour the user picked (stored as "#RRGGBB"), else defaultColor. */
    public static int getPickColor(int defaultColor) {
        String c = getPickColorFromCache();
        if (!TextUtils.isEmpty(c)) {
            try {
                // A colour that Color.parseColor can't read falls back to defaultColor.
                return Color.parseColor(c);
            } catch (Exception ignored) {
            }
        }
        return defaultColor;
    }

    public static String getPickColorFromCache() {
        String picked = AppCacheUtils.get(CacheKeys.KEY_BUBBLE_COLOR, "");
        // The user's own pick wins over the colour cached from the server.
        return TextUtils.isEmpty(picked) ? AppCacheUtils.get(CacheKeys.KEY_BUBBLE_COLOR_NET_CACHE, "") : picked;
    }

    public static void saveNetPickColorToCache(String color) {
        AppCacheUtils.putString(CacheKeys.KEY_BUBBLE_COLOR_NET_CACHE, color == null ? "" : color);
    }

    /** Turns the app grey when the server's grey mode is on. */
    public static void setIsAppGrap() {
        // Only copies the current Constants.isAppGrayOpen into the cache; nothing is recoloured
        // here.
        AppCacheUtils.putBoolean("KEY_APP_GRAY", Constants.isAppGrayOpen);
    }

    private static Paint grayPaint() {
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 turns every colour grey. Drawing the decor view through a hardware layer
        // with this paint greys the whole window.
        cm.setSaturation(0);
        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        return p;
    }

    public static void setDialogGray(Window window) {
        // With grey mode off, the window is left as it is, and a grey layer set earlier is not
        // removed.
        if (window != null && Constants.isAppGrayOpen) {
            window.getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint());
        }
    }

    public static void setDialogGrayFromDialog(Dialog dialog) {
        if (dialog != null) {
            setDialogGray(dialog.getWindow());
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** text with every occurrence of keyword in color. */
    public static CharSequence matcherSearchTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return s;
        }
        // Pattern.quote makes characters such as "." match literally. Matching ignores case, and
        // each find resumes after the previous match.
        Matcher m = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(s);
        while (m.find()) {
            s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /** text with every occurrence of keyword in color, as shown in a search entry's hint. */
    public static CharSequence getSpannable(Context context, String text, String keyword, int color) {
        return matcherSearchTitle(color, text, keyword);
    }

    // ---- dates ----

    public static String getDateDisplay(long millis) {
        // A new formatter is made on each call because SimpleDateFormat isn't thread-safe. The
        // date uses the device's locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    public static String getWeekChineseDisplay(Context context, Calendar calendar) {
        String[] days = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array,
        // which starts on Sunday.
        return days[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    // ---- files and logs ----

    public static void deleteTempCameraImage() {
        String path = AppCacheUtils.get(KEY_CAMERA_TEMP_PATH, "");
        if (!TextUtils.isEmpty(path)) {
            // The delete result is ignored, and the stored path is removed either way.
            new File(path).delete();
            AppCacheUtils.remove(KEY_CAMERA_TEMP_PATH);
        }
    }

    static File logDir() {
        File dir = new File(UtilContext.getApp().getFilesDir(), "log");
        // The directory is created on first use; mkdirs does nothing when it already exists.
        dir.mkdirs();
        return dir;
    }

    static void writeLog(String fileName, String tag, Object msg) {
        // true opens the file in append mode, and try-with-resources closes it even when the write
        // fails.
        try (FileWriter w = new FileWriter(new File(logDir(), fileName), true)) {
            // Each line holds a local timestamp, the tag and the message's toString.
            w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date())
                    + " " + tag + ": " + msg + "\n");
        } catch (Exception e) {
            // A failed write is only logged, so callers never see an exception.
            AppLog.e("Utils", "log write failed: " + e.getMessage());
        }
    }

    public static void deleteWeAppLog() {
        // Deletes every file in the log directory, so all the files written by writeLog are
        // removed together. listFiles gives null when the directory can't be listed.
        File[] files = logDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public static void writeAttendWidgetLog(String tag, Object msg) {
        writeLog("attend_widget.log", tag, msg);
    }

    public static void writeDownloadTopicDataError(String tag, Object msg) {
        writeLog("topic_download.log", tag, msg);
    }

    public static void writeUpdateApkLog(String tag, Object msg) {
        writeLog("update_apk.log", tag, msg);
    }

    public static void writeGaoDeLocationType(String msg) {
        // The tag is fixed, so only the message varies between lines.
        writeLog("location.log", "GaoDe", msg);
    }
}
