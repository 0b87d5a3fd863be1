/*
 * Builds and posts local notifications, all on the channel in CHANNEL_ID. Each notify method
 * starts from builder(), which sets the app icon, auto-cancel and the optional tap intent. Some
 * methods then add setBuilder's title and timestamp; the Consumer variants run the caller's
 * consumer last, through adjust, before post. post gets the manager through manager(), which
 * creates the channel on Android O and later if it is missing, so no setup call is needed first.
 * Ids come from a shared counter unless the caller passes one.
 */
package com.zalmevel.app.util.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.util.UtilContext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts the app's local notifications on one channel. Each notify* builds a notification; the
 * variants taking a Consumer let the caller adjust the builder before it is posted.
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "app_common";
    /**
     * Starts at 1000, so the first id handed out is 1001. Ids stay unique only within one process
     * run, because the counter restarts with the process.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    private static Context context() {
        return UtilContext.getApp();
    }

    private static NotificationManagerCompat manager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is looked up on every call and created only when absent, so repeated
            // calls don't recreate it.
            if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notice", NotificationManager.IMPORTANCE_HIGH));
            }
        }
        return NotificationManagerCompat.from(context());
    }

    public static int getNotificationId() {
        return NEXT_ID.incrementAndGet();
    }

    private static NotificationCompat.Builder builder(PendingIntent intent) {
        NotificationCompat.Builder b = new NotificationCompat.Builder(context(), CHANNEL_ID)
                .setSmallIcon(context().getApplicationInfo().icon)
                .setAutoCancel(true);
        // Without an intent, tapping the notification opens nothing; auto-cancel still removes it.
        if (intent != null) {
            b.setContentIntent(intent);
        }
        return b;
    }

    /** Applies the app's defaults (title = app name, when = now) and returns builder. */
    public static NotificationCompat.Builder setBuilder(NotificationCompat.Builder builder) {
        // The title is the app's label. Methods that skip setBuilder, such as notifyMessageType or
        // the Consumer variants, have no default title unless they set one.
        return builder.setContentTitle(context().getApplicationInfo().loadLabel(context().getPackageManager()))
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true);
    }

    private static int post(NotificationCompat.Builder b, int id) {
        // A missing notification permission raises SecurityException; it is swallowed, and the id
        // is still returned as if the notification had been posted.
        try {
            manager().notify(id, b.build());
        } catch (SecurityException e) {
            // notification permission not granted
        }
        return id;
    }

    private static int post(NotificationCompat.Builder b) {
        return post(b, getNotificationId());
    }

    private static void adjust(NotificationCompat.Builder b, Utils.Consumer<NotificationCompat.Builder> consumer) {
        if (consumer != null) {
            // Runs after the defaults are set, so the consumer can override any of them, including
            // priority or the content intent.
            consumer.accept(b);
        }
    }

    /** A plain notification with text; returns its id. */
    public static int notifyMsg(String text) {
        return post(setBuilder(builder(null)).setContentText(text));
    }

    public static void notifyHeadUp(String text) {
        post(setBuilder(builder(null)).setContentText(text).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL));
    }

    public static void notifyHeadUp(PendingIntent intent, Utils.Consumer<NotificationCompat.Builder> consumer) {
        NotificationCompat.Builder b = builder(intent).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        adjust(b, consumer);
        post(b);
    }

    public static void notifyMessageType(String sender, String content, PendingIntent intent) {
        notifyMessageType(sender, content, intent, null);
    }

    public static void notifyMessageType(String sender, String content, PendingIntent intent,
                                         Utils.Consumer<NotificationCompat.Builder> consumer) {
        // The sender is used as the title here, in place of the app name that setBuilder would
        // set.
        NotificationCompat.Builder b = builder(intent).setContentTitle(sender).setContentText(content)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE);
        adjust(b, consumer);
        post(b);
    }

    public static void notifyBigPic(int drawableRes, String title, String summary, PendingIntent intent) {
        // The picture is decoded from the resource synchronously on every call.
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                .bigPicture(BitmapFactory.decodeResource(context().getResources(), drawableRes))
                .setBigContentTitle(title)
                .setSummaryText(summary);
        post(setBuilder(builder(intent)).setContentText(title).setStyle(style));
    }

    public static void notifyBigPic(PendingIntent intent, Utils.Consumer<NotificationCompat.Builder> consumer) {
        NotificationCompat.Builder b = builder(intent);
        adjust(b, consumer);
        post(b);
    }

    /** Shows (or updates, same id) a progress notification; done at progress == max. */
    public static void notifyProgress(int id, int max, int progress, PendingIntent intent) {
        // Posting again with the same id replaces the notification, and setOnlyAlertOnce keeps
        // updates silent. The text is an integer percentage: max 200 and progress 50 give 25%. A
        // max of 0 is treated as 1 in the division.
        NotificationCompat.Builder b = setBuilder(builder(intent)).setOnlyAlertOnce(true)
                .setProgress(max, progress, false)
                .setContentText(progress * 100 / Math.max(max, 1) + "%");
        post(b, id);
    }

    public static void notifyContentRemoteViews(RemoteViews normal, RemoteViews big, PendingIntent intent) {
        notifyContentRemoteViews(normal, big, intent, null);
    }

    public static void notifyContentRemoteViews(RemoteViews normal, RemoteViews big, PendingIntent intent,
                                                Utils.Consumer<NotificationCompat.Builder> consumer) {
        // DecoratedCustomViewStyle keeps the system header and frame around the custom collapsed
        // and expanded views.
        NotificationCompat.Builder b = builder(intent).setCustomContentView(normal).setCustomBigContentView(big)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        adjust(b, consumer);
        post(b);
    }

    public static void notifyAllRemoteViews(RemoteViews views, PendingIntent intent) {
        notifyAllRemoteViews(views, intent, null);
    }

    public static void notifyAllRemoteViews(RemoteViews views, PendingIntent intent,
                                            Utils.Consumer<NotificationCompat.Builder> consumer) {
        // The same RemoteViews is used for both the collapsed and the expanded layout, and no
        // decorated style is applied.
        NotificationCompat.Builder b = builder(intent).setCustomContentView(views).setCustomBigContentView(views);
        adjust(b, consumer);
        post(b);
    }

    /**
     * Only ids returned by the notify methods, or passed to notifyProgress, match notifications
     * posted here.
     */
    public static void cancel(int id) {
        manager().cancel(id);
    }

    public static void cancelAll() {
        manager().cancelAll();
    }
}
