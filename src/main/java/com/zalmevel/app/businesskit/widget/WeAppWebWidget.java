/*
 * Drives a home-screen widget that shows the logged-in user's card QR code. System updates and
 * received broadcasts both end in getData, which draws the logged-out or logged-in layout and then
 * fetches card info from the server. setData caches that JSON per user, turns its qrcode text into
 * a bitmap and pushes it to the widget, and a failed request falls back to the cached JSON.
 * Tapping the title broadcasts REFRESH_ICON_CLICK back here, which starts a frame loop on
 * mRefreshAnimationHandler that a delayed END_ANIMATION stops.
 */
package com.zalmevel.app.businesskit.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import org.json.JSONObject;

/**
 * 我的名片的实现类
 */
public class WeAppWebWidget extends AppWidgetProvider {

    /**
     * Message codes for mRefreshAnimationHandler: START_ANIMATION shows frame arg1 and schedules
     * the next, END_ANIMATION shows the static icon and drops every queued message.
     */
    private static final int START_ANIMATION = 1002;
    private static final int END_ANIMATION = 1003;
    /**
     * Taken from the first context passed to onUpdate or onReceive; getData and the handler build
     * views and component names from it, and the handler does nothing while it is null.
     */
    private Context mContext;
    public static final String REFRESH_ICON_CLICK = "REFRESH_ICON_CLICK";
    /**
     * Loaded lazily by getData; setData needs it to turn the qrcode text into a bitmap and skips
     * the image while it is null.
     */
    private IScanService mIScanService;


    /**
     * Fifteen animation frames indexed by message arg1, so arg1 must stay in 0..14.
     */
    private int [] mRefreshDrawable = {
            R.drawable.widget_refresh_1,
            R.drawable.widget_refresh_2,
            R.drawable.widget_refresh_3,
            R.drawable.widget_refresh_4,
            R.drawable.widget_refresh_5,
            R.drawable.widget_refresh_6,
            R.drawable.widget_refresh_7,
            R.drawable.widget_refresh_8,
            R.drawable.widget_refresh_9,
            R.drawable.widget_refresh_10,
            R.drawable.widget_refresh_11,
            R.drawable.widget_refresh_12,
            R.drawable.widget_refresh_13,
            R.drawable.widget_refresh_14,
            R.drawable.widget_refresh_15,
    };

    private Handler mRefreshAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mContext != null) {
                RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
                        R.layout.app_web_desk_widget);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                // Applied for both message codes; END messages carry arg1 0, a valid index, and
                // then overwrite this with the static icon.
                remoteViews.setImageViewResource(R.id.widget_web_refresh_icon, mRefreshDrawable[msg.arg1]);
                ComponentName componentName = new ComponentName(mContext, WeAppWebWidget.class);
                if (appWidgetManager == null) {
                    return;
                }
                if (msg.what == START_ANIMATION) {
                    if (mContext != null) {
                        appWidgetManager.updateAppWidget(componentName, remoteViews);
                        Message message = mRefreshAnimationHandler.obtainMessage(START_ANIMATION);
                        // Wraps around the frame list: arg1 14 becomes (14 + 1) % 15 = 0, so the
                        // loop shows one frame per 30 ms until an END_ANIMATION clears it.
                        message.arg1 = (msg.arg1 + 1) % mRefreshDrawable.length;
                        mRefreshAnimationHandler.sendMessageDelayed(message, 30);
                    }
                } else if (msg.what == END_ANIMATION) {
                    remoteViews.setImageViewResource(R.id.widget_web_refresh_icon, R.drawable.widget_refresh);
                    // Removing all pending messages is what ends the START loop; it also drops any
                    // later END already queued, so the first END to arrive stops the animation.
                    mRefreshAnimationHandler.removeCallbacksAndMessages(null);
                    appWidgetManager.updateAppWidget(componentName, remoteViews);
                }
            }
        }
    };


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (mContext == null) {
            mContext = context;
        }
        loadDelay(context);
        getData();
    }

    /**
     * 重启设备后，延迟操作
     */
    private void loadDelay(final Context context) {
        long millis = SystemClock.elapsedRealtime();
        Utils.writeAttendWidgetLog("开机以来毫秒数", "uptimeMillis：" + millis);
        // elapsedRealtime counts from boot, sleep included; below 3 * 60 * 1000 = 180000 ms, three
        // minutes, the widget is refreshed again 3 seconds later through OpenIntentUtility.
        if (millis < 3 * 60 * 1000) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //延迟操作
                    Utils.writeAttendWidgetLog("refreshWidget", "refreshWidget");
                    OpenIntentUtility.refreshWidget(context);
                }
            }, 3 * 1000);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (mContext == null) {
            mContext = context;
        }
        // The title tap sends this action; the animation starts at frame 0 only while logged in,
        // and the END queued by getData below stops it.
        if (REFRESH_ICON_CLICK.equals(intent.getAction())) {
            if (LoginClient.hasLogin()) {
                Message message = mRefreshAnimationHandler.obtainMessage(START_ANIMATION);
                message.arg1 = 0;
                mRefreshAnimationHandler.sendMessage(message);
            }
        }
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        if (appWidgetManager == null) {
            return;
        }
        // Queued before the request, this END fires about 500 ms later and stops a tap-started
        // animation whether or not the response has arrived.
        stopRefreshAnimationDelay();
        if (mIScanService == null) {
            mIScanService = EmobileServiceLoader.load(IScanService.class);
        }
        final ComponentName componentName = new ComponentName(mContext, WeAppWebWidget.class);
        final RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.app_web_desk_widget);
        // Logged out: swap the QR image for the logged-out image, show the login prompt, and
        // return before any request or click handler is set.
        if (!LoginClient.hasLogin()) {
            remoteViews.setViewVisibility(R.id.widget_image, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_image_logout, View.VISIBLE);
            remoteViews.setTextViewText(R.id.widget_desc, LanguageUtil.getTextFromId("219672", "APP未登录，请打开APP登录后再操作"));
            appWidgetManager.updateAppWidget(componentName, remoteViews);
            return;
        }
        remoteViews.setTextViewText(R.id.widget_desc, LanguageUtil.getTextFromId("231523", "扫一扫，添加我的名片"));
        remoteViews.setViewVisibility(R.id.widget_image, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_image_logout, View.GONE);
        // The whole title area becomes the refresh button, sending REFRESH_ICON_CLICK to this
        // provider.
        remoteViews.setOnClickPendingIntent(R.id.widget_web_title_layout,
                getSelfPendingIntent(mContext, REFRESH_ICON_CLICK));
        remoteViews.setTextViewText(R.id.widget_web_title,
                LanguageUtil.getTextFromId("231411", mContext.getResources().getString(R.string.title_my_card)));
        // Pushed now so the logged-in texts appear before the network reply; setData later pushes
        // the same RemoteViews with the bitmap added.
        appWidgetManager.updateAppWidget(componentName, remoteViews);
        String host = NewAPIConst.HOST;
        String hostCacheUrl = AppCacheUtils.get(CacheType.DEFAULT, "host", NewAPIConst.HOST);
        // The compiled host wins; the cached "host" value is used only when the constant is empty
        // and the cache holds one, and if both are empty the URL is just the API path.
        if (TextUtils.isEmpty(host) && !TextUtils.isEmpty(hostCacheUrl)) {
            host = hostCacheUrl;
        }
        String url = host + NewAPIConst.getCardInfoApi;
        // The card is requested for the current login id; both callbacks render into the same
        // remoteViews built above.
        EmOkHttp.get().url(url)
                .addParams("id", LoginClient.getLoginUid())
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject json, int code) {
                        setData(json, remoteViews, componentName, appWidgetManager);
                    }

                    @Override
                    public void onError(NetException e) {
                        // The key matches the one setData writes, so only this user's last good
                        // response is shown; an empty value means nothing is cached and the widget
                        // keeps the layout already drawn.
                        String key = "KEY_MY_PERSON_CARD_DATA" + LoginClient.getLoginUid();
                        String value = AppCacheUtils.get(CacheType.DEFAULT, key, "");
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                JSONObject object = new JSONObject(value);
                                setData(object, remoteViews, componentName, appWidgetManager);
                            } catch (Exception ep) {
                                ep.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 延迟停止刷新动画
     */
    private void stopRefreshAnimationDelay() {
        Message message = mRefreshAnimationHandler.obtainMessage(END_ANIMATION);
        message.arg1 = 0;
        mRefreshAnimationHandler.sendMessageDelayed(message, 500);
    }

    /**
     * Explicit broadcast to this provider carrying the given action; request code 0 with an equal
     * intent yields the same PendingIntent each time, and FLAG_IMMUTABLE keeps the holder from
     * altering the intent.
     */
    public static PendingIntent getSelfPendingIntent(Context context, String action) {
        Intent intent = new Intent(context, WeAppWebWidget.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Adding the first instance also runs the post-boot check; data itself is loaded by
        // onUpdate or onReceive.
        loadDelay(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    /**
     * 展示数据
     *
     * @param jsonObject
     * @param remoteViews
     * @param componentName
     * @param appWidgetManager
     */
    private void setData(JSONObject jsonObject, RemoteViews remoteViews,
                         ComponentName componentName, AppWidgetManager appWidgetManager) {
        // A null response, or one without a "data" object, changes nothing: no cache write and no
        // redraw, leaving the END queued by getData to stop the animation.
        if (jsonObject != null) {
            try {
                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                if (jsonObjectData == null) {
                    return;
                }
                // A response with a data object is cached under the login user's id, so onError
                // can show it later.
                AppCacheUtils.putString(CacheType.DEFAULT,
                        "KEY_MY_PERSON_CARD_DATA" + LoginClient.getLoginUid(), jsonObject.toString());
                if (jsonObject == null) {
                    return;
                }
                // Missing qrcode, empty txt, no scan service or a null bitmap each leave the image
                // unchanged; the layout is still pushed below.
                if (jsonObjectData.has("qrcode")) {
                    JSONObject qrCodeObj = jsonObjectData.optJSONObject("qrcode");
                    if (qrCodeObj != null) {
                        String code = qrCodeObj.optString("txt");
                        if (!TextUtils.isEmpty(code)) {
                            if (mIScanService != null) {
                                Bitmap bitmap = mIScanService.generateBitmap(code);
                                if (bitmap != null) {
                                    remoteViews.setImageViewBitmap(R.id.widget_image, bitmap);
                                }
                            }
                        }
                    }
                }
                appWidgetManager.updateAppWidget(componentName, remoteViews);
                // Queues another END 500 ms after the response; if an earlier END already fired
                // this one just redraws the static icon, otherwise the earlier one removes it.
                stopRefreshAnimationDelay();
            } catch (Exception e) {
                // Any exception from caching, bitmap creation or the update is only printed.
                e.printStackTrace();
            }
        }
    }
}
