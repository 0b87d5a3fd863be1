// Stand-in for the BluetoothKit BLE library client, over the platform Bluetooth API.
package com.inuker.bluetooth.library;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * BLE client: searches with the LE scanner for the request's total duration, connects with GATT
 * (discovering services), and reads, writes, subscribes to and unsubscribes from
 * characteristics. Code 0 is success, -1 failure. Callbacks run on the main thread.
 */
@SuppressLint("MissingPermission")
public class BluetoothClient {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private ScanCallback scanCallback;
    private SearchResponse searchResponse;
    private Runnable searchEnd;

    private static final class Connection {
        BluetoothGatt gatt;
        BleConnectResponse connectResponse;
        final Map<UUID, BleReadResponse> reads = new HashMap<>();
        final Map<UUID, BleWriteResponse> writes = new HashMap<>();
        final Map<UUID, BleNotifyResponse> notifies = new HashMap<>();
    }

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Runs one LE scan for the request's total duration, while BluetoothKit runs the request's
     * search tasks in turn, which may include classic discovery.
     */
    public void search(SearchRequest request, SearchResponse response) {
        stopScan();
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        searchResponse = response;
        response.onSearchStarted();
        if (scanner == null) {
            searchResponse = null;
            response.onSearchStopped();
            return;
        }
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                response.onDeviceFounded(new SearchResult(result.getDevice(), result.getRssi(), record));
            }
        };
        scanner.startScan(scanCallback);
        searchEnd = () -> {
            stopScan();
            SearchResponse r = searchResponse;
            searchResponse = null;
            if (r != null) {
                r.onSearchStopped();
            }
        };
        handler.postDelayed(searchEnd, request.totalDuration());
    }

    private void stopScan() {
        if (searchEnd != null) {
            handler.removeCallbacks(searchEnd);
            searchEnd = null;
        }
        BluetoothAdapter adapter = adapter();
        if (scanCallback != null && adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanCallback = null;
    }

    public void stopSearch() {
        stopScan();
        SearchResponse r = searchResponse;
        searchResponse = null;
        if (r != null) {
            r.onSearchCanceled();
        }
    }

    private static BleGattProfile profile(BluetoothGatt gatt) {
        List<BleGattService> services = new ArrayList<>();
        for (BluetoothGattService service : gatt.getServices()) {
            List<BleGattCharacter> characters = new ArrayList<>();
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                characters.add(new BleGattCharacter(c.getUuid(), c.getProperties()));
            }
            services.add(new BleGattService(service.getUuid(), characters));
        }
        return new BleGattProfile(services);
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            response.onResponse(REQUEST_FAILED, null);
            return;
        }
        Connection connection = new Connection();
        connection.connectResponse = response;
        connections.put(mac, connection);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        connection.gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    gatt.discoverServices();
                } else if (connection.connectResponse == null) {
                    // an established link dropped
                    handler.post(() -> linkLost(mac, connection));
                } else {
                    handler.post(() -> finishConnect(mac, REQUEST_FAILED, null));
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                BleGattProfile profile = status == BluetoothGatt.GATT_SUCCESS ? profile(gatt) : null;
                handler.post(() -> finishConnect(mac, profile != null ? REQUEST_SUCCESS : REQUEST_FAILED, profile));
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue();
                BleReadResponse r = connection.reads.remove(c.getUuid());
                if (r != null) {
                    handler.post(() -> r.onResponse(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, value));
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                BleWriteResponse r = connection.writes.remove(c.getUuid());
                if (r != null) {
                    handler.post(() -> r.onResponse(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED));
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
                byte[] value = c.getValue();
                BleNotifyResponse r = connection.notifies.get(c.getUuid());
                if (r != null) {
                    handler.post(() -> r.onNotify(c.getService().getUuid(), c.getUuid(), value));
                }
            }
        });
        // Makes one attempt, failed after both timeouts added together; BluetoothKit retries
        // connection and service discovery as often as the options' retry counts allow.
        handler.postDelayed(() -> finishConnect(mac, REQUEST_FAILED, null), options.connectTimeout + options.serviceDiscoverTimeout);
    }

    private void finishConnect(String mac, int code, BleGattProfile profile) {
        Connection connection = connections.get(mac);
        if (connection == null || connection.connectResponse == null) {
            return;
        }
        BleConnectResponse r = connection.connectResponse;
        connection.connectResponse = null;
        if (code != REQUEST_SUCCESS) {
            connections.remove(mac);
            if (connection.gatt != null) {
                connection.gatt.close();
            }
        }
        r.onResponse(code, profile);
    }

    /**
     * Listeners registered here hear only of a dropped established link and never of a connection
     * being made, whereas BluetoothKit also reports STATUS_CONNECTED.
     */
    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners == null) {
            listeners = new ArrayList<>();
            statusListeners.put(mac, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void linkLost(String mac, Connection connection) {
        if (connections.get(mac) != connection) {
            return;
        }
        connections.remove(mac);
        connection.gatt.close();
        List<BleConnectStatusListener> listeners = statusListeners.get(mac);
        for (BleConnectStatusListener listener : listeners == null ? new ArrayList<BleConnectStatusListener>() : new ArrayList<>(listeners)) {
            listener.onConnectStatusChanged(mac, Constants.STATUS_DISCONNECTED);
        }
    }

    public void disconnect(String mac) {
        // Removing the connection first makes linkLost ignore the closing callback, so status
        // listeners are not told of this disconnect, unlike BluetoothKit, which reports
        // STATUS_DISCONNECTED.
        Connection connection = connections.remove(mac);
        if (connection != null && connection.gatt != null) {
            connection.gatt.disconnect();
            connection.gatt.close();
        }
    }

    private BluetoothGattCharacteristic characteristic(String mac, UUID service, UUID character) {
        Connection connection = connections.get(mac);
        if (connection == null || connection.gatt == null) {
            return null;
        }
        BluetoothGattService s = connection.gatt.getService(service);
        return s == null ? null : s.getCharacteristic(character);
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        BluetoothGattCharacteristic c = characteristic(mac, service, character);
        if (c == null) {
            response.onResponse(REQUEST_FAILED, null);
            return;
        }
        Connection connection = connections.get(mac);
        // Requests go straight to GATT without BluetoothKit's per-device queue, so an operation
        // started while another is pending is usually refused and reported as failed, and only one
        // pending response is kept per characteristic UUID.
        connection.reads.put(character, response);
        if (!connection.gatt.readCharacteristic(c)) {
            connection.reads.remove(character);
            response.onResponse(REQUEST_FAILED, null);
        }
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        BluetoothGattCharacteristic c = characteristic(mac, service, character);
        if (c == null) {
            response.onResponse(REQUEST_FAILED);
            return;
        }
        Connection connection = connections.get(mac);
        connection.writes.put(character, response);
        c.setValue(value);
        if (!connection.gatt.writeCharacteristic(c)) {
            connection.writes.remove(character);
            response.onResponse(REQUEST_FAILED);
        }
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        BluetoothGattCharacteristic c = characteristic(mac, service, character);
        Connection connection = connections.get(mac);
        if (c == null || !connection.gatt.setCharacteristicNotification(c, true)) {
            response.onResponse(REQUEST_FAILED);
            return;
        }
        connection.notifies.put(character, response);
        BluetoothGattDescriptor descriptor = c.getDescriptor(CCCD);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            connection.gatt.writeDescriptor(descriptor);
        }
        // Success is reported before the descriptor write completes and whatever writeDescriptor
        // returns, while BluetoothKit answers after the descriptor write's callback.
        response.onResponse(REQUEST_SUCCESS);
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        BluetoothGattCharacteristic c = characteristic(mac, service, character);
        Connection connection = connections.get(mac);
        if (c == null || !connection.gatt.setCharacteristicNotification(c, false)) {
            response.onResponse(REQUEST_FAILED);
            return;
        }
        connection.notifies.remove(character);
        BluetoothGattDescriptor descriptor = c.getDescriptor(CCCD);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            connection.gatt.writeDescriptor(descriptor);
        }
        response.onResponse(REQUEST_SUCCESS);
    }
}
