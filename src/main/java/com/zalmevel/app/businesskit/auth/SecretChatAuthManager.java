package com.zalmevel.app.businesskit.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.callback.CommonCallback;

/**
 * Opening secret chats: the user proves who they are with the app lock they set (if any), and the
 * secret token the chat is opened with is kept for the session (until clearCacheSecret).
 */
public class SecretChatAuthManager {

    /** Message id a JS command passes when it opens a secret chat without jumping to a message. */
    public static final String mutil_jsapi_open_msgid = "";

    private static final SecretChatAuthManager INSTANCE = new SecretChatAuthManager();

    private String cacheSecretToken;

    public static SecretChatAuthManager getInstance() {
        return INSTANCE;
    }

    public String getCacheSecretToken() {
        return cacheSecretToken;
    }

    public void clearCacheSecret() {
        cacheSecretToken = null;
    }

    /** Checks the user, then opens the secret chat. */
    public void authOpenSecretChat(final Activity activity, final ChatTarget chatTarget) {
        authorize(chatTarget, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object token) {
                AppLandModeManager.getInstance().startConversation(activity, chatTarget);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
            }
        });
    }

    /** Checks the user; callback opens what it wants once the check passed. */
    public void authOpenSecretChat(Activity activity, ChatTarget chatTarget, ResultCallback<Object> callback) {
        authorize(chatTarget, callback);
    }

    /** Checks the user, then opens the secret chat at message msgId. */
    public void authUserEndJumpToMessage(final Activity activity, final ChatTarget chatTarget, final String msgId) {
        authorize(chatTarget, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object token) {
                AppLandModeManager.getInstance().jumpConversationByMsgId(activity, chatTarget, msgId);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
            }
        });
    }

    /** The check for JS commands that open a secret chat (msgId: mutil_jsapi_open_msgid or a message). */
    public void authUserOpenChatMutilJsapi(Activity activity, ChatTarget chatTarget, Object msgId, ResultCallback callback) {
        authorize(chatTarget, callback);
    }

    @SuppressWarnings("unchecked")
    private void authorize(final ChatTarget chatTarget, final ResultCallback callback) {
        if (!TextUtils.isEmpty(cacheSecretToken)) {
            grant(chatTarget, callback);
            return;
        }
        if (!SecurityUtils.isOpenPattern() && !SecurityUtils.isOpenFinger()) {
            cacheSecretToken = WeaverIMClient.getDefaultAuthToken();
            grant(chatTarget, callback);
            return;
        }
        // Only a pattern lock set: the pattern is asked (CLOSE_CHECK), not the device fingerprint.
        SecurityUtils.checkSecurityStrategy(SecurityUtils.isOpenFinger() ? SecurityUtils.SecurityMode.OPEN_CHECK
                : SecurityUtils.SecurityMode.CLOSE_CHECK, new CommonCallback<Object, Throwable>() {
            @Override
            public void onSuccess(Object result) {
                cacheSecretToken = WeaverIMClient.getDefaultAuthToken();
                grant(chatTarget, callback);
            }

            @Override
            public void onFail(Throwable failure) {
                if (callback != null) {
                    callback.onError(new ErrorMsg(-1, String.valueOf(failure.getMessage())));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void grant(ChatTarget chatTarget, ResultCallback callback) {
        if (chatTarget != null) {
            chatTarget.setSecretToken(cacheSecretToken);
        }
        if (callback != null) {
            callback.onSuccess(cacheSecretToken);
        }
    }
}
