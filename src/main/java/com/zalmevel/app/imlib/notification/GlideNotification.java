/*
 * Fetches a notification's icon URL as a bitmap with Glide, then hands the bitmap to
 * MessageNotificationManager.showNotification together with the title, text, click intent and a
 * category string taken from the content's type. If the load fails, it posts the same notification
 * with a null bitmap. Callers build a MessageNotificationContent, construct this object and call
 * renderIcon once. Posting happens only in the load callbacks.
 */
package com.zalmevel.app.imlib.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads a notification's icon from its URL, then posts the notification (without the icon when
 * it cannot be loaded).
 */
public class GlideNotification {
    private final Context context;
    private final int notificationId;
    private final MessageNotificationContent content;

    public GlideNotification(Context context, int notificationId, MessageNotificationContent content) {
        // Keeps the application context, so the Glide request and the later notification call do
        // not hold on to whichever activity or service passed the context in.
        this.context = context.getApplicationContext();
        this.notificationId = notificationId;
        this.content = content;
    }

    /**
     * Maps the content type to a category: 2 gives "reminder" and 3 gives "call". Type 1, and any
     * other value such as 0 or 5, gives "msg".
     */
    private String category() {
        return content.getType() == 2 ? "reminder" : content.getType() == 3 ? "call" : "msg";
    }

    public void renderIcon() {
        // Asynchronous. The notification is posted later from one of the callbacks below, not
        // before this method returns.
        Glide.with(context).asBitmap().load(content.getIcon()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                MessageNotificationManager.showNotification(context, resource, notificationId, content.getTitle(),
                        content.getContent(), content.getPendingIntent(), category());
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // On a failed load, notificationId, title, text and intent are the same as on
                // success, so the user still gets the notification, just without an icon.
                MessageNotificationManager.showNotification(context, null, notificationId, content.getTitle(),
                        content.getContent(), content.getPendingIntent(), category());
            }

            // Nothing in this target keeps the bitmap, so there is nothing to release. A load
            // cleared before it finishes posts no notification at all.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
