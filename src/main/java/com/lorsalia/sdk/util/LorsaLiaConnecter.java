/*
 * Finds one Bluetooth LE device whose address, with the colons removed, equals a given device
 * number, connects to it over GATT, exchanges '#...$' text commands with it and reports events
 * through OnDevicesCallback. startScanBLE starts a scan that stops on the first match or after ten
 * seconds, and a match opens a GATT connection. The GATT and timer callbacks run off the handler's
 * thread and only post messages to serviceHandler, so callback delivery and most state changes
 * happen on the Looper thread of whoever first called getInstance. The whole process shares one
 * instance and its fields, and initBLE must succeed before scanning, because it sets the adapter.
 */
package com.lorsalia.sdk.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lorsalia.sdk.net.model.BatteryType;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 电子章的蓝牙连接器
 */
public class LorsaLiaConnecter {

    private static final String TAG = "QYSBluetoothConnecter";
    private static final String INTENT_EXTRA = "INTENT_EXTRA";
    /**
     * Service and characteristic UUIDs, compared case-insensitively in findService; the notify
     * characteristic found there is also the one every write goes to.
     */
    private static final String UUID_SERVER = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String UUID_NOTIFY = "0000ffe1-0000-1000-8000-00805f9b34fb";

    public static final String ACTION_RECEIVE_MESSAGE_FROM_DEVICE = "action.receive.message";
    public static final String ACTION_STOP_CONNECT = "action.stop.connect";
    public static final String ACTION_CONNECTED_ONE_DEVICE = "action.connected.one.device";
    public static final String ACTION_UPDATE_DEVICE_LIST = "action.update.device.list";

    /**
     * Message codes handled by serviceHandler.
     */
    private static final int WM_STOP_SCAN_BLE = 1;
    private static final int WM_BLE_CONNECTED = 2;
    private static final int WM_BLE_CONNECTED_STATE_CHANGE = 3;
    private static final int WM_RECEIVE_MSG_FROM_BLE = 4;
    private static final int WM_STOP_CONNECT = 5;
    private static final int WM_ChANNEL_ATTACHED = 6;
    private static final int WM_BLE_AUTO_RETRY_CONNECT = 7;
    private static final int WM_BLE_CAN_RECEVER = 8;
    private static final int WM_BLE_SEND_BATTERY = 9;

    /**
     * After connecting, the first battery request goes out after 1.5 s and then every 5 s; a scan
     * that finds nothing ends after 10 s.
     */
    private static final long BATTERY_DELAY_TIME = 1500; // 获取电量延时
    private static final long BATTERY_LOOP_TIME = 5 * 1000; // 获取电量间隔
    private static final long SCAN_TIME_OUT = 10 * 1000; // 扫描超时时间

    /**
     * Gates disconnect reporting: it is false from STATE_CONNECTED until 2 s after service
     * discovery, so drops in that window never reach onDevicesDisConnect.
     */
    private boolean canBleReceiveClose = true;
    /**
     * Time allowed for service discovery before the same device is reconnected.
     */
    private final long BLE_RETRY_TIME = 2000;

    public interface OnDevicesCallback {

        /**
         * 设备连接
         */
        void onDevicesConnect();

        /**
         * gatt服务绑定
         */
        void onChannelAttached();

        /**
         * 按压时间过长
         */
        void onLongPress();

        /**
         * 设备断开连接
         */
        void onDevicesDisConnect();

        /**
         * 剩余次数
         */
        void onReceiveLeftCount(int number);

        /**
         * 设备未找到
         */
        void onDevicesNotFind();

        /**
         * 电量低报警
         */
        void onReceiveBatteryLow();


        /**
         * 电量
         */
        void onBatteryPower(int power, BatteryType batteryType);
    }

    /**
     * Set only by the first getInstance call that passes a non-null context; later contexts are
     * ignored.
     */
    private static Context mContext;
    private BluetoothAdapter bleAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mBluetoothGattCharacteristic;
    private OnDevicesCallback mOnDevicesCallback;
    private static LorsaLiaConnecter instance;
    /**
     * True when no scan is running; the timeout message checks it so that a scan already stopped
     * does not report onDevicesNotFind.
     */
    private boolean isBleClosed = true;
    /**
     * Set only by onServicesDiscovered; the retry message and disconnect reporting both depend on
     * it.
     */
    private boolean isRealDeviceDiscovery; // 是否已经发现设备服务
    private BluetoothDevice mBluetoothDevice;

    private BatteryTimeTask mBatteryTimeTask;
    private Timer mBatteryTimer;

    /**
     * Set just before BATTERY_ORDER is written, so that only a reply to our own request is passed
     * to onBatteryPower.
     */
    private boolean requestBattery; // 是否已请求电量
    /**
     * Holds notification text until a chunk ending in '$' completes it.
     */
    private String mIncompleteOrder = "";// 不完整的指令
    private String mDeviceNo;
    /**
     * Firmware model prefixes; for these, a version tag above 201013 switches battery reports from
     * percent to level.
     */
    private String[] mDeviceVersionArray = {
            "4371",
            "4351"
    };
    private BatteryType mBatteryType = BatteryType.PERCENT;

    private LorsaLiaConnecter() {
    }

    /**
     * Returns the one shared instance and creates it on first use.
     */
    public static LorsaLiaConnecter getInstance(Context context) {
        if (instance == null) {
            instance = new LorsaLiaConnecter();
        }
        if (mContext == null) {
            mContext = context;
        }
        return instance;
    }

    /**
     * Returns false when the device lacks the BLE feature or no adapter is available; below API 18
     * the adapter is never fetched, so the result is false.
     */
    public boolean initBLE() {
        if (!mContext.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }

        BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bleAdapter = bluetoothManager.getAdapter();
        }

        if (bleAdapter == null) {
            return false;
        }

        return true;
    }

    /**
     * Resets the per-session flags and stores the callback and device number, then scans. The
     * device number must equal the address with its colons removed, and the match is
     * case-sensitive, e.g. "AA:BB:CC:DD:EE:FF" matches "AABBCCDDEEFF".
     */
    public void startScanBLE(String deviceNo, OnDevicesCallback callback) throws Exception {
        if (TextUtils.isEmpty(deviceNo)) {
            throw new Exception("Device number can not be empty");
        }
        isRealDeviceDiscovery = false;
        canBleReceiveClose = true;
        mOnDevicesCallback = callback;
        this.mDeviceNo = deviceNo;
        // Cleared before scanning so that the timeout message will report a miss.
        isBleClosed = false;
        // With no adapter or scanner, the state is kept but no scan or timeout starts.
        if (bleAdapter == null || bleAdapter.getBluetoothLeScanner() == null) {
            return;
        }
        bleAdapter.getBluetoothLeScanner().startScan(scanCallback);
        // Dropping any pending timeout means a new scan gets its own full 10 s.
        serviceHandler.removeMessages(WM_STOP_SCAN_BLE);
        serviceHandler.sendEmptyMessageDelayed(WM_STOP_SCAN_BLE, SCAN_TIME_OUT);
    }

    public void stopScanBLE() {
        // Marked closed first, so a pending timeout does nothing even when the scanner cannot be
        // reached.
        isBleClosed = true;
        if (bleAdapter == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (bleAdapter.getBluetoothLeScanner() == null) {
                return;
            }
            bleAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
    }

    private void stopScanBLEByTimeOut() {
        if (mOnDevicesCallback != null) {
            mOnDevicesCallback.onDevicesNotFind();
        }
        stopScanBLE();
    }

    public boolean isBleOpen() {
        if (bleAdapter == null) {
            return false;
        }
        return bleAdapter.isEnabled();
    }

    /**
     * Closes any existing GATT before opening a new one, and clears the discovery flag so that the
     * retry timer treats this link as not yet discovered; autoConnect is false, so this is a
     * direct attempt.
     */
    private void connect(final BluetoothDevice bluetoothDevice) {
        isRealDeviceDiscovery = false;
        disConnect();
        mBluetoothGatt = bluetoothDevice.connectGatt(mContext, false, mBluetoothGattCallback);
    }

    public void disConnect() {
        // disconnect and then close releases the GATT client; the null makes later writes return
        // false.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            Log.e(TAG, "disConnect");
        }
    }

    private boolean write(byte[] bytes) {
        boolean ret = false;
        if (mBluetoothGattCharacteristic == null) {
            return ret;
        }
        if (mBluetoothGatt == null) {
            return ret;
        }
        mBluetoothGattCharacteristic.setValue(bytes);
        ret = mBluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);
        return ret;
    }

    /**
     * Returns false until findService has set the characteristic; true means only that
     * writeCharacteristic accepted the write.
     */
    private boolean write(String str) {
        boolean ret = false;
        if (mBluetoothGattCharacteristic == null) {
            return ret;
        }
        if (mBluetoothGatt == null) {
            return ret;
        }
        mBluetoothGattCharacteristic.setValue(str);
        Log.i(TAG, "蓝牙--写入数据：" + str);
        ret = mBluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);
        return ret;
    }

    /**
     * Writes AREA_ENABLE and then LOCK, in that order, without checking either result.
     */
    public void lock() {
        write(QYSBluetoothConstants.AREA_ENABLE);
        write(QYSBluetoothConstants.LOCK);
    }

    /**
     * Fills USE_FORMAT's %s, so a count of 5 sends "#FTVRC8F=5$".
     */
    public void setLeftCount(int count) {
        write(String.format(QYSBluetoothConstants.USE_FORMAT, count));
    }

    /**
     * Older-API version of scanCallback, with the same matching and connect steps.
     */
    BluetoothAdapter.LeScanCallback bleScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (TextUtils.equals(mDeviceNo, device.getAddress().replace(":", ""))) {
                stopScanBLE();
                Log.d(TAG, String.format("connect(%s)", device.getAddress()));
                mBluetoothDevice = device;
                connect(device);
            }
        }
    };

    ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            if (TextUtils.equals(mDeviceNo, device.getAddress().replace(":", ""))) {
                // Stopping the scan before connecting keeps later results for the same device from
                // starting a second connection.
                stopScanBLE();
                Log.d(TAG, String.format("connect(%s)", device.getAddress()));
                mBluetoothDevice = device;
                connect(device);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        // A scan failure is not reported here; the 10 s timeout still fires onDevicesNotFind
        // because isBleClosed stays false.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Messages run one at a time on this handler's Looper, so the flag changes and callbacks below
     * do not interleave with each other.
     */
    @SuppressLint("HandlerLeak")
    Handler serviceHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case WM_STOP_SCAN_BLE: {
                    if (!isBleClosed) {
                        stopScanBLEByTimeOut();
                    }
                    break;
                }

                // Cancels any earlier timer so that reconnects do not pile up battery polling.
                case WM_BLE_CONNECTED: {
                    if (mOnDevicesCallback != null) {
                        mOnDevicesCallback.onDevicesConnect();
                    }

                    if (mBatteryTimer != null) {
                        mBatteryTimer.cancel();
                    }
                    mBatteryTimeTask = new BatteryTimeTask();
                    mBatteryTimer = new Timer();
                    mBatteryTimer.schedule(mBatteryTimeTask, BATTERY_DELAY_TIME, BATTERY_LOOP_TIME);

                    break;
                }

                // LONG_PRESS is checked on its own; the reply prefixes below form one else-if
                // chain, so each message fires at most one of those callbacks.
                case WM_RECEIVE_MSG_FROM_BLE: {
                    if (mOnDevicesCallback != null) {
                        String action = message.getData().getString(INTENT_EXTRA);
                        if (QYSBluetoothConstants.LONG_PRESS.equals(action)) {
                            mOnDevicesCallback.onLongPress();
                        }

                        if (action.startsWith(QYSBluetoothConstants.USE_DEVICE_LEFT_HEAD)) {
                            mOnDevicesCallback.onReceiveLeftCount(QYSBluetoothConstants
                                    .getLeftCount(action));
                        } else if (action.startsWith(QYSBluetoothConstants.BATTERY_RETURN)) {
                            // A reply of 12 characters or fewer is accepted, e.g. "#BN8XST=70$"
                            // (11) or "#BN8XST=100$" (12). A combined reply such as the one above
                            // arrives as a single '$'-ended piece and is skipped, leaving the
                            // request flag set.
                            if (requestBattery) { // 如果是我请求的电量
                                // 获取到电量 #HJF5FE$  #BN8XST=70
                                // 有时候返回 #BN8XST=70#FWVER=V4372.B.201014#POSTH=255,255$
                                // 需要过滤
                                if (action.length() <= 12) {
                                    requestBattery = false;
                                    mOnDevicesCallback.onBatteryPower(QYSBluetoothConstants
                                            .getPower(action), mBatteryType);
                                }
                            }

                        } else if (action.equals(QYSBluetoothConstants.BATTERY_LOW)) {
                            mOnDevicesCallback.onReceiveBatteryLow();
                        } else if (action.equals(QYSBluetoothConstants.USE_DEVICE_RECEIVE_SUCCESS)) {


                        } else if (action.startsWith(QYSBluetoothConstants.DEVICE_INFO)) {
                            // 判断是否是对应的设备型号，括号内版本号较新时电量按等级返回
                            try {
                                String info = action.replaceAll(QYSBluetoothConstants
                                        .DEVICE_INFO, "");
                                for (String deviceInfo : mDeviceVersionArray) {
                                    if (info.startsWith(deviceInfo)) {
                                        String versionTag = info.substring(info.indexOf("(") + 1,
                                                info.indexOf(")"));
                                        String[] infos = versionTag.split("\\.");
                                        if (infos.length > 1) {
                                            int version = Integer.parseInt(infos[1]);
                                            if (version > 201013) {
                                                mBatteryType = BatteryType.LEVEL;
                                            }
                                        }
                                        // Stops at the first matching model even when its version
                                        // does not qualify.
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                            }

                        }
                    }
                    break;
                }

                case WM_STOP_CONNECT: {
                    if (mOnDevicesCallback != null) {
                        // Disconnects are reported only after services were found on this link and
                        // the 2 s window has closed.
                        if (isRealDeviceDiscovery && canBleReceiveClose) { // 如果可以关闭，让外面连接
                            mOnDevicesCallback.onDevicesDisConnect();
                        }
                    }
                    break;
                }

                case WM_ChANNEL_ATTACHED: {
                    // AREA_DISABLE is written before the caller is told, and DEVICE_CONFIG after;
                    // the DEVICE_CONFIG reply sets mBatteryType as handled above. Nothing is
                    // written when no callback is registered.
                    if (mOnDevicesCallback != null) {
                        // 关闭红外感应器
                        write(QYSBluetoothConstants.AREA_DISABLE);
                        mOnDevicesCallback.onChannelAttached();
                        write(QYSBluetoothConstants.DEVICE_CONFIG);
                    }
                    break;
                }

                case WM_BLE_AUTO_RETRY_CONNECT: {
                    // Disconnect reporting is blocked before reconnecting, so the drop of the old
                    // link is hidden from the caller; this repeats each time a new link connects
                    // without discovering services.
                    if (!isRealDeviceDiscovery) {
                        // 没有成功回调
                        canBleReceiveClose = false;
                        connect(mBluetoothDevice);
                    }
                    break;
                }

                case WM_BLE_CAN_RECEVER: {
                    Log.e(TAG, " canBleReceiveClose time : " + System.currentTimeMillis());
                    canBleReceiveClose = true;
                    break;
                }

                case WM_BLE_SEND_BATTERY:
                    // The flag is set before the write so that the reply is accepted as our own.
                    requestBattery = true;
                    write(QYSBluetoothConstants.BATTERY_ORDER);
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    /**
     * Runs on a Bluetooth binder thread and only posts to serviceHandler.
     */
    private BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.e(TAG, "newState : " + newState + " time : " + System.currentTimeMillis());
            switch (newState) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    // Posted only while reporting is open; the handler then also checks that
                    // services were discovered.
                    if (canBleReceiveClose) {
                        serviceHandler.sendEmptyMessage(WM_STOP_CONNECT);
                    }
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    // Reporting is blocked, discovery is started, and a retry is queued for
                    // BLE_RETRY_TIME in case onServicesDiscovered never comes.
                    canBleReceiveClose = false;
                    // 若 2s 内未发现服务则重新连接
                    gatt.discoverServices();
                    serviceHandler.sendEmptyMessageDelayed(WM_BLE_AUTO_RETRY_CONNECT, BLE_RETRY_TIME);
                    break;
                // Connecting and disconnecting states close this GATT object directly.
                default:
                    gatt.disconnect();
                    gatt.close();
                    break;
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, // gatt
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // 解决不完整指令  比如连续广播后 一次性会发多个 命令。
            mIncompleteOrder += bytesToString(characteristic.getValue());
            String order;
            if (mIncompleteOrder.endsWith("$")) {
                String[] actions = mIncompleteOrder.split("\\$");
                mIncompleteOrder = "";
                for (int i = 0; i < actions.length; i++) {
                    if (actions[i].startsWith("#")) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        // Splitting removes the '$', so it is added back; the reply constants and
                        // their length check expect it.
                        order = actions[i] + (actions[i].endsWith("$") ? "" : "$");
                        Log.d(TAG, "蓝牙回调的信息：" + order);
                        bundle.putString(INTENT_EXTRA, order);
                        message.setData(bundle);
                        message.what = WM_RECEIVE_MSG_FROM_BLE;
                        serviceHandler.sendMessage(message);
                    }
                }
            } else {
                Log.d(TAG, "蓝牙回调的信息 印章命令不完整 : " + mIncompleteOrder);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.e(TAG, "onServicesDiscovered :  time : " + System.currentTimeMillis());
            // Cancelling the retry first keeps a late retry from reconnecting a working link.
            serviceHandler.removeMessages(WM_BLE_AUTO_RETRY_CONNECT);
            isRealDeviceDiscovery = true;
            serviceHandler.sendEmptyMessage(WM_BLE_CONNECTED);
            findService(gatt.getServices());
            // 2s 后才处理断开回调
            serviceHandler.sendEmptyMessageDelayed(WM_BLE_CAN_RECEVER, 2000);
        }
    };


    /**
     * Uses the first service matching UUID_SERVER and its first characteristic matching
     * UUID_NOTIFY; if none is found, the characteristic stays null and writes return false.
     */
    private void findService(List<BluetoothGattService> services) {
        this.mBluetoothGattCharacteristic = null;
        for (BluetoothGattService service : services) {
            if (service.getUuid().toString().equalsIgnoreCase(UUID_SERVER)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                    if (characteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY)) {
                        this.mBluetoothGattCharacteristic = characteristic;
                        break;
                    }
                }
                break;
            }
        }

        // The attach message is posted before notifications are turned on, but the handler runs it
        // later on its own thread.
        if (this.mBluetoothGattCharacteristic != null) {
            serviceHandler.sendEmptyMessage(WM_ChANNEL_ATTACHED);

            //notification
            mBluetoothGatt.setCharacteristicNotification(mBluetoothGattCharacteristic, true);
        }
    }

    /**
     * Turns each byte into one char, so ASCII bytes map to the same characters.
     */
    private static String bytesToString(byte[] b) {

        StringBuffer sb = new StringBuffer("");

        for (int i = 0; i < b.length; i++) {

            sb.append((char) b[i]);

        }

        return sb.toString();

    }

    /**
     * Stops the scan, closes the GATT, and drops the callback and the battery timer, which later
     * calls on a new session rebuild.
     */
    public void unRegistCallBack() {
        stopScanBLE();
        disConnect();
        if (mOnDevicesCallback != null) {
            mOnDevicesCallback = null;
        }
        if (mBatteryTimer != null) {
            mBatteryTimer.cancel();
        }
    }

    /**
     * Runs on the Timer thread and posts to serviceHandler, so that the flag change and the write
     * happen on the handler thread.
     */
    class BatteryTimeTask extends TimerTask {

        @Override
        public void run() {
            serviceHandler.sendEmptyMessage(WM_BLE_SEND_BATTERY);
        }
    }

}
