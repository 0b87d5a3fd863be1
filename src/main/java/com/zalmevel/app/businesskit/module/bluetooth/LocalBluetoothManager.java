/*
 * Wraps a BLE client library behind a lazily built singleton that searches for nearby devices,
 * connects to them, and reads, writes and subscribes to GATT characteristics, with results sent
 * through small callback interfaces. getInstance builds the client from the current or top
 * activity, and tries again on each call while the client is still null, so callers go through it
 * before any operation. A successful connection caches its GATT profile in a map keyed by device
 * id, and the service and characteristic lookups read only that cache. A disconnect, whether from
 * the status listener or from closeBLEConnection, removes the map entry. Search results pile up in
 * a list that each new search clears, and read data is returned as Base64 text.
 */
package com.zalmevel.app.businesskit.module.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Base64;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.zalmevel.app.businesskit.util.ScanRecordUtil;
import com.zalmevel.app.callkit.utils.AppLifecycleTracker;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalBluetoothManager {
    /**
     * Volatile so the unlocked null check in getInstance sees an instance fully published by
     * another thread.
     */
    private static volatile LocalBluetoothManager mInstance = null;
    private String TAG = LocalBluetoothManager.class.getSimpleName();
    private BluetoothFoundCallBack mBluetoothFoundCallBack;
    private BLECharacteristicValueChangeCallBack mBLECharacteristicValueChangeCallBack;
    /**
     * Captured once when the singleton is built; Android returns null here on hardware without
     * Bluetooth.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BLEAdapterStateChangeCallBack mBLEAdapterStateChangeCallBack;

    /**
     * 设备搜索到的结果
     */
    private ArrayList<SearchResult> mSearchResult = new ArrayList<>();
    /**
     * Volatile because getInstance checks it outside the lock and may rebuild it under the lock.
     */
    private volatile BluetoothClient mClient;
    /**
     * 锁存连接成功设备的相关信息
     */
    private Map<String, BleGattProfile> mConnectBleMap = new HashMap<>();
    /**
     * One listener shared by every device; createConnection registers it for a device only after
     * that device connects.
     */
    private final BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Because the map removal is part of the condition, only a device still cached fires
            // the callback, so a device already dropped by closeBLEConnection is not reported as
            // disconnected a second time.
            if (status == com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED
                    && mConnectBleMap.remove(mac) != null && mBluetoothConnectCallBack != null) {
                mBluetoothConnectCallBack.onDeviceConnect(false, mac);
            }
        }
    };
    /**
     * A single app-wide listener for connect and disconnect events, replaced by
     * onBLEConnectionStateChange.
     */
    private BluetoothConnectCallBack mBluetoothConnectCallBack;
    /**
     * 当前蓝牙是否打开
     */
    private boolean isOpenBlueTooth = false;

    /**
     * Builds the client from the current activity, falling back to the lifecycle tracker's top
     * activity. Any exception is only printed, so mClient then stays null until getInstance
     * tries again.
     */
    private LocalBluetoothManager() {
        createClient();
    }

    /**
     * Prefers the activity known to AppActivityManager and only asks the lifecycle tracker when
     * that is null.
     */
    private void createClient() {
        try {
            Activity topActivity = null;
            if (AppActivityManager.getInstance().getCurrentActivity() != null) {
                topActivity = AppActivityManager.getInstance().getCurrentActivity();
            } else {
                topActivity = AppLifecycleTracker.getTopActivity();
            }
            mClient = new BluetoothClient(topActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking for the instance, then the same pattern for the client, so one call
     * can both create the manager and repair a client that failed earlier.
     */
    public static LocalBluetoothManager getInstance() {
        if (mInstance == null) {
            synchronized (LocalBluetoothManager.class) {
                if (mInstance == null) {
                    mInstance = new LocalBluetoothManager();
                }
            }
        }
        // The constructor's createClient may have thrown and left the client null, so it is
        // rebuilt here under the class lock.
        if (mInstance.mClient == null) {
            synchronized (LocalBluetoothManager.class) {
                if (mInstance.mClient == null) {
                    mInstance.createClient();
                }
            }
        }
        return mInstance;
    }

    public void init() {

    }

    /**
     * Localized text looked up by its text id, with the built-in string as fallback.
     */
    public String getCloseText() {
        return LanguageUtil.getTextFromId("208673", "未开启蓝牙权限");
    }

    public boolean isOpenBlueTooth() {
        return isOpenBlueTooth;
    }

    /**
     * Its shown writer is onAdapterStateChange; nothing here reads the adapter to set it.
     */
    public void setOpenBlueTooth(boolean openBlueTooth) {
        isOpenBlueTooth = openBlueTooth;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * 开始搜寻附近的蓝牙外围设备
     * //@params services 未使用
     * //@params allowDuplicatesKey 是否允许重复上报同一设备。 如果设为 true，则会重复上报同一设备
     * //@params interval 未使用
     */
    public void startBluetoothDevicesDiscovery(String[] services, int interval, boolean allowDuplicatesKey) {
        // Found devices are per search, and getFoundDevices hands out this same list, so holders
        // of it see it emptied here.
        mSearchResult.clear();
        // The library runs these phases in order: a 3000 ms LE scan done three times, a 5000 ms
        // classic scan, then a 2000 ms LE scan, about 9000 + 5000 + 2000 = 16000 ms in all.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(3000, 3).
                        searchBluetoothClassicDevice(5000).
                        searchBluetoothLeDevice(2000).build();
        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {

            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                // The address is stored before duplicate filtering, so a matching device is
                // recorded even on repeated reports.
                if (device != null && !TextUtils.isEmpty(device.getName()) && device.getName().equals("BLEProof")) {
                    Constants.mBlueDeviceId = device.getAddress();
                }

                AppLog.i(TAG, device.getName() + "--" + (device.getAddress()));
                // contains relies on SearchResult equality. With allowDuplicatesKey false, a
                // repeat is dropped before the callback. With true, it is added and reported
                // again, so the list can hold the same device more than once.
                if (!allowDuplicatesKey && mSearchResult.contains(device)) {
                    return;
                }
                mSearchResult.add(device);
                if (mBluetoothFoundCallBack != null) {
                    mBluetoothFoundCallBack.onDeviceFound(device);
                }
            }

            @Override
            public void onSearchStopped() {

            }

            @Override
            public void onSearchCanceled() {

            }
        });
    }

    /**
     * <p/>
     * 停止搜寻附件的蓝牙外围设备
     */
    public void stopBluetoothDevicesDiscovery() {
        if (mClient != null) {
            mClient.stopSearch();
        }
    }


    /**
     * 连接低功耗蓝牙设备
     *
     * @params deviceId String 蓝牙设备id
     */
    public void createConnection(final String deviceId, final BLECommonCallBack callBack) {
        try {
            // Two connect retries with a 5000 ms timeout each, and the same for service discovery,
            // all handled inside the library before onResponse runs once.
            BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(2)
                    .setConnectTimeout(5000)
                    .setServiceDiscoverRetry(2)
                    .setServiceDiscoverTimeout(5000).build();

            mClient.connect(deviceId, options, new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile data) {
                    // A code of 0 is the library's success code, as in the read, write and notify
                    // handlers below.
                    if (code == 0) {
                        // The cached profile is what getBLEDeviceServices and
                        // getBLEDeviceCharacteristics return later.
                        mConnectBleMap.put(deviceId, data);
                        // Registered only on success, so status events, and the map removal they
                        // trigger, come only for devices that connected.
                        mClient.registerConnectStatusListener(deviceId, mConnectStatusListener);
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                        if (mBluetoothConnectCallBack != null) {
                            mBluetoothConnectCallBack.onDeviceConnect(true, deviceId);
                        }
                    } else {
                        // Drops any profile left from an earlier connection to the same id, so
                        // lookups return null after a failed reconnect.
                        mConnectBleMap.remove(deviceId);
                        if (callBack != null) {
                            callBack.onFail();
                        }
                        if (mBluetoothConnectCallBack != null) {
                            mBluetoothConnectCallBack.onDeviceConnect(false, deviceId);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting the connect gets the same failure reporting as a
            // failed response.
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFail();
            }
            if (mBluetoothConnectCallBack != null) {
                mBluetoothConnectCallBack.onDeviceConnect(false, deviceId);
            }
        }
    }

    /**
     * 断开与低功耗蓝牙设备的连接
     *
     * @params deviceId String 蓝牙设备id
     */
    public void closeBLEConnection(String deviceId) {
        // A null or empty id is ignored completely, with no disconnect and no callback.
        if (!TextUtils.isEmpty(deviceId)) {
            // Removing before disconnect makes the status listener's removal return null, so only
            // the callback below reports this drop.
            mConnectBleMap.remove(deviceId);
            mClient.disconnect(deviceId);
            if (mBluetoothConnectCallBack != null) {
                // Fires even when the device was never connected, since the removal result is not
                // checked.
                mBluetoothConnectCallBack.onDeviceConnect(false, deviceId);
            }
        }
    }

    /**
     * 设置蓝牙连接状态的变化回调
     *
     * @params callback BluetoothConnectCallBack 连接状态回调
     */
    public void onBLEConnectionStateChange(BluetoothConnectCallBack callback) {
        // Replaces any earlier listener; passing null stops connection events.
        mBluetoothConnectCallBack = callback;
    }

    /**
     * 获取蓝牙设备所有服务(service)
     *
     * @params deviceId String 蓝牙设备id
     */
    public BleGattProfile getBLEDeviceServices(String deviceId) {
        // Comes only from the cache, so a device that never connected or has since dropped gives
        // null.
        if (!TextUtils.isEmpty(deviceId)) {
            return mConnectBleMap.get(deviceId);
        }
        return null;
    }

    /**
     * 获取蓝牙设备某个服务中所有特征值(characteristic)
     *
     * @params deviceId   String 蓝牙设备id
     * @params serviceUuid String 服务id
     */
    public BleGattService getBLEDeviceCharacteristics(String deviceId, String serviceUuid) {
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(serviceUuid)) {
            BleGattProfile profile = mConnectBleMap.get(deviceId);
            if (profile != null) {
                // UUID.fromString throws IllegalArgumentException on a malformed id, and nothing
                // here catches it.
                return profile.getService(UUID.fromString(serviceUuid));
            }
        }
        return null;
    }

    //-------------------------读写操作-------------------------------------


    /**
     * 读取低功耗蓝牙设备的特征值，以 base64 字符串返回
     *
     * @params deviceId           String 蓝牙设备id
     * @params serviceUuid        String 服务id
     * @params characteristicUuid String 特征值id
     */
    public void readCharacteristic(String deviceId, String serviceUuid, String characteristicUuid, BLECommonDataCallBack callBack) {
        // Both UUIDs are parsed before the request, so a malformed id throws to the caller and no
        // callback runs.
        mClient.read(deviceId, UUID.fromString(serviceUuid), UUID.fromString(characteristicUuid), new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                if (code == 0) {
                    // If the library returns no data, success is still reported, with an empty
                    // string.
                    String content = "";
                    if (data != null) {
                        AppLog.i("readCharacteristic", new String(data));
                        // Base64.DEFAULT wraps lines and ends with a newline, so 3 bytes become 4
                        // characters plus a trailing newline.
                        content = base64Byte2String(data);
                    }
                    if (callBack != null) {
                        callBack.onSuccess(content);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFail();
                    }
                }
            }
        });
    }


    /**
     * 向低功耗蓝牙设备特征值中写入二进制数据
     *
     * @params deviceId           String 蓝牙设备id
     * @params serviceUuid        String 服务id
     * @params characteristicUuid String 特征值id
     * @params value              byte[] 写入的数据
     */
    public void writeCharacteristic(String deviceId, String serviceUuid, String characteristicUuid, byte[] value, BLECommonCallBack callBack) {
        // Takes raw bytes; text in Base64 can first be turned into bytes with
        // base64String2ByteFun.
        mClient.write(deviceId, UUID.fromString(serviceUuid), UUID.fromString(characteristicUuid), value, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFail();
                    }
                }
            }
        });
    }

    /**
     * 启用低功耗蓝牙设备特征值变化时的 notify 功能，订阅特征值。
     *
     * @params deviceId           String 蓝牙设备id
     * @params serviceUuid        String 服务id
     * @params characterUUID String 特征值id
     */
    public void notify(final String deviceId, String serviceUuid, final String characterUUID, BLECommonCallBack callBack) {
        // onResponse reports whether the subscription itself worked; onNotify then fires for each
        // value change until unnotify.
        mClient.notify(deviceId, UUID.fromString(serviceUuid), UUID.fromString(characterUUID), new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                if (mBLECharacteristicValueChangeCallBack != null) {
                    // The characteristic id is the caller's string as given, while the service id
                    // comes from the library's UUID in Java's lowercase form.
                    mBLECharacteristicValueChangeCallBack.onCallBack(deviceId, service.toString(), characterUUID.toString(), value);
                }
            }

            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFail();
                    }
                }
            }
        });
    }

    /**
     * Turns off notify for one characteristic, as notify turned it on.
     */
    public void unnotify(String deviceId, String serviceUuid, String characterUUID, BLECommonCallBack callBack) {
        // Only stops the subscription; the value-change callback stays set for other subscribed
        // characteristics.
        mClient.unnotify(deviceId, UUID.fromString(serviceUuid), UUID.fromString(characterUUID), new BleUnnotifyResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFail();
                    }
                }
            }
        });
    }

    /** Ids of the devices connected now. */
    public List<String> getConnectedDeviceIds() {
        // Returns a snapshot copy, so callers can't change the cache and later connects don't show
        // up in it.
        return new ArrayList<>(mConnectBleMap.keySet());
    }

    public List<SearchResult> getFoundDevices() {
        // Returns the live list, not a copy, so the next search clears it.
        return mSearchResult;
    }

    public void setBluetoothFoundCallBack(BluetoothFoundCallBack bluetoothFoundCallBack) {
        this.mBluetoothFoundCallBack = bluetoothFoundCallBack;
    }

    public void setBLECharacteristicValueChangeCallBack(BLECharacteristicValueChangeCallBack BLECharacteristicValueChangeCallBack) {
        this.mBLECharacteristicValueChangeCallBack = BLECharacteristicValueChangeCallBack;
    }

    public void setBLEAdapterStateChangeCallBack(BLEAdapterStateChangeCallBack bLEAdapterStateChangeCallBack) {
        this.mBLEAdapterStateChangeCallBack = bLEAdapterStateChangeCallBack;
    }

    /**
     * The flag is set before the listener runs, so isOpenBlueTooth already reports the new state
     * inside onOpen or onClose.
     */
    public void onAdapterStateChange(boolean isEnable) {
        setOpenBlueTooth(isEnable);
        if (mBLEAdapterStateChangeCallBack != null) {
            if (isEnable) {
                mBLEAdapterStateChangeCallBack.onOpen();
            } else {
                mBLEAdapterStateChangeCallBack.onClose();
            }
        }
    }

    /**
     * Returns null for null input and for any exception while building, so callers must check the
     * result.
     */
    public JSONObject getJSONObjectFromSearchResult(SearchResult searchResult) {
        JSONObject deviceJson = null;
        if (searchResult != null) {
            try {
                BluetoothDevice device = searchResult.device;
                deviceJson = new JSONObject();
                // Both name and localName take the device name; the scan record is not used for
                // localName.
                deviceJson.put("name", device.getName());
                deviceJson.put("deviceId", device.getAddress());
                deviceJson.put("RSSI", searchResult.rssi);
                deviceJson.put("localName", device.getName());
                ScanRecordUtil scanRecordUtil = null;
                if (searchResult.scanRecord != null) {
                    // The advertised service list is added only when the scan record parses and
                    // has UUIDs; if every entry is null, an empty array is still added.
                    scanRecordUtil = ScanRecordUtil.parseFromBytes(searchResult.scanRecord);
                    if (scanRecordUtil != null) {
                        List<ParcelUuid> uuids = scanRecordUtil.getServiceUuids();
                        if (uuids != null && uuids.size() > 0) {
                            JSONArray advertisServiceUUIDs = new JSONArray();
                            for (int i = 0; i < uuids.size(); i++) {
                                ParcelUuid uuid = uuids.get(i);
                                if (uuid != null && uuid.getUuid() != null) {
                                    advertisServiceUUIDs.put(uuid.getUuid().toString());
                                }
                            }
                            deviceJson.put("advertisServiceUUIDs", advertisServiceUUIDs);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return deviceJson;
    }

    /**
     * base64 字符串转 byte 数组
     */
    public byte[] base64String2ByteFun(String str) {
        // DEFAULT decoding accepts the line breaks that base64Byte2String adds, so the two
        // round-trip; malformed input throws IllegalArgumentException.
        return Base64.decode(str, Base64.DEFAULT);
    }

    /**
     * byte 数组转 base64 字符串
     */
    public String base64Byte2String(byte[] buffer) {
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 监听蓝牙打开关闭回调
     */
    public interface BLEAdapterStateChangeCallBack {
        /**
         * Called from onAdapterStateChange with true.
         */
        void onOpen();

        void onClose();
    }

    /**
     * 搜索回调
     */
    public interface BluetoothFoundCallBack {
        /**
         * Called once per reported device, subject to the duplicate rule in
         * startBluetoothDevicesDiscovery.
         */
        void onDeviceFound(SearchResult searchResult);
    }

    /**
     * 连接回调
     */
    public interface BluetoothConnectCallBack {
        /**
         * isConnect is false for a failed connect, a dropped link or an explicit close alike.
         */
        void onDeviceConnect(boolean isConnect, String deviceId);
    }

    /**
     * 蓝牙设备特征值变化时的回调函数
     */
    public interface BLECharacteristicValueChangeCallBack {
        /**
         * value holds the raw notified bytes, not Base64 text.
         */
        void onCallBack(String deviceId, String serviceId, String characteristicId, byte[] value);
    }

    /**
     * Result of connect, write, notify and unnotify requests; onFail carries no library code.
     */
    public interface BLECommonCallBack {
        void onSuccess();

        void onFail();
    }

    public interface BLECommonDataCallBack {
        /**
         * data is the Base64 text of the characteristic value, empty when the read returned
         * nothing.
         */
        void onSuccess(String data);

        void onFail();
    }

}
