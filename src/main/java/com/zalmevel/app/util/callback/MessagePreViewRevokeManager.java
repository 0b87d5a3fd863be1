/*
 * Single process-wide registry of preview screens. Register and unregister are synchronized;
 * notify copies the list under the lock and calls listeners outside it, so a listener may
 * unregister itself in its callback without breaking the loop. Burn events reuse the withdrawal
 * path.
 */
package com.zalmevel.app.util.callback;

import java.util.ArrayList;
import java.util.List;

/** Tells the open preview screens that a message was withdrawn or burnt. */
public class MessagePreViewRevokeManager {

    private static final MessagePreViewRevokeManager INSTANCE = new MessagePreViewRevokeManager();

    private final List<OnMessagePreviewRevokeListener> listeners = new ArrayList<>();

    public static MessagePreViewRevokeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerPreViewRevokeListener(OnMessagePreviewRevokeListener listener) {
        // Null and repeated registrations are ignored, so each listener is called once per notify.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterPreViewRevokeListener(OnMessagePreviewRevokeListener listener) {
        // Removing a listener that was never registered does nothing.
        listeners.remove(listener);
    }

    /** Calls every registered screen with the withdrawn message's id. */
    public void notifyPreViewRevoke(String msgId) {
        List<OnMessagePreviewRevokeListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (OnMessagePreviewRevokeListener l : copy) {
            l.onPreviewRevoke(msgId);
        }
    }

    public void notifyPreViewBurnDestory(String msgId) {
        notifyPreViewRevoke(msgId);
    }
}
