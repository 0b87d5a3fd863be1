/*
 * Runs Wi-Fi Direct matching. Once the view exists, it registers a receiver for peer, connection
 * and own-device changes and starts peer discovery. Only the first peer reported is asked to
 * connect, and a flag blocks further attempts until that one fails. When a group forms, the group
 * owner opens the server socket and the other side connects to the owner's address as a client.
 * Receiving the peer's user info moves the match container to the person list, and the receiver is
 * unregistered with the view.
 */
package com.zalmevel.app.businesskit.fileTransfer.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.fileTransfer.broadcast.WiFiDirectBroadcastReceiver;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * 同系统 wifi 连接：Wi-Fi 直连搜索附近设备，连接成组后组长开启 ServerSocket，组员连接组长
 */
public class FileTransferSearchNearbyFragment extends FileTransferMatchBaseFragment {

    private WiFiDirectBroadcastReceiver receiver;

    /**
     * Set before connect is called and cleared only on failure or a security exception, so after
     * one successful request no other peer is tried while this page lives.
     */
    private boolean connecting;

    public static FileTransferSearchNearbyFragment newInstance() {
        return new FileTransferSearchNearbyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_transfer_search_nearby_layout;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvHint = view.findViewById(R.id.tv_search_nearby_hint);
        tvHint.setText(LanguageUtil.getTextFromId("248403", "同系统wifi连接"));
        // Without a Wi-Fi Direct service there is nothing to discover, so the page stays a static
        // hint and no receiver is registered.
        if (wifiDirectHandler == null || wifiDirectHandler.getManager() == null) {
            return;
        }
        // The fragment itself is passed in as the listener for peer lists and connection info.
        receiver = new WiFiDirectBroadcastReceiver(wifiDirectHandler.getManager(), wifiDirectHandler.getChannel(), this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        requireContext().registerReceiver(receiver, filter);
        try {
            // With a null listener, discovery success or failure is not reported; results come
            // only through the peers-changed broadcast.
            wifiDirectHandler.getManager().discoverPeers(wifiDirectHandler.getChannel(), null);
        } catch (SecurityException e) {
            // Thrown when the needed runtime permission is missing; the page then never finds
            // peers.
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onPeersAvailable(WifiP2pDeviceList wifiP2pDeviceList) {
        super.onPeersAvailable(wifiP2pDeviceList);
        // Drops peer updates while an attempt is pending.
        if (connecting || wifiP2pDeviceList == null || wifiDirectHandler == null) {
            return;
        }
        // Only the first device is tried, because the loop body always ends with break.
        for (WifiP2pDevice device : wifiP2pDeviceList.getDeviceList()) {
            WifiP2pConfig config = new WifiP2pConfig();
            config.deviceAddress = device.deviceAddress;
            // Set before the call so a peers update that arrives during connect doesn't start a
            // second attempt.
            connecting = true;
            try {
                wifiDirectHandler.getManager().connect(wifiDirectHandler.getChannel(), config, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(int reason) {
                        // Clearing the flag lets the next peers update try again.
                        connecting = false;
                    }
                });
            } catch (SecurityException e) {
                connecting = false;
            }
            break;
        }
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
        super.onConnectionInfoAvailable(wifiP2pInfo);
        // Ignores updates until a group exists; a lost connection also arrives with groupFormed
        // false.
        if (wifiP2pInfo == null || !wifiP2pInfo.groupFormed || fileTransferManager == null) {
            return;
        }
        // The owner listens and the member connects to it, so the two devices take opposite roles.
        if (wifiP2pInfo.isGroupOwner) {
            fileTransferManager.initServerSocket();
        } else if (wifiP2pInfo.groupOwnerAddress != null) {
            fileTransferManager.setHostAddress(wifiP2pInfo.groupOwnerAddress.getHostAddress());
            fileTransferManager.initClientSocket();
        }
    }

    @Override
    public void onReturnUserInfo(com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserInfo userInfo) {
        super.onReturnUserInfo(userInfo);
        // Any non-null user info counts as a completed match.
        if (userInfo != null && iFileTransferMatch != null) {
            iFileTransferMatch.jumpPersonListFragment();
        }
    }

    @Override
    public void onDestroyView() {
        // The receiver exists only if Wi-Fi Direct was available in onViewCreated, and
        // unregistering one that was never registered throws.
        if (receiver != null) {
            requireContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }
}
