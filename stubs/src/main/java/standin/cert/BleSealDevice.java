// Stand-in for the electronic seal device on BLE (service ffe0, characteristic ffe1), through Robolectric's Bluetooth shadows.
package standin.cert;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A seal device: it advertises to the scans running, accepts one GATT connection, and answers
 * the text commands written to ffe1 with notifications (in 20-byte pieces, as BLE does). It
 * keeps the uses left, the lock and the infrared area, and its battery; press() stamps once.
 */
public class BleSealDevice {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    public int leftCount;
    public boolean locked;
    public boolean areaEnabled = true;
    public int battery = 85;
    public final String firmware;
    public final List<String> commands = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic characteristic;

    public BleSealDevice(String address, String firmware) {
        this.firmware = firmware;
        device = ShadowBluetoothDevice.newInstance(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setGattConnectionInterceptor(this::onConnect);
    }

    /** Shows up in every scan that is running. */
    public void advertise(BluetoothLeScanner scanner) {
        ShadowBluetoothLeScanner shadow = Shadow.extract(scanner);
        for (ScanCallback callback : new ArrayList<>(shadow.getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0L));
        }
    }

    private void onConnect(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        appCallback = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                appCallback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                appCallback.onCharacteristicWrite(g, c, status);
                onCommand(new String(c.getValue(), StandardCharsets.UTF_8));
            }
        });
    }

    /** Completes the link the app asked for. */
    public void acceptConnection() {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        shadow.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    private void notifyApp(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i += 20) {
            byte[] piece = java.util.Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20));
            characteristic.setValue(piece);
            appCallback.onCharacteristicChanged(gatt, characteristic);
        }
    }

    private void onCommand(String command) {
        commands.add(command);
        if ("#IRENABLE$".equals(command)) {
            areaEnabled = true;
        } else if ("#IRDISABLE$".equals(command)) {
            areaEnabled = false;
        } else if ("#AHCF4A$".equals(command)) {
            locked = true;
            notifyApp("#R1UTBNCM$");
        } else if (command.startsWith("#FTVRC8F=")) {
            leftCount = Integer.parseInt(command.substring(9, command.length() - 1));
            locked = false;
            notifyApp("#R1UTBNCM$");
        } else if ("#FWVER$".equals(command)) {
            notifyApp("#FWVER=V" + firmware + "$");
        } else if ("#HJF5FE$".equals(command)) {
            notifyApp("#BN8XST=" + battery + "$");
        }
    }

    /** One stamp: uses one of the uses left and reports how many remain. */
    public void press() {
        if (locked || leftCount <= 0) {
            return;
        }
        leftCount--;
        notifyApp("#SOXEAG=" + leftCount + "$");
        if (battery < 20) {
            notifyApp("#ERLOQS2G$");
        }
    }
}
