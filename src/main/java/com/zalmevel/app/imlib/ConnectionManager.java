/*
 * Keeps one process-wide connection status and tells registered listeners when it changes.
 * setConnectionStatus compares the new value with the stored one. Only a real change is logged and
 * posted to the main thread, where each listener in the list at that moment gets the old and the
 * new status.
 */
package com.zalmevel.app.imlib;

import com.zalmevel.app.imlib.callback.ConnectionStatusListener;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.MainHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionManager {
    public static final String TAG = "IM_SDK";
    /**
     * Starts as DISCONNECTED, so an early call that sets DISCONNECTED notifies nobody.
     */
    private static ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;

    /**
     * The copy-on-write list lets listeners register or unregister while a dispatch loop is
     * running; each loop walks the snapshot taken when it began.
     */
    private static final List<ConnectionStatusListener> sConnectionListeners = new CopyOnWriteArrayList<>();


    static void registerConnectionListener(ConnectionStatusListener connectionStatusListener) {
        sConnectionListeners.add(connectionStatusListener);
    }

    static void unregisterConnectionListener(ConnectionStatusListener connectionStatusListener) {
        sConnectionListeners.remove(connectionStatusListener);
    }

    static void setConnectionStatus(ConnectionStatus status) {
        onStatusChange(status);
    }

    private static void onStatusChange(ConnectionStatus newStatus) {
        final ConnectionStatus lastStatus = connectionStatus;
        // Equal statuses are dropped, so a repeated CONNECTED report fires listeners only once.
        if (lastStatus != newStatus) {
            dispatchConnectionStatus(lastStatus, newStatus);
            // Listeners read the captured last/new pair rather than this field, so a later change
            // made before the post runs does not alter what they receive.
            connectionStatus = newStatus;
        }
    }

    private static void dispatchConnectionStatus(final ConnectionStatus last, final ConnectionStatus status) {
        LogUtils.d(TAG, "dispatchConnectionStatus: " + status.name());
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sConnectionListeners.isEmpty()) {
                    for (ConnectionStatusListener l : sConnectionListeners) {
                        l.onChanged(last, status);
                    }
                }
            }
        });
    }

    static ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public static boolean isConnected() {
        return connectionStatus == ConnectionStatus.CONNECTED;
    }
}
