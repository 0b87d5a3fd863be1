package com.zalmevel.app.imlib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;

/**
 * Resources and fixed texts of the IM library, read through the context WeaverIMClient was
 * initialised with.
 */
public class ResourcesUtils {

    private static Context context() {
        return WeaverIMClient.getContext();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return context().getString(resId, args);
    }

    public static int getColor(int resId) {
        return context().getResources().getColor(resId, null);
    }

    public static int getDimensionPixelSize(int resId) {
        return context().getResources().getDimensionPixelSize(resId);
    }

    public static Uri resourceIdToUri(int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context().getPackageName() + "/" + resId);
    }

    /**
     * The icon of a file, by its name; one icon serves every kind.
     */
    public static int getFileIconByName(String name) {
        return R.drawable.et_ic_file_default;
    }

    /**
     * The bracketed label a conversation list shows for a message of this type instead of its
     * content.
     */
    public static String getTypeString(int messageType) {
        switch (messageType) {
            case UIMessageType.TYPE_IMG:
                return "[Image]";
            case UIMessageType.TYPE_VOICE:
                return "[Voice]";
            case UIMessageType.TYPE_FILE:
                return "[File]";
            case UIMessageType.TYPE_LOCATION:
                return "[Location]";
            case UIMessageType.TYPE_MEDIA:
                return "[Video]";
            case UIMessageType.TYPE_ENTITY:
                return "[Link]";
            case UIMessageType.TYPE_AUDIO_CALL:
                return "[Voice call]";
            case UIMessageType.TYPE_VIDEO_CALL:
                return "[Video call]";
            case UIMessageType.TYPE_CHAT_RECORD:
                return "[Chat record]";
            case UIMessageType.TYPE_NOTICE:
                return "[Notice]";
            case UIMessageType.TYPE_EXPRESSION:
                return "[Sticker]";
            case UIMessageType.TYPE_GROUP_SHARE:
                return "[Group card]";
            default:
                return "";
        }
    }

    /**
     * Subtitle of a group notice in the conversation list: the sender's name and the label.
     */
    public static String getNoticeStyleTip(ChatTarget target, UIMessage message) {
        String sender = message.sender == null || TextUtils.isEmpty(message.sender.getName()) ? "" : message.sender.getName() + ": ";
        return sender + getTypeString(UIMessageType.TYPE_NOTICE) + (TextUtils.isEmpty(message.content) ? "" : message.content);
    }

    /** What a secret conversation shows instead of its last message. */
    public static String getSecretConversationSubTitle() {
        return "[Secret message]";
    }

    /** What a notification of a secret conversation shows instead of the message. */
    public static String getSecretNotificationSubTitle(ChatTarget target) {
        return "You have a new secret message";
    }
}
