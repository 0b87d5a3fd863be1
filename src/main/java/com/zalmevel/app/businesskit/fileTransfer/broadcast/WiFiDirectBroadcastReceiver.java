/*
 * Turns three Wi-Fi P2P system broadcasts into callback calls. Peer and connection changes trigger
 * asynchronous WifiP2pManager requests whose answers go to the callback, while a change of this
 * device is read straight from the intent. Other actions are ignored.
 */
package com.zalmevel.app.businesskit.fileTransfer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

/**
 * Wi-Fi 直连广播：对端列表、连接信息、本机设备变化时回调
 */
public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

    private final WifiP2pManager manager;

    private final WifiP2pManager.Channel channel;

    private final WiFiDirectReceiverCallback callback;

    public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, WiFiDirectReceiverCallback callback) {
        this.manager = manager;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a callback there is nowhere to deliver results, so every broadcast is dropped.
        if (intent == null || callback == null) {
            return;
        }
        String action = intent.getAction();
        if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            if (manager != null) {
                // The peer list comes back later through the channel, not within onReceive. With a
                // null manager, peer changes are ignored.
                manager.requestPeers(channel, callback::onPeersAvailable);
            }
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            if (manager != null) {
                // Also asynchronous. The info reports whether a group formed and whether this
                // device owns it.
                manager.requestConnectionInfo(channel, callback::onConnectionInfoAvailable);
            }
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            // The device comes from the broadcast extra and is passed on even when it is null.
            WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            callback.onSelfDeviceAvailable(device);
        }
    }

    /**
     * onReceive calls onSelfDeviceAvailable directly; the manager requests made in onReceive call
     * the other two.
     */
    public interface WiFiDirectReceiverCallback {

        void onPeersAvailable(WifiP2pDeviceList wifiP2pDeviceList);

        void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo);

        void onSelfDeviceAvailable(WifiP2pDevice wifiP2pDevice);
    }
}
