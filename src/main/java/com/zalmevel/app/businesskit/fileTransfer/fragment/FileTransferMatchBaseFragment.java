/*
 * Base for fragments shown inside the matching container: on attach it takes the shared transfer
 * helpers from its parent fragment, and it handles the Wi-Fi Direct receiver callbacks. The chain
 * runs from the parent as IFileTransferMatch to its IFileTransfer, then to the Wi-Fi Direct
 * handler and transfer manager, which are kept for subclasses. Each receiver callback only logs
 * its payload as JSON, prefixed with the manager's transfer type. The back press is handed to
 * IFileTransfer.
 */
package com.zalmevel.app.businesskit.fileTransfer.fragment;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;

import com.google.gson.Gson;
import com.zalmevel.app.businesskit.fileTransfer.broadcast.WiFiDirectBroadcastReceiver;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransfer;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransferMatch;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferLog;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferManager;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferWiFiDirectHandler;

/**
 * @Des: 匹配相关的fragment基类，做共性部分
 */
public class FileTransferMatchBaseFragment extends FileTransferSocketBaseFragment implements WiFiDirectBroadcastReceiver.WiFiDirectReceiverCallback {
    /**
     * 文件传输相关对外的接口
     */
    protected IFileTransferMatch iFileTransferMatch;
    /**
     * Filled in onAttach; if the parent is not an IFileTransferMatch or a link returns null they
     * stay null, so every use below checks first.
     */
    protected IFileTransfer iFileTransfer;
    protected FileTransferWiFiDirectHandler wifiDirectHandler;
    protected FileTransferManager fileTransferManager;

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    public void onAttach(Context iContext) {
        super.onAttach(iContext);
        //handler需要从fileTransferMatchContainerFragment中获取
        if (getParentFragment() instanceof IFileTransferMatch) {
            iFileTransferMatch = (IFileTransferMatch) getParentFragment();
            if (iFileTransferMatch != null) {
                iFileTransfer = iFileTransferMatch.getIFileTransfer();
                if (iFileTransfer != null) {
                    wifiDirectHandler = iFileTransfer.getWiFiDirectHandler();
                    fileTransferManager = iFileTransfer.getFileTransferManager();
                }
            }
        }
    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList wifiP2pDeviceList) {
        // Logs only when both the manager, needed for the prefix, and the device list are present.
        if (fileTransferManager != null && wifiP2pDeviceList != null) {
            FileTransferLog.log(fileTransferManager.getFileTransferTypeForOnlyLog() + "onPeersAvailable结果为:" + new Gson().toJson(wifiP2pDeviceList.getDeviceList()));
        }
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
        if (fileTransferManager != null) {
            FileTransferLog.log(fileTransferManager.getFileTransferTypeForOnlyLog() + "onConnectionInfoAvailable结果为:" + new Gson().toJson(wifiP2pInfo));
        }
    }

    @Override
    public void onSelfDeviceAvailable(WifiP2pDevice wifiP2pDevice) {
        if (fileTransferManager != null) {
            FileTransferLog.log(fileTransferManager.getFileTransferTypeForOnlyLog() + "onSelfDeviceAvailable结果为:" + new Gson().toJson(wifiP2pDevice));
        }
    }

    @Override
    public boolean onBackClick() {
        // Returning true marks the back press as handled once IFileTransfer has taken it; without
        // one the superclass decides.
        if (iFileTransfer != null) {
            iFileTransfer.onBack();
            return true;
        }
        return super.onBackClick();
    }

    /**
     * Single-method callback, so a caller can pass a lambda to be told the Wi-Fi connection
     * succeeded.
     */
    public interface IGroupFormed {
        /**
         * wifi连接的回调，成功
         */
        void onCallback();
    }
}
