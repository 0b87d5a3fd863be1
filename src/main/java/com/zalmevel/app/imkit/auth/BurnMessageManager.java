package com.zalmevel.app.imkit.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalmevel.app.imkit.event.BurnCountEvent;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Burn-after-reading messages (des "1"): the ones on screen, their countdowns and their
 * destruction. Once a burn message has been read, its countdown (burnTimes, seconds) runs down one
 * second at a time; each tick is posted as a {@link BurnCountEvent}, and at zero an event with
 * isBurn = true tells the views to destroy it, which then report it burnt to the server.
 */
public class BurnMessageManager {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The burn messages opened on screen (not in search preview), oldest first. */
    private static final Map<String, UIMessage> sShowMessages = new LinkedHashMap<>();
    /** Countdowns running, by message id. */
    private static final Map<String, Runnable> sTimers = new LinkedHashMap<>();

    private BurnMessageManager() {
    }

    /**
     * The burn messages shown so far, newest first (a new list the caller may reorder).
     */
    public static synchronized List<UIMessage> getShowMessageList() {
        List<UIMessage> list = new ArrayList<>(sShowMessages.values());
        java.util.Collections.reverse(list);
        return list;
    }

    /**
     * Starts the countdown of a read burn message (once; a running countdown goes on) and keeps the
     * message as shown unless it is only previewed from search. callback (may be null) is told when
     * the countdown has started.
     */
    public static synchronized void getMessageBurnInfo(UIMessage message, Callback callback, boolean inSearchPreviewMode) {
        if (message == null || TextUtils.isEmpty(message.id) || !"1".equals(message.des)) {
            if (callback != null) {
                callback.onError(new ErrorMsg(-1, "not a burn message"));
            }
            return;
        }
        if (!inSearchPreviewMode) {
            sShowMessages.put(message.id, message);
        }
        if (!sTimers.containsKey(message.id) && !TextUtils.isEmpty(message.burnTimes)) {
            message.isOpenTimer = true;
            Runnable tick = new Runnable() {
                @Override
                public void run() {
                    long left = parse(message.burnTimes) - 1;
                    if (left <= 0) {
                        message.burnTimes = "0";
                        synchronized (BurnMessageManager.class) {
                            sTimers.remove(message.id);
                        }
                        EventBus.getDefault().post(new BurnCountEvent(message, true));
                    } else {
                        message.burnTimes = String.valueOf(left);
                        EventBus.getDefault().post(new BurnCountEvent(message, false));
                        MAIN.postDelayed(this, 1000);
                    }
                }
            };
            sTimers.put(message.id, tick);
            MAIN.postDelayed(tick, 1000);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Reports the messages of target destroyed to the IM server and forgets them.
     */
    public static void burnMessagesToServer(List<String> messageIds, ChatTarget target) {
        if (messageIds == null || messageIds.isEmpty() || target == null) {
            return;
        }
        synchronized (BurnMessageManager.class) {
            for (String id : messageIds) {
                sShowMessages.remove(id);
                Runnable timer = sTimers.remove(id);
                if (timer != null) {
                    MAIN.removeCallbacks(timer);
                }
            }
        }
        WeaverIMClient.getInstance().markMessageReadByIds(target, new ArrayList<>(messageIds), null, true);
    }

    private static long parse(String seconds) {
        try {
            return Long.parseLong(seconds.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
