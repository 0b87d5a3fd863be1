package com.zalmevel.app.imlib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.callback.DialogCallback;

/**
 * Answers to content the server flags as sensitive: a weak hit (code 1001) asks whether to send
 * anyway, a strong hit (code 1002) only tells the user.
 */
public class SensitiveUtils {
    public static final int ERROR_SENSITIVE_WEAK = 1001;
    public static final int ERROR_SENSITIVE_STRONG = 1002;

    /** Set before messages a JS command sends, so a sensitive hit is not asked about twice. */
    private static volatile boolean sendMessageWithJsapi;

    public static boolean isSensitiveErrorWithDialog(ErrorMsg errorMsg) {
        return errorMsg != null && errorMsg.getErrorCode() == ERROR_SENSITIVE_WEAK;
    }

    public static boolean isSensitiveErrorWithToast(ErrorMsg errorMsg) {
        return errorMsg != null && errorMsg.getErrorCode() == ERROR_SENSITIVE_STRONG;
    }

    public static void setSendMessageWithJsapi() {
        sendMessageWithJsapi = true;
    }

    /** Whether the send in progress came from a JS command; reading clears the mark. */
    public static boolean consumeSendMessageWithJsapi() {
        boolean value = sendMessageWithJsapi;
        sendMessageWithJsapi = false;
        return value;
    }

    public static void showSensitiveToast(String words) {
        Context context = WeaverIMClient.getContext();
        if (context != null) {
            Toast.makeText(context, "Contains sensitive words: " + words, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks whether to go on although the content holds the sensitive words.
     */
    public static void weakControlDialog(Context activity, String words, final DialogCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(TextUtils.isEmpty(words) ? "Contains sensitive content. Continue?" : "Contains sensitive words: " + words + ". Continue?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onConfirm())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel())
                .show();
    }
}
