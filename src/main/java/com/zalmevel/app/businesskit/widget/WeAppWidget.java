/*
 * Runs a home-screen attendance widget. Each update or custom broadcast builds the widget's
 * RemoteViews, checks login and network, gets a location, posts it to the sign-condition endpoint
 * and shows one of several states: in range, out of range, attendance disabled, location failed or
 * disconnected. A tap on the attend area, when allowed, sets the cached
 * KEY_ATTEND_WIDGET_REQUESTING flag, starts a frame animation and, once the config reply carries a
 * sign status, posts a sign request. It then re-queries the config with ATTEND_SUCCESS_REFRESH to
 * settle the button. Two main-thread Handlers loop drawable frames every 30 ms until stopped. The
 * RemoteViews built in getLocation passes through every later callback of that chain.
 */
package com.zalmevel.app.businesskit.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.RemoteViews;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.NetworkUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesskit.task.helper.TaskInfoUtil;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebAttendActivity;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.maplocation.GaoDeLocationUtil;
import com.zalmevel.maplocation.MobileLocationUtils;
import com.zalmevel.maplocation.location.LatLngUtils;

import org.json.JSONObject;

/**
 * No per-widget id is used: every push targets the ComponentName of this class, so all placed
 * copies of the widget show the same views. Taps come back to this class as broadcasts made by
 * getSelfPendingIntent.
 */
public class WeAppWidget extends AppWidgetProvider {

    /**
     * Handled in onReceive like a refresh tap but without starting the spin. onUpdate also passes
     * it to getLocation.
     */
    public static final String REFRESH_DATA = "REFRESH_DATA";
    /**
     * Broadcast by a tap on the title layout. It re-fetches everything and spins the refresh icon
     * until the config reply or an early exit stops it.
     */
    public static final String REFRESH_ICON_CLICK = "REFRESH_ICON_CLICK";
    /**
     * Broadcast by a tap on the attend layout. It goes through the block flag and the request lock
     * in onReceive before anything is sent.
     */
    public static final String ATTEND_BUTTON_CLICK = "ATTEND_BUTTON_CLICK";
    /**
     * Used only inside this class, as the action of the follow-up config query after a sign
     * request. Its reply stops the attend animation and releases the lock.
     */
    public static final String ATTEND_SUCCESS_REFRESH = "ATTEND_SUCCESS_REFRESH";

    /**
     * Set on the first onUpdate or onReceive handled by this instance. Both animation Handlers
     * skip a message while it is still null, so nothing is drawn before a broadcast has arrived.
     */
    private Context mContext;
    /**
     * Values of Message.what shared by both animation Handlers: START_ANIMATION draws a frame and
     * queues the next, END_ANIMATION resets the icon and drops queued frames.
     */
    private static final int START_ANIMATION = 1000;
    private static final int END_ANIMATION = 1001;
    /**
     * Static, so a stop issued by any instance reaches a loop queued by another. The
     * START_ANIMATION branch of mAnimationHandler reads it before every frame.
     */
    private static boolean mRunAnimation;
    /**
     * Posts the delayed toast hide and the 500 ms follow-up config query. The no-argument Handler
     * binds to the Looper of the thread that creates the provider.
     */
    private Handler mHandler = new Handler();

    /**
     * 30 attend frames indexed by msg.arg1. At 30 ms per frame one full cycle takes about 900 ms.
     * An arg1 outside 0..29 would throw on the array access.
     */
    private int[] mDrawable = new int[]{R.drawable.widget_do_attend_0, R.drawable.widget_do_attend_1,
            R.drawable.widget_do_attend_2, R.drawable.widget_do_attend_3, R.drawable.widget_do_attend_4,
            R.drawable.widget_do_attend_5, R.drawable.widget_do_attend_6, R.drawable.widget_do_attend_7,
            R.drawable.widget_do_attend_8, R.drawable.widget_do_attend_9, R.drawable.widget_do_attend_10,
            R.drawable.widget_do_attend_11, R.drawable.widget_do_attend_12, R.drawable.widget_do_attend_13,
            R.drawable.widget_do_attend_14, R.drawable.widget_do_attend_15, R.drawable.widget_do_attend_16,
            R.drawable.widget_do_attend_17, R.drawable.widget_do_attend_18, R.drawable.widget_do_attend_19,
            R.drawable.widget_do_attend_20, R.drawable.widget_do_attend_21, R.drawable.widget_do_attend_22,
            R.drawable.widget_do_attend_23, R.drawable.widget_do_attend_24, R.drawable.widget_do_attend_25,
            R.drawable.widget_do_attend_26, R.drawable.widget_do_attend_27, R.drawable.widget_do_attend_28,
            R.drawable.widget_do_attend_29};

    /**
     * 15 refresh frames, so one spin cycle takes about 450 ms. When the spin ends, the static
     * widget_refresh image replaces them.
     */
    private int[] mRefreshDrawable = new int[]{R.drawable.widget_refresh_1, R.drawable.widget_refresh_2,
            R.drawable.widget_refresh_3, R.drawable.widget_refresh_4, R.drawable.widget_refresh_5,
            R.drawable.widget_refresh_6, R.drawable.widget_refresh_7, R.drawable.widget_refresh_8,
            R.drawable.widget_refresh_9, R.drawable.widget_refresh_10, R.drawable.widget_refresh_11,
            R.drawable.widget_refresh_12, R.drawable.widget_refresh_13, R.drawable.widget_refresh_14,
            R.drawable.widget_refresh_15};

    /**
     * Frame loop for the attend icon. Each message builds a fresh RemoteViews carrying only the
     * frame image and the icon visibility, then pushes it to every widget of this provider.
     */
    private Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mContext != null) {
                RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.app_desk_widget);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                if (appWidgetManager == null) {
                    return;
                }
                // The frame is set before the branch, so msg.arg1 must be a valid index for
                // END_ANIMATION messages too.
                views.setImageViewResource(R.id.widget_attend_state_icon, mDrawable[msg.arg1]);
                ComponentName me = new ComponentName(mContext, WeAppWidget.class);
                views.setViewVisibility(R.id.widget_attend_state_icon, View.VISIBLE);

                if (msg.what == START_ANIMATION) {
                    // Returning here neither draws nor reschedules, which ends the loop within one
                    // frame once stopAnimation has cleared the flag.
                    if (!mRunAnimation) {
                        return;
                    }
                    if (mContext != null) {
                        appWidgetManager.updateAppWidget(me, views);
                        Message sendMsg = mAnimationHandler.obtainMessage(START_ANIMATION);
                        // The index wraps with modulo: arg1 29 gives (29 + 1) % 30 = 0, so the
                        // animation repeats from the first frame.
                        sendMsg.arg1 = (msg.arg1 + 1) % mDrawable.length;
                        mAnimationHandler.sendMessageDelayed(sendMsg, 30);
                    }
                } else if (msg.what == END_ANIMATION) {
                    // The END branch hides the icon and removes every queued frame before pushing,
                    // so no late START message can show it again.
                    views.setViewVisibility(R.id.widget_attend_state_icon, View.GONE);
                    mAnimationHandler.removeCallbacksAndMessages(null);
                    appWidgetManager.updateAppWidget(me, views);
                }
            }
        }
    };

    /**
     * Frame loop for the refresh icon. Unlike the attend loop, it has no flag gate: it runs until
     * an END_ANIMATION message is handled or the queue is cleared.
     */
    private Handler mRefreshAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mContext != null) {
                RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.app_desk_widget);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                if (appWidgetManager == null) {
                    return;
                }
                views.setImageViewResource(R.id.widget_refresh_icon, mRefreshDrawable[msg.arg1]);
                ComponentName me = new ComponentName(mContext, WeAppWidget.class);

                if (msg.what == START_ANIMATION) {
                    if (mContext != null) {
                        appWidgetManager.updateAppWidget(me, views);
                        Message sendMsg = mRefreshAnimationHandler.obtainMessage(START_ANIMATION);
                        // Example: arg1 14 gives (14 + 1) % 15 = 0, so the spin loops over the 15
                        // frames.
                        sendMsg.arg1 = (msg.arg1 + 1) % mRefreshDrawable.length;
                        mRefreshAnimationHandler.sendMessageDelayed(sendMsg, 30);
                    }
                } else if (msg.what == END_ANIMATION) {
                    // Restores the still refresh icon. removeCallbacksAndMessages(null) drops the
                    // frames already queued, so the loop stops right after this update.
                    views.setImageViewResource(R.id.widget_refresh_icon, R.drawable.widget_refresh);
                    mRefreshAnimationHandler.removeCallbacksAndMessages(null);
                    appWidgetManager.updateAppWidget(me, views);
                }
            }
        }
    };

    /**
     * Created lazily in the fallback location path and reused by later fallbacks on this instance.
     */
    private CoordinateConverter mCoordinateConverter;

    /**
     * 每次窗口小部件被更新都调用一次该方法
     */
    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // super.onUpdate runs first. loadDelay then may schedule a second refresh when the device
        // has just booted.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        loadDelay(context);
        Utils.writeAttendWidgetLog("onUpdate", "onUpdate");
        if (mContext == null) {
            mContext = context;
        }
        // Clears the request lock so that a true value left by a process that died mid-request
        // cannot block attend taps for good.
        AppCacheUtils.putBoolean("KEY_ATTEND_WIDGET_REQUESTING", false);
        // REFRESH_DATA is passed, so getLocation stops no refresh spin for this path.
        getLocation(context, REFRESH_DATA);
    }

    /**
     * Schedules one extra widget refresh when the call comes soon after boot. The time source is
     * elapsedRealtime, which counts from boot including deep sleep.
     */
    private void loadDelay(final Context context) {
        long mills = SystemClock.elapsedRealtime();
        Utils.writeAttendWidgetLog("开机以来毫秒数", "uptimeMillis：" + mills);
        // The limit is 3 × 60000 = 180000 ms. Example: at 95000 ms a refresh is posted 3000 ms
        // later; at 200000 ms nothing is scheduled.
        if (mills < 3 * 60000) {
            // 开机3分钟内，延迟3秒刷新一次小部件
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.writeAttendWidgetLog("refreshWidget", "refreshWidget");
                    OpenIntentUtility.refreshWidget(context);
                }
            }, 3000);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts to onUpdate, onEnabled and the
        // other callbacks. The custom actions below are matched afterwards.
        super.onReceive(context, intent);
        Utils.writeAttendWidgetLog("onReceive", "onReceive");
        AppLog.i("WeAppWidgetLog", "onReceive");
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return;
            }
            // A fresh RemoteViews for this broadcast, used only for the immediate label, icon and
            // animation pushes. getLocation builds its own for the data chain.
            ComponentName me = new ComponentName(context, WeAppWidget.class);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_desk_widget);
            if (mContext == null) {
                mContext = context;
            }
            if (intent != null) {
                String action = intent.getAction();
                AppLog.i("WeAppWidgetLog", "action" + action);
                // Both refresh actions clear the lock, so a refresh also frees a tap whose request
                // never came back. Both pass REFRESH_ICON_CLICK on, so REFRESH_DATA also ends with
                // a refresh END message, which only resets the icon.
                if (REFRESH_ICON_CLICK.equals(action) || REFRESH_DATA.equals(action)) {
                    AppCacheUtils.putBoolean("KEY_ATTEND_WIDGET_REQUESTING", false);
                    Utils.writeAttendWidgetLog("REFRESH_ICON_CLICK", "REFRESH_ICON_CLICK");
                    getLocation(context, REFRESH_ICON_CLICK);
                    if (REFRESH_ICON_CLICK.equals(action)) {
                        // Any running attend animation is cancelled and its icon hidden, because
                        // the lock it belonged to was just released.
                        stopAnimation(appWidgetManager, views, me);
                        // The spin starts at frame 0 and runs until the config reply or an early
                        // exit in getLocation sends END_ANIMATION.
                        Message msg = mRefreshAnimationHandler.obtainMessage(START_ANIMATION);
                        msg.arg1 = 0;
                        mRefreshAnimationHandler.sendMessage(msg);
                    }
                } else if (ATTEND_BUTTON_CLICK.equals(action)) {
                    // KEY_IS_NOT_WIDGET_ATTEND is set by getAttendConfig when the server returns a
                    // non-empty dontAttendMsg. While it is true, taps are dropped silently, before
                    // the lock is touched.
                    Boolean isNotWidgetAttend = AppCacheUtils.get(CacheType.DEFAULT, "KEY_IS_NOT_WIDGET_ATTEND", false);
                    if (isNotWidgetAttend) {
                        return;
                    }
                    // KEY_ATTEND_WIDGET_REQUESTING acts as a lock stored in the cache. While it is
                    // true, further attend taps are dropped. The flag is cleared on refresh, on
                    // onUpdate, after a doAttend error, after the ATTEND_SUCCESS_REFRESH config
                    // call and when a tap ends without a sign-in.
                    Boolean attendRequest = AppCacheUtils.get("KEY_ATTEND_WIDGET_REQUESTING", false);
                    if (attendRequest) {
                        return;
                    }
                    // The lock is set before any other step, so a second tap during this broadcast
                    // or the network calls is refused.
                    AppCacheUtils.putBoolean("KEY_ATTEND_WIDGET_REQUESTING", true);
                    // The "requesting" label is pushed at once. getAttendConfig and
                    // showLocationFailLayout leave the button text alone while the lock is held.
                    views.setTextViewText(R.id.widget_attend_state,
                            LanguageUtil.getTextFromId("220683", "请求中"));
                    appWidgetManager.updateAppWidget(me, views);

                    Utils.writeAttendWidgetLog("ATTEND_BUTTON_CLICK", "ATTEND_BUTTON_CLICK");
                    // stopAnimation clears mRunAnimation and the queue first, then the flag is set
                    // and a new loop starts at frame 0. The reverse order would stop the new loop
                    // at its first frame.
                    stopAnimation(appWidgetManager, views, me);
                    mRunAnimation = true;
                    Message msg = mAnimationHandler.obtainMessage(START_ANIMATION);
                    msg.arg1 = 0;
                    mAnimationHandler.sendMessage(msg);
                    // The tap runs the same location and config chain as a refresh. Only the
                    // action value makes getAttendConfig go on to doAttend.
                    getLocation(context, ATTEND_BUTTON_CLICK);
                }
            }
        } catch (Exception e) {
            // Any exception while handling a broadcast is only printed, and the broadcast
            // completes normally.
            e.printStackTrace();
        }

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Only logs. Nothing shown in this class is kept per widget id, so there is nothing to
        // remove.
        super.onDeleted(context, appWidgetIds);
        Utils.writeAttendWidgetLog("onDeleted", "onDeleted");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Utils.writeAttendWidgetLog("onDisabled", "onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Also runs the post-boot delayed refresh when the first instance of the widget is placed.
        loadDelay(context);
        Utils.writeAttendWidgetLog("onEnabled", "onEnabled");
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle
            newOptions) {
        // Only logs. A size change triggers no data reload here.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Utils.writeAttendWidgetLog("onAppWidgetOptionsChanged", "onAppWidgetOptionsChanged");
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        // Only logs. The next update or refresh rebuilds the views.
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        AppLog.e("当小部件从备份恢复时调用该方法");
        Utils.writeAttendWidgetLog("onRestored", "onRestored");
    }


    /**
     * Builds the tap target of the out-of-range view. It converts the coordinates with
     * gcj02ToBd09, then opens WebViewActivity on host + attendRuleUrl + "?latitude=…&longitude=…".
     * The doubles are appended in their default text form with no encoding.
     */
    private void addOutOfScopeOnClickListener(Context context, RemoteViews views, double lat, double lon) {
        Intent intent = new Intent(context, WebViewActivity.class);
        double[] params = LatLngUtils.gcj02ToBd09(lat, lon);
        AppLog.i("addOutOfScopeOnClickListener", formatUrl(NewAPIConst.attendRuleUrl + "?latitude=" +
                params[0] + "&longitude=" + params[1]));
        intent.putExtra("url", formatUrl(NewAPIConst.attendRuleUrl + "?latitude=" +
                params[0] + "&longitude=" + params[1]));
        PendingIntent pendingIntent;
        // From Android 12 (S) a PendingIntent must state its mutability. Older versions take flag
        // 0.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }
        views.setOnClickPendingIntent(R.id.widget_out_of_scope, pendingIntent);
    }

    /**
     * Prefixes the host stored in the cache, with NewAPIConst.HOST as the default. When the stored
     * host is empty, the path is returned unchanged.
     */
    private String formatUrl(String path) {
        String defaultHost = AppCacheUtils.get(CacheType.DEFAULT, "host", NewAPIConst.HOST);
        if (!TextUtils.isEmpty(defaultHost)) {
            path = defaultHost + path;
        }
        AppLog.i("formatUrl", path);
        return path;
    }

    /**
     * The location-failure view opens WebAttendActivity on host + attendUrl, with no coordinates,
     * since none were obtained.
     */
    private void addLocationFailOnClickListener(Context context, RemoteViews views) {
        Intent intent = new Intent(context, WebAttendActivity.class);
        intent.putExtra("url", formatUrl(NewAPIConst.attendUrl));
        PendingIntent pendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }
        views.setOnClickPendingIntent(R.id.widget_location_fail, pendingIntent);
    }

    /**
     * Explicit broadcast back to this provider, arriving in onReceive. Both actions use request
     * code 0, but they still get separate PendingIntents because the action is part of intent
     * equality.
     */
    public static PendingIntent getSelfPendingIntent(Context context, String action) {
        Intent intent = new Intent(context, WeAppWidget.class);
        intent.setAction(action);

        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Starts every data refresh. It checks login, then the network, restores the language table
     * and map settings if needed, and starts a location request. The request ends in
     * onLocationSuccessCallBack or onLocationFailCallBack, and both continue into getAttendConfig
     * with the same RemoteViews and parameters.
     */
    private void getLocation(Context context, final String action) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager == null) {
            return;
        }
        ComponentName componentName = new ComponentName(context, WeAppWidget.class);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_desk_widget);
        // Both click targets are attached to the views that this whole chain later pushes, so
        // every full update keeps the taps bound.
        remoteViews.setOnClickPendingIntent(R.id.widget_attend_layout, getSelfPendingIntent(context,
                ATTEND_BUTTON_CLICK));
        remoteViews.setOnClickPendingIntent(R.id.widget_title_layout, getSelfPendingIntent(context,
                REFRESH_ICON_CLICK));

        // Logged out: the login prompt is shown. A refresh spin ends after 1000 ms and a tap
        // releases its lock, so no exit leaves the widget animating or locked.
        if (!LoginClient.hasLogin()) {
            addLogOutOnClickListener(context, remoteViews);
            showLogoutLayout(appWidgetManager, remoteViews, componentName);
            if (REFRESH_ICON_CLICK.equals(action)) {
                stopRefreshAnimationDelay();
            }
            if (ATTEND_BUTTON_CLICK.equals(action)) {
                stopAttendRequest(appWidgetManager, remoteViews, componentName);
            }
            return;
        } else {
            // The logout layout is hidden on this RemoteViews only. The config reply pushes it
            // with the rest.
            remoteViews.setViewVisibility(R.id.widget_logout_layout, View.GONE);
        }
        // Offline gets the same cleanup as logged out, but the disconnect layout is shown instead.
        if (!NetworkUtils.isConnected()) {
            showDisconnectLayout(appWidgetManager, remoteViews, componentName);
            if (REFRESH_ICON_CLICK.equals(action)) {
                stopRefreshAnimationDelay();
            }
            if (ATTEND_BUTTON_CLICK.equals(action)) {
                stopAttendRequest(appWidgetManager, remoteViews, componentName);
            }
            return;
        }
        // A process started only for the widget may have no language table. It is reloaded from
        // preferences only when both the language id and the cached data are non-empty.
        if (LanguageUtil.getInstance().getMultiLanguageHashMap() == null ||
                LanguageUtil.getInstance().getMultiLanguageHashMap().size() == 0) {
            String multiLanguageID = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageID");
            if (!TextUtils.isEmpty(multiLanguageID)) {
                String multiLanguageCacheData = SharedPreferencesUtil.getString(UtilContext.getApp(),
                        "KEY_MULTI_LAN_ATTEND_DATA");
                if (!TextUtils.isEmpty(multiLanguageCacheData)) {
                    LanguageUtil.saveMultiLanguageCacheData(multiLanguageCacheData, multiLanguageID);
                }
            }
        }
        // A process started for the widget alone (after a reboot) has no map key yet: the map
        // settings load as the main page loads them.
        if (TextUtils.isEmpty(Constants.MAP_A_MAP_KEY)) {
            CommonRequestHelper.getHelper().getDefaultMapSettingData();
        }
        // A new location helper is made on every call. Its callbacks capture the final locals
        // below.
        final GaoDeLocationUtil util = new GaoDeLocationUtil(context, true);
        remoteViews.setTextViewText(R.id.widget_default_attend_text, LanguageUtil.getTextFromId("223110", "正在初始化数据"));
        remoteViews.setTextViewText(R.id.widget_title, LanguageUtil.getTextFromId("220578", "考勤签到"));

        // Request body shared by the config query and doAttend. It holds the Wi-Fi BSSID and
        // ETEAMSID here, and the converted latitude and longitude after a successful fix.
        final JSONObject jsonObjectParam = new JSONObject();
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    jsonObjectParam.put("wifiId", wifiInfo.getBSSID());
                }
            }
            jsonObjectParam.put("ETEAMSID", Utils.getLoginKeyValue());
            if (!TextUtils.isEmpty(Utils.getLoginKeyValue())) {
                // When a login key exists, the cookie store is created and synced to it before any
                // request goes out.
                CookieSyncManager.createInstance(context);
                EmOkHttp.syncCookie(Utils.getLoginKeyValue());
            }
        } catch (Exception e) {
            // A Wi-Fi or JSON failure here only leaves fields out of the body; the location
            // request still starts.
            e.printStackTrace();
        }
        Utils.writeAttendWidgetLog("getLocation start", "");
        util.startLocation(new LocationResultListener() {
            @Override
            public void success(final JSONObject result) {
                onLocationSuccessCallBack(result, jsonObjectParam, appWidgetManager, remoteViews, componentName,
                        action, context);
            }

            @Override
            public void faile(final JSONObject result) {
                try {
                    // When the failure text contains "0601", location is tried again with
                    // MobileLocationUtils. Any other failure goes straight to
                    // onLocationFailCallBack.
                    if (result.toString().contains("0601")) {
                        try {
                            Utils.writeAttendWidgetLog("getLocation  0601 start", "");
                            // This path uses mContext rather than the context parameter, which
                            // onReceive and onUpdate have set by now.
                            new MobileLocationUtils(mContext).getLocation(new LocationResultListener() {
                                @Override
                                public void success(final JSONObject result) {
                                    Utils.writeAttendWidgetLog("getLocation  0601 success", "i");
                                    try {
                                        double latBefore = result.optDouble("latitude");
                                        double lonBefore = result.optDouble("longitude");
                                        LatLng sourceLatLng = new LatLng(latBefore,
                                                lonBefore);
                                        if (mCoordinateConverter == null) {
                                            mCoordinateConverter = new CoordinateConverter(mContext);
                                        }
                                        // The fallback's coordinates are treated as GPS and
                                        // converted with CoordinateConverter before use, so the
                                        // success callback receives the same coordinate type as
                                        // the first provider gives.
                                        mCoordinateConverter.from(CoordinateConverter.CoordType.GPS);
                                        mCoordinateConverter.coord(sourceLatLng);
                                        LatLng desLatLng = mCoordinateConverter.convert();

                                        double latitude = desLatLng.latitude;
                                        double longitude = desLatLng.longitude;
                                        result.put("latitude", latitude);
                                        result.put("longitude", longitude);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    onLocationSuccessCallBack(result, jsonObjectParam,
                                            appWidgetManager, remoteViews, componentName, action, context);
                                }

                                @Override
                                public void faile(final JSONObject result) {
                                    Utils.writeAttendWidgetLog("getLocation  0601 fail", "");
                                    onLocationFailCallBack(result, jsonObjectParam
                                            , appWidgetManager, remoteViews, componentName, action, context);
                                }
                            }, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        onLocationFailCallBack(result, jsonObjectParam
                                , appWidgetManager, remoteViews, componentName, action, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A non-null fix fills the address and time, hides the default and failure views, and builds
     * the out-of-range link. Only when both coordinates are non-zero does it convert them to BD-09
     * in both JSON objects and query the config. A null result ends here with no request.
     */
    private void onLocationSuccessCallBack(final JSONObject result, JSONObject jsonObjectParam, AppWidgetManager
            appWidgetManager, RemoteViews remoteViews, ComponentName componentName, final String action, Context
                                                   context) {
        if (result != null) {
            try {
                Utils.writeAttendWidgetLog("getLocationSuccess", result.toString());
                AppLog.i("WeAppWidgetLog", "getLocation\n" + result.toString());
                String address = result.optString("address");
                // optDouble returns NaN for a missing key, and NaN != 0 is true, so a missing
                // coordinate still passes the check at the zero test.
                double lat = result.optDouble("latitude");
                double lon = result.optDouble("longitude");
                if (!TextUtils.isEmpty(address)) {
                    remoteViews.setTextViewText(R.id.widget_address, address);
                }
                remoteViews.setViewVisibility(R.id.widget_default_layout, View.GONE);
                // The link is built from the unconverted values, before result is overwritten with
                // BD-09 below, so the conversion is applied only once.
                addOutOfScopeOnClickListener(context, remoteViews, lat, lon);
                remoteViews.setViewVisibility(R.id.widget_location_fail, View.GONE);
                remoteViews.setTextViewText(R.id.widget_attend_time, DateTimeUtils.getHMTimeDisplay(System
                        .currentTimeMillis()));
                // Example: lat 0 with lon 121.4 skips the config query. Only the location text and
                // time are pushed, and the button state is not refreshed.
                if (lat != 0 && lon != 0) {
                    double[] bd09 = LatLngUtils.gcj02ToBd09(lat, lon);
                    try {
                        jsonObjectParam.put("latitude", bd09[0]);
                        jsonObjectParam.put("longitude", bd09[1]);
                        result.put("latitude", bd09[0]);
                        result.put("longitude", bd09[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getAttendConfig(result, jsonObjectParam, appWidgetManager, remoteViews, componentName, action,
                            context);
                }
                // Pushes the location details right away. The config reply pushes again later with
                // the range and button state.
                appWidgetManager.updateAppWidget(componentName, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed fix still queries the config, so enable status and sign status come from the
     * server. getAttendConfig sees no coordinates and takes its location-failure branch.
     */
    private void onLocationFailCallBack(JSONObject result, JSONObject jsonObjectParam, AppWidgetManager
            appWidgetManager, RemoteViews remoteViews, ComponentName componentName, final String action, Context
                                                context) {
        if (result != null) {
            Utils.writeAttendWidgetLog("getLocationFail", result.toString());
            AppLog.i("WeAppWidgetLog", "fail\n" + result.toString());
        }
        getAttendConfig(result, jsonObjectParam, appWidgetManager, remoteViews, componentName, action, context);
        // Added after the request is queued, on the shared views, so it goes out with the next
        // push of those views.
        addLocationFailOnClickListener(context, remoteViews);
    }

    private void getAttendConfig(final JSONObject result,
                                 final JSONObject jsonObjectParam, final AppWidgetManager appWidgetManager,
                                 final RemoteViews remoteViews, final ComponentName componentName,
                                 final String action, final Context context) {
        // True only when both keys are absent. A failure JSON holding only error text gives true;
        // a fix with latitude gives false.
        boolean isLocationFail = !result.has("latitude") && !result.has("longitude");
        String url = formatUrl(NewAPIConst.getSignConditionApi);
        Utils.writeAttendWidgetLog("getAttendConfig begin request", "");
        EmOkHttp.postJson().content(jsonObjectParam.toString()).url(url).build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject responseBody, int id) {
                        if (responseBody != null) {
                            try {
                                // The refresh spin ends as soon as any non-null reply arrives,
                                // before it is parsed.
                                if (REFRESH_ICON_CLICK.equals(action)) {
                                    stopRefreshAnimation();
                                }
                                Utils.writeAttendWidgetLog("getAttendConfigSuccess", responseBody.toString());
                                // Releasing the lock here, before the signStatus check, lets the
                                // follow-up reply rewrite the button with the new status. The
                                // label check below reads the lock as false.
                                if (ATTEND_SUCCESS_REFRESH.equals(action)) {
                                    stopAnimation(appWidgetManager, remoteViews, componentName);
                                    AppCacheUtils.putBoolean("KEY_ATTEND_WIDGET_REQUESTING", false);
                                }
                                AppLog.i("WeAppWidgetLog", "getAttendConfig" + "\n" + responseBody.toString());
                                JSONObject data = responseBody.optJSONObject("data");
                                if (responseBody.has("data")) {
                                    // attendEnable false shows the disabled layout and returns
                                    // early. A tap releases its lock first, so the lock is never
                                    // left set on this path.
                                    if (data.has("attendEnable")) {
                                        boolean attendEnable = data.optBoolean("attendEnable");
                                        if (!attendEnable) {
                                            showAttendDisableLayout(appWidgetManager, remoteViews, componentName);
                                            if (ATTEND_BUTTON_CLICK.equals(action)) {
                                                stopAttendRequest(appWidgetManager, remoteViews, componentName);
                                            }
                                            return;
                                        } else {
                                            // With attendance on and a valid location, the attend
                                            // area and the range views are restored after an
                                            // earlier disabled state.
                                            if (!isLocationFail) {
                                                hideAttendDisableLayout(appWidgetManager, remoteViews, componentName);
                                            }
                                        }
                                    }
                                    if (data != null) {
                                        // A missing isInRange reads as false, so out of range is
                                        // shown.
                                        boolean isInRange = data.optBoolean("isInRange");
                                        String dontAttendMsg = data.optString("dontAttendMsg");

                                        if (!isLocationFail) {
                                            if (isInRange) {
                                                showAttendInArrange(remoteViews);
                                            } else {
                                                showAttendOutOfArrange(remoteViews);
                                            }
                                            // A non-empty dontAttendMsg blocks later taps and
                                            // takes over the out-of-range text. An empty one lifts
                                            // the block. Both happen only with a valid location;
                                            // after a failed fix the flag is left as it was.
                                            if (!TextUtils.isEmpty(dontAttendMsg)) {
                                                AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_IS_NOT_WIDGET_ATTEND", true);
                                                remoteViews.setViewVisibility(R.id.widget_in_scope, View.GONE);
                                                remoteViews.setViewVisibility(R.id.widget_out_of_scope, View.VISIBLE);
                                                remoteViews.setTextViewText(R.id.widget_bottom_remind, dontAttendMsg);
                                            } else {
                                                AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_IS_NOT_WIDGET_ATTEND", false);
                                            }
                                        }
                                        String signStatus = data.optString("signStatus");
                                        if (!TextUtils.isEmpty(signStatus)) {
                                            // The button text is rewritten only while no request
                                            // holds the lock. The text is also cached so
                                            // doAttend's error path can restore it. Any status
                                            // other than "CHECKIN" shows the sign-out text.
                                            Boolean setAttendState = AppCacheUtils.get("KEY_ATTEND_WIDGET_REQUESTING", false);
                                            if (!setAttendState) {
                                                if ("CHECKIN".equals(signStatus)) {
                                                    AppCacheUtils.putString("KEY_ATTEND_WIDGET_BUTTON_TEXT"
                                                            , LanguageUtil.getTextFromId("226143", "签到"));
                                                    remoteViews.setTextViewText(R.id.widget_attend_state,
                                                            LanguageUtil.getTextFromId("226143", "签到"));
                                                } else {
                                                    AppCacheUtils.putString("KEY_ATTEND_WIDGET_BUTTON_TEXT",
                                                            LanguageUtil.getTextFromId("226144", "签退"));
                                                    remoteViews.setTextViewText(R.id.widget_attend_state,
                                                            LanguageUtil.getTextFromId("226144", "签退"));
                                                }
                                            }
                                            // The sign request goes out only for a tap that got a
                                            // status and no blocking message. The lock stays held
                                            // until doAttend's error path or the follow-up reply
                                            // releases it.
                                            if (ATTEND_BUTTON_CLICK.equals(action) && TextUtils.isEmpty(dontAttendMsg)) {
                                                doAttend(result, jsonObjectParam, appWidgetManager, remoteViews,
                                                        componentName, context);

                                            }
                                        }
                                        // Tap cases: a status with no message leads to doAttend;
                                        // an empty status or a blocking message releases the lock
                                        // here. Each tap takes exactly one of the two.
                                        if (ATTEND_BUTTON_CLICK.equals(action) && (TextUtils.isEmpty(signStatus)
                                                || !TextUtils.isEmpty(dontAttendMsg))) {
                                            stopAttendRequest(appWidgetManager, remoteViews, componentName);
                                        }
                                        // After a failed fix, the failure layout replaces the
                                        // range views just set. It also receives the status for
                                        // the button label.
                                        if (isLocationFail) {
                                            showLocationFailLayout(result, appWidgetManager, remoteViews, componentName,
                                                    signStatus);
                                        }
                                        appWidgetManager.updateAppWidget(componentName, remoteViews);
                                    }
                                } else {
                                    // A reply without a "data" key is shown as a network or
                                    // request failure.
                                    showDisconnectLayout(appWidgetManager, remoteViews, componentName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        try {
                            if (e != null) {
                                Utils.writeAttendWidgetLog("getAttendConfigOnError", e.getMessage());
                            }
                            // Error path: stops the same animations as the success path and
                            // releases the lock after a re-check or a tap. A logged-out user gets the
                            // login prompt instead of the error layout.
                            if (REFRESH_ICON_CLICK.equals(action)) {
                                // The spin is stopped here as on the success path. Without it, the
                                // spin would run forever after a failed request.
                                stopRefreshAnimation();
                            }
                            if (ATTEND_SUCCESS_REFRESH.equals(action) || ATTEND_BUTTON_CLICK.equals(action)) {
                                stopAnimation(appWidgetManager, remoteViews, componentName);
                                AppCacheUtils.putBoolean("KEY_ATTEND_WIDGET_REQUESTING", false);
                            }
                            if (!LoginClient.hasLogin()) {
                                addLogOutOnClickListener(context, remoteViews);
                                showLogoutLayout(appWidgetManager, remoteViews, componentName);
                                return;
                            }
                            // A null exception skips the layout change; only the animation and
                            // lock cleanup above take effect.
                            if (e != null) {
                                AppLog.i("WeAppWidgetLog", "getAttendConfigError" + "\n" + e.getMessage());
                                showDisconnectLayout(appWidgetManager, remoteViews, componentName);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Stops the spin at once. arg1 0 keeps the frame index valid, because the handler sets a frame
     * before it checks what.
     */
    private void stopRefreshAnimation() {
        Message msg = mRefreshAnimationHandler.obtainMessage(END_ANIMATION);
        msg.arg1 = 0;
        mRefreshAnimationHandler.sendMessage(msg);
    }

    /**
     * Used on early exits. 1000 ms at 30 ms per frame is about 33 frames, roughly two spins of 15,
     * so a quick tap still shows the spin briefly.
     */
    private void stopRefreshAnimationDelay() {
        Message msg = mRefreshAnimationHandler.obtainMessage(END_ANIMATION);
        msg.arg1 = 0;
        mRefreshAnimationHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Clears every queued attend frame or message, then hides the icon. mRunAnimation is reset
     * here, which also ends a loop queued by another instance.
     */
    private void stopAnimation(AppWidgetManager appWidgetManager, RemoteViews views, ComponentName me) {
        mRunAnimation = false;
        mAnimationHandler.removeCallbacksAndMessages(null);
        views.setViewVisibility(R.id.widget_attend_state_icon, View.GONE);
        appWidgetManager.updateAppWidget(me, views);
    }

    /**
     * Releases a tap: it stops the attend animation, then clears the lock. It is called from each
     * place where a tap ends without a sign request.
     */
    private void stopAttendRequest(AppWidgetManager appWidgetManager, RemoteViews views, ComponentName me) {
        stopAnimation(appWidgetManager, views, me);
        AppCacheUtils.putBoolean("KEY_ATTEND_WIDGET_REQUESTING", false);
    }

    /**
     * Posts the sign request with result as locationInfo, which holds the BD-09 coordinates after
     * a successful fix. A reply shows any actionSetting text as a short notice, then re-queries
     * the config after 500 ms with ATTEND_SUCCESS_REFRESH, and that reply stops the animation and
     * releases the lock. An error restores the label and releases the lock right away.
     */
    private void doAttend(final JSONObject result, final JSONObject jsonObjectParam, final AppWidgetManager
            appWidgetManager, final RemoteViews remoteViews, final ComponentName componentName, final Context context) {
        try {
            AppLog.i("-WeAppWidgetLog-doAttend", "doAttend");
            JSONObject paramObject = new JSONObject();
            paramObject.put("reportType", "6");
            // The login uid plus the current millisecond, e.g. uid 42 at 1234567890123 gives
            // "hrm_shake_sign_userid_42_1234567890123".
            paramObject.put("taskId", "hrm_shake_sign_userid_" + LoginClient.getLoginUid() + "_" + System
                    .currentTimeMillis());
            paramObject.put("taskType", "2");
            paramObject.put("locationInfo", result);
            paramObject.put("clientInfo", TaskInfoUtil.setClient_info());
            paramObject.put("clientType", "1");
            paramObject.put("ETEAMSID", Utils.getLoginKeyValue());
            paramObject.put("attendSource", "AppComponent");
            String url = formatUrl(NewAPIConst.shakeSignApi);
            Utils.writeAttendWidgetLog("doAttend begin request", "");
            EmOkHttp.postJson().url(url).content(paramObject.toString()).build().enqueue(new JSONCallback() {
                @Override
                public void onResponse(JSONObject responseBody, int id) {
                    if (responseBody != null) {
                        Utils.writeAttendWidgetLog("doAttendSuccess", responseBody.toString());
                        AppLog.i("-WeAppWidgetLog-doAttend", "doAttend" + "\n" + responseBody.toString());
                        if (responseBody.has("data")) {
                            JSONObject data = responseBody.optJSONObject("data");
                            if (data != null) {
                                String actionSetting = data.optString("actionSetting");
                                if (!TextUtils.isEmpty(actionSetting)) {
                                    showToast(appWidgetManager, remoteViews, componentName, actionSetting);
                                }
                            }
                        }
                        // The 500 ms wait comes before the follow-up query, which reuses the same
                        // body, views and location.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getAttendConfig(result, jsonObjectParam, appWidgetManager, remoteViews, componentName
                                        , ATTEND_SUCCESS_REFRESH, context);
                            }
                        }, 500);
                    }
                }

                @Override
                public void onError(NetException e) {
                    // The cached button text replaces the "requesting" label. If nothing is cached
                    // yet, the label is left unchanged.
                    if (e != null) {
                        Utils.writeAttendWidgetLog("doAttendSuccess", e.getMessage());
                        String buttonText = AppCacheUtils.get("KEY_ATTEND_WIDGET_BUTTON_TEXT", "");
                        if (!TextUtils.isEmpty(buttonText)) {
                            remoteViews.setTextViewText(R.id.widget_attend_state, buttonText);
                        }
                        showToast(appWidgetManager, remoteViews, componentName, LanguageUtil.getTextFromId(
                                "138920", "接口请求异常"));
                        stopAnimation(appWidgetManager, remoteViews, componentName);
                        // The lock is released after the animation stops, so a new tap can start a
                        // clean loop.
                        AppCacheUtils.putBoolean("KEY_ATTEND_WIDGET_REQUESTING", false);
                        AppLog.i("WeAppWidgetLog", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the body is only logged; no request is sent.
            AppLog.i("WeAppWidgetLog", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows the text in attend_remind, then hides it after 2000 ms by pushing the same
     * RemoteViews. That second push also carries any other changes made to the views meanwhile.
     */
    private void showToast(final AppWidgetManager appWidgetManager, final RemoteViews remoteViews, final
    ComponentName componentName, final String toast) {
        remoteViews.setViewVisibility(R.id.attend_remind, View.VISIBLE);
        remoteViews.setTextViewText(R.id.attend_remind, toast);
        appWidgetManager.updateAppWidget(componentName, remoteViews);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                remoteViews.setViewVisibility(R.id.attend_remind, View.GONE);
                appWidgetManager.updateAppWidget(componentName, remoteViews);
            }
        }, 2000);
    }

    /**
     * Does not push; the caller's later updateAppWidget sends these changes along with the range
     * and button state.
     */
    private void hideAttendDisableLayout(AppWidgetManager appWidgetManager, RemoteViews remoteViews,
                                         ComponentName
                                                 componentName) {
        remoteViews.setViewVisibility(R.id.widget_default_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_no_attend_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_attend_layout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_in_scope, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_out_of_scope, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_address, View.VISIBLE);
    }

    /**
     * Hides every other section and pushes at once, because the caller returns right after this
     * call.
     */
    private void showAttendDisableLayout(AppWidgetManager appWidgetManager, RemoteViews remoteViews, ComponentName
            componentName) {
        remoteViews.setViewVisibility(R.id.widget_default_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_logout_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_no_attend_layout, View.VISIBLE);
        remoteViews.setTextViewText(R.id.widget_no_attend_text, LanguageUtil.getTextFromId("211105", "未开启考勤应用"));
        remoteViews.setViewVisibility(R.id.widget_attend_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_in_scope, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_out_of_scope, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_address, View.GONE);
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * Only edits the views; getAttendConfig pushes them after the dontAttendMsg and status steps.
     */
    private void showAttendInArrange(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.widget_in_scope, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_out_of_scope, View.GONE);
        remoteViews.setTextViewText(R.id.widget_in_bottom_remind, LanguageUtil.getTextFromId("226145", "您已经进入" +
                "考勤范围内"));
    }

    /**
     * The text set here is overwritten by dontAttendMsg when the server sends one.
     */
    private void showAttendOutOfArrange(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.widget_in_scope, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_out_of_scope, View.VISIBLE);
        remoteViews.setTextViewText(R.id.widget_bottom_remind, LanguageUtil.getTextFromId("226146", "当前不在考勤范围内"));
    }

    /**
     * Starts from a blank layout. When the failure text contains "ErrCode:13", only the
     * network-location retry message is shown and the method returns. Otherwise the attend area
     * shows the failure view and time, and the button label follows signStatus unless the lock is
     * held.
     */
    private void showLocationFailLayout(JSONObject result, AppWidgetManager appWidgetManager, RemoteViews
            remoteViews, ComponentName componentName, String signStatus) {
        hideAllLayout(remoteViews);
        if (result != null && !TextUtils.isEmpty(result.toString()) && result.toString().contains("ErrCode:13")) {
            remoteViews.setTextViewText(R.id.widget_default_attend_text,
                    LanguageUtil.getTextFromId("223111", "网络定位失败，请刷新重试"));
            remoteViews.setViewVisibility(R.id.widget_default_layout, View.VISIBLE);
            appWidgetManager.updateAppWidget(componentName, remoteViews);
            return;
        }
        Boolean setAttendState = AppCacheUtils.get("KEY_ATTEND_WIDGET_REQUESTING", false);
        if (!setAttendState) {
            if ("CHECKIN".equals(signStatus)) {
                remoteViews.setTextViewText(R.id.widget_attend_state, LanguageUtil.getTextFromId("226143", "签到"));
            } else {
                remoteViews.setTextViewText(R.id.widget_attend_state, LanguageUtil.getTextFromId("226144", "签退"));
            }
        }
        remoteViews.setTextViewText(R.id.widget_location_fail_text, LanguageUtil.getTextFromId("207638", "定位失败"));
        remoteViews.setViewVisibility(R.id.widget_attend_layout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_location_fail, View.VISIBLE);
        remoteViews.setTextViewText(R.id.widget_attend_time, DateTimeUtils.getHMTimeDisplay(System.currentTimeMillis()));
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * Also used when the config reply lacks "data". The message shares widget_no_attend_layout
     * with the disabled state.
     */
    private void showDisconnectLayout(AppWidgetManager appWidgetManager, RemoteViews remoteViews, ComponentName
            componentName) {
        hideAllLayout(remoteViews);
        remoteViews.setViewVisibility(R.id.widget_no_attend_layout, View.VISIBLE);
        remoteViews.setTextViewText(R.id.widget_no_attend_text,
                LanguageUtil.getTextFromId("219256", "网络异常或接口请求失败"));
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * Every state view is hidden, so each show method then makes just its own section visible.
     */
    private void hideAllLayout(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.widget_default_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_logout_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_no_attend_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_attend_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_location_fail, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_in_scope, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_out_of_scope, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_address, View.GONE);
    }

    /**
     * Pushes at once. The tap target is set by addLogOutOnClickListener, which callers run first.
     */
    private void showLogoutLayout(AppWidgetManager appWidgetManager, RemoteViews remoteViews, ComponentName
            componentName) {
        hideAllLayout(remoteViews);
        remoteViews.setViewVisibility(R.id.widget_logout_layout, View.VISIBLE);
        remoteViews.setTextViewText(R.id.widget_logout_text,
                LanguageUtil.getTextFromId("219672", "APP未登录，请打开APP登录后再操作"));
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * The login check is repeated here, so the launch target is attached only while logged out. It
     * opens StartActivity.
     */
    private void addLogOutOnClickListener(Context context, RemoteViews views) {
        if (!LoginClient.hasLogin()) {
            Intent intent = new Intent(context, StartActivity.class);
            PendingIntent pendingIntent;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            }
            views.setOnClickPendingIntent(R.id.widget_logout_layout, pendingIntent);
        }
    }
}
