/*
 * Posts chat-message notifications and tracks which notification ID belongs to which message. The
 * content-based showNotification picks an ID, either a fresh time-of-day value or, for message
 * type 10, the ID stored earlier for the same message in msgIdNotificationIdMap. It then delegates
 * to GlideNotification when the content has an icon URL, or builds and posts the notification
 * itself when the content carries a bitmap. The builder path registers the message channel on
 * Android O and later and honours a cached "show detail" setting that hides the real title and
 * text. Every non-null content also triggers a badge-count update, and clearAllNotification
 * cancels everything and resets the chat-target list.
 */
package com.zalmevel.app.imlib.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @description   管理消息通知
 */
public class MessageNotificationManager {

    /**
     * Channel ID used both to register the channel and to build every notification; the two uses
     * must stay identical or notifications on Android O and later target an unregistered channel.
     */
    public static final String CHANNEL_MESSAGE = "CHANNEL_MESSAGE";
    /**
     * Maps a message ID to the notification ID it was posted under. Entries are added for every
     * non-empty message ID whose type is not 10, and nothing here removes them.
     */
    public static final Map<String, Integer> msgIdNotificationIdMap = new HashMap<>();
    /**
     * Chat targets whose list index serves as a notification ID in notificationId().
     * clearAllNotification empties it, so the indices restart from 0.
     */
    private static final List<ChatTarget> notificationChatTargetList = new ArrayList<>();


    public static void showNotification(Context context, MessageNotificationContent content) {
        if (content == null) {
            return;
        }
        // Default ID taken from the time of day. Only type-10 content with a stored ID replaces
        // it.
        int notificationId = getUniqueId();
        String msgId = content.getMsgId();

        if (!TextUtils.isEmpty(msgId)) {
            // 类型 10 时复用该消息原有的通知 ID
            if (content.getMessageType() == 10) {
                Integer storeId = msgIdNotificationIdMap.get(msgId);
                // A type-10 message with no stored ID keeps the fresh ID, so it appears as a new
                // notification rather than an update.
                if (storeId != null) {
                    notificationId = storeId;
                }
            } else {
                // Storing the ID lets a later type-10 content with the same msgId post under it
                // and replace this notification. A repeated non-10 msgId overwrites the stored ID
                // with a newer one.
                msgIdNotificationIdMap.put(msgId, notificationId);
            }
        }
        // An icon URL takes priority over a bitmap. When content has neither, nothing is posted
        // here, but the badge update below still runs.
        if (!TextUtils.isEmpty(content.getIcon())) {
            GlideNotification glideNotification = new GlideNotification(context, notificationId, content);
            glideNotification.renderIcon();
        } else if (content.getBitmap() != null) {
            // Category mapping: type 2 gives "reminder", type 3 gives "call", and any other type
            // gives "msg".
            String notificationCategory = "msg";
            if (content.getType() == 2) {
                notificationCategory = "reminder";
            } else if (content.getType() == 3) {
                notificationCategory = "call";
            }
            // The bitmap is passed on and set as the large icon.
            showNotification(context, content.getBitmap(), notificationId, content.getTitle(), content.getContent(), content.getPendingIntent(), notificationCategory);
        }

        WeaverIMClient.getInstance().updateHwBadgeNumber();
    }


    /**
     * 获取唯一 ID
     *
     * @return int
     */
    public static int getUniqueId() {
        // Formats the current time as HHmmssSSS and parses it as an int, e.g. 14:05:09.123 gives
        // "140509123" and then 140509123. The largest value, 235959999, fits in an int. The same
        // time on another day yields the same ID, and so do two calls within one millisecond.
        Date date = new Date();
        return Integer.parseInt(new SimpleDateFormat("HHmmssSSS", Locale.CHINA).format(date));
    }

    /**
     * 清除 所有通知
     *
     * @param context Context
     */
    public static void clearAllNotification(Context context) {
        // cancelAll removes all notifications posted by this app. msgIdNotificationIdMap is left
        // as is, so a later type-10 update can reuse an ID whose notification is gone.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        notificationChatTargetList.clear();
    }

    /**
     * Convenience overload that always uses the "msg" category.
     */
    public static void showNotification(Context context, Bitmap bitmap, int notificationId, String title, String content, PendingIntent pendingIntent) {
        showNotification(context, bitmap, notificationId, title, content, pendingIntent, "msg");
    }

    /**
     * 发送通知
     *
     * @param context       上下文
     * @param bitmap        大图标
     * @param notificationId 通知 ID
     * @param title         标题
     * @param content       内容
     * @param pendingIntent    自定义PendingIntent
     */
    public static void showNotification(Context context, Bitmap bitmap, int notificationId, String title, String content, PendingIntent pendingIntent, String notificationCategory) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is registered on every call. It uses default importance, green lights and
        // badges, and takes its name from a string resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chatChannel = new NotificationChannel(CHANNEL_MESSAGE, context.getString(R.string.et_notification_chat_message), NotificationManager.IMPORTANCE_DEFAULT);
            chatChannel.enableLights(true);
            chatChannel.setLightColor(Color.GREEN);
            chatChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(chatChannel);
        }

        NotificationCompat.Builder normalBuilder = new NotificationCompat.Builder(context, CHANNEL_MESSAGE);

        if (bitmap != null) {
            normalBuilder.setLargeIcon(bitmap);
        }

        // Reads the cached preference, which defaults to true. When it is false, the title becomes
        // the business-kit app name, or "eteams" if no service loads, and the text becomes a
        // localized generic message. The large icon set above is kept either way.
        Boolean isDetailShow = AppCacheUtils.get("KEY_NOTIFICATION_SHOW_DETAIL", Boolean.valueOf(true));

        if (!isDetailShow) {
            IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
            title = service != null ? service.getAppName() : "eteams";
            content = LanguageUtil.getTextFromId("119510", "您收到一条消息");
        }

        // An empty or null category from callers falls back to "msg".
        if (TextUtils.isEmpty(notificationCategory)) {
            notificationCategory = "msg";
        }
        AppLog.i("notificationCategory", notificationCategory);

        // BigTextStyle lets long text expand, while setContentText below supplies the collapsed
        // one-line view.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(content);
        // Auto-cancel dismisses the notification on tap. DEFAULT_ALL requests the default sound,
        // vibration and lights, which on Android O and later are governed by the channel.
        normalBuilder.setSmallIcon(R.drawable.ic_notification_small)
                .setAutoCancel(true)
                .setCategory(notificationCategory)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setStyle(style)
                .setContentText(content);

        Notification normalNotification = normalBuilder.build();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // Posting with an ID that is already shown replaces that notification; this is what makes
        // the type-10 ID reuse update a message in place.
        notificationManagerCompat.notify(notificationId, normalNotification);
    }

    /**
     * Appends the target on first sight, matched via ChatTarget.equals, and returns its list
     * index. The first distinct target gets 0 and the second gets 1.
     */
    private static int notificationId(ChatTarget chatTarget) {
        if (!notificationChatTargetList.contains(chatTarget)) {
            notificationChatTargetList.add(chatTarget);
        }

        return notificationChatTargetList.indexOf(chatTarget);
    }

}
