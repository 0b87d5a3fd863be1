/*
 * Hosts the hotspot side of Wi-Fi file-transfer pairing. Once the view exists, it gets the
 * WifiManager and requests location permission, plus nearby-Wi-Fi permission on Android 13+. One
 * second later it starts a local-only hotspot. On Android 11+, a started hotspot's SSID,
 * passphrase and IP address go into a JSON payload shown as a QR code for the peer to scan. A
 * further second later, the shared fileTransferManager opens its server socket. The hotspot
 * reservation is kept in a field and closed when the view is gone or the socket reports an error;
 * a returned peer user info moves the flow to the person list.
 */
package com.zalmevel.app.businesskit.fileTransfer.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserInfo;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferLog;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferWifiConnectFragment extends FileTransferMatchBaseFragment {
    /**
     * Loaded when the fragment is constructed; initQrCode checks it for null before generating the
     * QR bitmap.
     */
    private final IScanService scanService = EmobileServiceLoader.load(IScanService.class);
    private ImageView ivQrCode;
    private WifiManager wifiManager;
    private ProgressBar pbLoading;
    /**
     * Holds the running local-only hotspot. It is released when the hotspot is reopened, when the
     * view is gone after start, and on the first socket error.
     */
    private WifiManager.LocalOnlyHotspotReservation reservation;
    /**
     * Together with passPhrase and ssid, filled in onStarted on Android 11+ and read by
     * initQrCode, which needs all three to be non-empty.
     */
    private String ipAddress;
    private String passPhrase;
    private String ssid;

    public FileTransferWifiConnectFragment() {
    }

    public static FileTransferWifiConnectFragment newInstance() {
        return new FileTransferWifiConnectFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_transfer_wifi_connect_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters here. The QR step writes into views found by initView, and the permission
        // callback returns early if wifiManager was not set before initHotSpot runs.
        super.onViewCreated(view, savedInstanceState);
        initView(view);//初始化页面
        initWifiManager();//获取wifiManager
        initHotSpot();//开启热点
    }

    private void initView(View view) {
        if(view == null){
            return;
        }
        pbLoading =view.findViewById(R.id.pb_loading);
        ivQrCode =view.findViewById(R.id.iv_qr_code);
        TextView tvHint = view.findViewById(R.id.tv_hint);
        TextView tvWiFiName = view.findViewById(R.id.tv_wifi_name);
        TextView tvWiFiPwd = view.findViewById(R.id.tv_wifi_pwd);
        // The hint asks the peer to pick the opposite role: a sending end tells them to choose
        // receive, and any other role tells them to choose send.
        if(fileTransferManager.isSendingEnd()){
            tvHint.setText(LanguageUtil.getTextFromId("248472","请对方打开文件传输，点击我要接收进行扫码自动连接"));
        }else{
            tvHint.setText(LanguageUtil.getTextFromId("243184","请对方打开文件传输，点击我要发送进行扫码自动连接"));
        }
    }
    private void initWifiManager() {
        // If the fragment is detached, wifiManager stays null and openHotSpot later does nothing.
        if(getActivity() != null && getActivity().getApplicationContext() != null){
            wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    private void initHotSpot() {
        // Both roles open the same hotspot. With no manager, or a manager that is neither sending
        // nor receiving, nothing starts.
        if(fileTransferManager != null){
            if(fileTransferManager.isSendingEnd()){//发送端
                openHotSpot();
            }else if(fileTransferManager.isReceivingEnd()){//接受端
                openHotSpot();
            }

        }
    }

    private void openHotSpot() {
        new EMobilePermission()
                .setRemindMsg(LanguageUtil.getTextFromId("243191","文件传输需要您授权WiFi和定位权限"))
                .setContext(this).setPermission(obtainServerPermission()).setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        // A null manager makes the granted-permission path a silent no-op.
                        if (wifiManager == null) {
                            return;
                        }
                        // Permissions are checked again directly before touching the hotspot API.
                        // Android 13+ requires both location and nearby-Wi-Fi devices; older
                        // versions need location only. If either is missing, the method returns
                        // without a message.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    || ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.NEARBY_WIFI_DEVICES) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                        } else {
                            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                        }
                        // Below Android 8.0 nothing is started, and the spinner keeps showing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Releases a hotspot left from an earlier call so the field only ever
                            // refers to the reservation about to be requested.
                            if (reservation != null) {
                                reservation.close();
                                reservation = null;
                            }
                            // The start is deferred by 1000 ms on a Handler bound to the current
                            // thread's looper. The runnable re-checks attachment and location
                            // permission, because the fragment may have left in the meantime.
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(getActivity() == null || getView() == null){
                                        return;
                                    }
                                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    try {
                                        // Callbacks arrive through a new Handler on the same
                                        // thread, so the field updates below run on that thread.
                                        wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                                            @Override
                                            public void onStarted(WifiManager.LocalOnlyHotspotReservation mReservation) {
                                                super.onStarted(mReservation);
                                                // If the view was destroyed while the hotspot was
                                                // starting, the reservation is closed at once and
                                                // never stored.
                                                if (getView() == null) {
                                                    mReservation.close();
                                                    return;
                                                }
                                                // 启动热点成功
                                                reservation = mReservation;
                                                // Before Android 11 the reservation is stored, but
                                                // no credentials are read, no QR code is drawn and
                                                // no server socket is opened.
                                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                                                    SoftApConfiguration softApConfiguration = reservation.getSoftApConfiguration();
                                                    ssid = softApConfiguration.getSsid();
                                                    passPhrase = softApConfiguration.getPassphrase();
                                                    ipAddress = FileTransferUtils.getLocalOnlyHotspotIpAddress();
                                                    initQrCode();
                                                    // The server socket starts 1000 ms after the QR
                                                    // code. If the view is gone by then, the hotspot is
                                                    // closed here, because without a socket no error
                                                    // callback will ever close it.
                                                    new android.os.Handler().postDelayed(() -> {
                                                        if (getView() == null) {
                                                            // Left before the server socket opened, so no socket error will close the hotspot.
                                                            mReservation.close();
                                                            reservation = null;
                                                            return;
                                                        }
                                                        startServerSocket();//开启Server监听
                                                    }, 1000);
                                                }
                                            }

                                            @Override
                                            public void onFailed(int reason) {
                                                super.onFailed(reason);
                                                //启动热点失败
                                                FileTransferLog.log("startLocalOnlyHotspot onFailed:" + reason);
                                            }

                                            @Override
                                            public void onStopped() {
                                                super.onStopped();
                                                FileTransferLog.log("startLocalOnlyHotspot onStopped");
                                            }
                                        }, new Handler());
                                    } catch (Exception e) {
                                        // Exceptions from requesting the hotspot are logged and
                                        // swallowed, leaving the screen in its loading state.
                                        FileTransferLog.log("startLocalOnlyHotspot Exception :" + e.toString());
                                        e.printStackTrace();

                                    }

                                }


                            }, 1000);
                        }
                    }

                    @Override
                    public void onAtLeastOneDeny(String... deniedPermissions) {
                        // If any permission is denied, the user sees a toast and no hotspot is
                        // requested.
                        AppToast.toastShort(LanguageUtil.getTextFromId("243191","文件传输需要您授权WiFi和定位权限"));
                    }
                }).request();
    }


    private void initQrCode() {
        // Runs only when ssid, passphrase and IP are all non-empty; otherwise the spinner stays
        // and no QR code appears.
        if(!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(passPhrase) && !TextUtils.isEmpty(ipAddress) ){
            FileTransferLog.log("WIFI热点的名称为:"+ssid);

            //创建json对象，存放ip、port、password、style
            JSONObject jsonObject = new JSONObject();
            // Builds a payload such as
            // {"port":52330,"password":…,"style":1,"host":…,"name":ssid,"user":{"uid":…,"cid":…,"name":…}}
            // for the scanning peer.
            try {
                jsonObject.put("port", 52330);
                jsonObject.put("password", passPhrase);
                jsonObject.put("style", 1);
                jsonObject.put("host", ipAddress);
                jsonObject.put("name",ssid);
                //添加user
                JSONObject userJson = new JSONObject();
                String cid = LoginClient.getLoginCid();
                String uid = LoginClient.getLoginUid();
                userJson.put("uid", uid);
                userJson.put("cid", cid);
                // The user's display name is added only when uid and cid are both non-empty and
                // the cached detail has a non-empty name; uid and cid are put even when empty or
                // null.
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(cid)) {
                    UserInfo userInfo = AppCache.getCachedUserDetail(cid, uid);
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                        userJson.put("name", userInfo.getName());
                    }
                }
                jsonObject.put("user", userJson);
                //使用json字符串生成二维码
                if (scanService != null) {
                    Bitmap bitmap = scanService.generateBitmap(jsonObject.toString());
                    // A null bitmap leaves the spinner showing and the image empty.
                    if (bitmap != null) {
                        ivQrCode.setImageBitmap(bitmap);
                        pbLoading.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                // A JSON error is rethrown unchecked rather than handled, so it propagates to the
                // hotspot callback.
                throw new RuntimeException(e);
            }
        }
    }
    private void startServerSocket() {
        if(fileTransferManager != null){
            // The callback is registered before the socket is initialised, so errors raised during
            // setup reach it.
            fileTransferManager.setSocketExceptionCallback(new SocketExceptionCallback() {
                @Override
                public void onErrorMsg(int errorCode, String msg) {
                    FileTransferLog.log("=====onErrorMsg====msg=" + msg);
                    // The first error closes the hotspot and unregisters this callback. If the
                    // reservation is already null, the callback stays registered and only logs.
                    if (reservation != null) {
                        reservation.close();
                        reservation = null;
                        fileTransferManager.setSocketExceptionCallback(null);
                    }
                }
            });
            fileTransferManager.initServerSocket();
        }

    }

    /**
     * Returns the same permission set that onAllGrant re-checks for each SDK level.
     */
    private String[] obtainServerPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_FINE_LOCATION};
        } else {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }
    }


    /**
     * Lets fileTransferManager report socket failures back to this fragment, with an error code
     * and message.
     */
    public static interface SocketExceptionCallback {
        public void onErrorMsg(int errorCode,String msg);
    }

    @Override
    public void onReturnUserInfo(FileTransferUserInfo userInfo) {
        super.onReturnUserInfo(userInfo);
        // A null user info is ignored; a non-null one moves on to the person list.
        if(userInfo != null){
            jumpPersonListFragment();
        }
    }

    private void jumpPersonListFragment() {
        // With no match host attached, the navigation is skipped.
        if(iFileTransferMatch != null){
            iFileTransferMatch.jumpPersonListFragment();
        }
    }
}
