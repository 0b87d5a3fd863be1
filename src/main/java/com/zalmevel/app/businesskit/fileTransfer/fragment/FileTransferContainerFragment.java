/*
 * Hosts the quick-transfer flow. It creates one FileTransferManager, hands it to the socket data
 * handler singleton, and swaps the child page among prepare, match and record in one container
 * view. When it is started with a scanned QR code, it joins the other device's Wi-Fi network,
 * connects as the receiving client and goes straight to matching; otherwise it opens on prepare.
 * Child pages use IFileTransfer to switch pages, collect records and go back. Going back from any
 * page other than prepare closes the sockets, clears shared transfer state and starts over with a
 * fresh manager.
 */
package com.zalmevel.app.businesskit.fileTransfer.fragment;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferRecord;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransfer;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferLog;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferManager;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferScheduleManager;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferSliceAssembleManager;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferSliceSplitManager;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferSocketDataHandler;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferWiFiDirectHandler;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 快传容器：持有传输管理器，在 准备 → 匹配 → 传输记录 三个页面间切换
 */
public class FileTransferContainerFragment extends BaseFragment implements IFileTransfer {

    public static final String FRAGMENT_TYPE_PREPARE = "FRAGMENT_TYPE_PREPARE";
    public static final String FRAGMENT_TYPE_MATCH_CONTAINER = "FRAGMENT_TYPE_MATCH_CONTAINER";
    public static final String FRAGMENT_TYPE_RECORD = "FRAGMENT_TYPE_RECORD";
    /** 扫到的快传二维码（FileTransferWifiConnectFragment.initQrCode），有则本端为客户端 */
    public static final String EXTRA_QR_CODE = "EXTRA_QR_CODE";

    /**
     * Replaced on every return to prepare, and the socket data handler is pointed at each new
     * instance so the two stay in step.
     */
    private FileTransferManager fileTransferManager;

    /**
     * Created lazily on first request and reused after that; it stays null while the fragment has
     * no context.
     */
    private FileTransferWiFiDirectHandler wiFiDirectHandler;

    /**
     * Records collected from child pages. The record page gets a copy, so later adds or clears
     * don't change a page that is already shown.
     */
    private final ArrayList<FileTransferRecord> recordList = new ArrayList<>();

    /**
     * The last page actually committed. It is null until the first switch, and onBack treats null
     * like the prepare page.
     */
    private String currentType;

    public static FileTransferContainerFragment newInstance() {
        return new FileTransferContainerFragment();
    }

    /**
     * An empty or null code falls back to the prepare page in onViewCreated.
     */
    public static FileTransferContainerFragment newInstance(String qrCode) {
        FileTransferContainerFragment fragment = new FileTransferContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_QR_CODE, qrCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_transfer_container_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileTransferManager = new FileTransferManager(requireActivity());
        // Set in onCreate, before any child page attaches, so incoming socket data has a manager
        // from the start.
        FileTransferSocketDataHandler.getInstance().setFileTransferManager(fileTransferManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String qrCode = getArguments() == null ? null : getArguments().getString(EXTRA_QR_CODE);
        // A parse or Wi-Fi error makes connectByQrCode return false, so a bad code lands on
        // prepare and not on an unconnected match page.
        if (!TextUtils.isEmpty(qrCode) && connectByQrCode(qrCode)) {
            switchFragment(FRAGMENT_TYPE_MATCH_CONTAINER);
        } else {
            switchFragment(FRAGMENT_TYPE_PREPARE);
        }
    }

    /**
     * 扫码端：连上对方热点，作为接收端以客户端连接对方的ServerSocket
     */
    private boolean connectByQrCode(String qrCode) {
        try {
            // The code must be a JSON object; optString returns an empty string for a missing
            // name, password or host instead of throwing.
            JSONObject json = new JSONObject(qrCode);
            WifiManager wifiManager = (WifiManager) requireContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration config = new WifiConfiguration();
            // Android expects the SSID and the WPA passphrase wrapped in double quotes when they
            // are given as plain text.
            config.SSID = "\"" + json.optString("name") + "\"";
            config.preSharedKey = "\"" + json.optString("password") + "\"";
            // addNetwork returns the new network id, which is enabled right away with a connection
            // attempt.
            wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
            // Marks this end as the receiver before it opens the client socket, which targets the
            // host read from the code.
            fileTransferManager.setFileTransferType("FILE_TRANSFER_TYPE_RECEIVE");
            fileTransferManager.setHostAddress(json.optString("host"));
            fileTransferManager.initClientSocket();
            return true;
        } catch (Exception e) {
            FileTransferLog.log("connectByQrCode e = " + e.getMessage());
            return false;
        }
    }

    @Override
    public FileTransferManager getFileTransferManager() {
        return fileTransferManager;
    }

    @Override
    public FileTransferWiFiDirectHandler getWiFiDirectHandler() {
        if (wiFiDirectHandler == null && getContext() != null) {
            wiFiDirectHandler = new FileTransferWiFiDirectHandler(getContext());
        }
        return wiFiDirectHandler;
    }

    @Override
    public void switchFragment(String type) {
        // Calls arriving from socket threads are re-posted to the main looper, because fragment
        // transactions must run there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> switchFragment(type));
            return;
        }
        Fragment fragment = null;
        if (TextUtils.equals(FRAGMENT_TYPE_PREPARE, type)) {
            fragment = FileTransferPrepareFragment.newInstance();
        } else if (TextUtils.equals(FRAGMENT_TYPE_MATCH_CONTAINER, type)) {
            fragment = FileTransferMatchContainerFragment.newInstance();
        } else if (TextUtils.equals(FRAGMENT_TYPE_RECORD, type)) {
            // Passes a copy so the record page keeps its list even after release clears this one.
            fragment = FileTransferRecordFragment.newInstance(new ArrayList<>(recordList));
        }
        // An unknown type is ignored, and so is a switch after the container has left its
        // activity, so currentType only changes when a page is really shown.
        if (fragment == null || !isAdded()) {
            return;
        }
        currentType = type;
        // Each switch replaces the previous page, tagged with its class name;
        // commitAllowingStateLoss lets a switch that was posted after state saving go through
        // instead of throwing.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_file_transfer_container, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void addFileTransferRecordList(ArrayList<FileTransferRecord> list) {
        if (list != null) {
            // Appends without removing duplicates; a null list is ignored.
            recordList.addAll(list);
        }
    }

    @Override
    public void clearFileTransferRecordList() {
        recordList.clear();
    }

    /**
     * 匹配完成（已切到传输记录页）：连接与记录留给传输记录页，不断开
     */
    @Override
    public void finishFragTag(boolean finish) {
        // Only logs: sockets and records are left in place for the record page.
        if (finish) {
            FileTransferLog.log("finishFragTag: 匹配完成，传输记录页保留连接");
        }
    }

    /**
     * 准备页返回时关闭页面，其余页面断开连接并回到准备页
     */
    @Override
    public void onBack() {
        // A null type means no page has been shown yet, and it is handled like prepare.
        if (currentType == null || FRAGMENT_TYPE_PREPARE.equals(currentType)) {
            release();
            finish();
            return;
        }
        backToPrepare();
    }

    private void backToPrepare() {
        release();
        // A new manager is needed because release closed the sockets of the old one.
        fileTransferManager = new FileTransferManager(requireActivity());
        FileTransferSocketDataHandler.getInstance().setFileTransferManager(fileTransferManager);
        switchFragment(FRAGMENT_TYPE_PREPARE);
    }

    /**
     * Also resets the split, assemble and schedule singletons, which outlive this fragment and
     * would otherwise carry state into the next session.
     */
    private void release() {
        if (fileTransferManager != null) {
            fileTransferManager.closeAllSocket();
        }
        recordList.clear();
        FileTransferSliceSplitManager.getInstance().restore();
        FileTransferSliceAssembleManager.getInstance().restore();
        FileTransferScheduleManager.getInstance().clearSchedule();
    }

    @Override
    public void onDestroy() {
        release();
        // Unhooks the singleton from this fragment's manager once the fragment is gone.
        FileTransferSocketDataHandler.getInstance().setFileTransferManager(null);
        super.onDestroy();
    }
}
