/*
 * Gets the Wi-Fi P2P system service once and opens a channel on the main looper with no disconnect
 * listener. Both stay null on devices without Wi-Fi Direct, which callers check through
 * getManager.
 */
package com.zalmevel.app.businesskit.fileTransfer.util;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pManager;

/**
 * Wi-Fi 直连句柄：持有 WifiP2pManager 与其 Channel，供匹配页面共用
 */
public class FileTransferWiFiDirectHandler {

    private final WifiP2pManager manager;

    private final WifiP2pManager.Channel channel;

    public FileTransferWiFiDirectHandler(Context context) {
        manager = (WifiP2pManager) context.getApplicationContext().getSystemService(Context.WIFI_P2P_SERVICE);
        // Uses the application context so the channel isn't tied to a single page.
        channel = manager != null ? manager.initialize(context.getApplicationContext(), context.getMainLooper(), null) : null;
    }

    public WifiP2pManager getManager() {
        return manager;
    }

    public WifiP2pManager.Channel getChannel() {
        return channel;
    }
}
