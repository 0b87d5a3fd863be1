/*
 * Tests the BLE seal connector against a BleSealDevice on Robolectric's shadow Bluetooth adapter.
 * Each test enables BLE support and the adapter, then starts a scan for one MAC address written
 * without colons. The callback records events into a list, plus values in arrays the anonymous
 * class can write. The first test follows connect, count setting, a press, locking and a battery
 * report. The second finds no device.
 */
package com.lorsalia.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lorsalia.sdk.net.model.BatteryType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.cert.BleSealDevice;

@RunWith(RobolectricTestRunner.class)
public class LorsaLiaConnecterTest {
    private LorsaLiaConnecter connecter;

    @After
    public void tearDown() {
        // The connecter is a per-process singleton, so the callback is unregistered to keep it
        // from receiving another test's events.
        if (connecter != null) {
            connecter.unRegistCallBack();
        }
    }

    @Test
    public void sealDeviceConnectsSetsUsesLocksAndReportsUsesLeftAndBattery() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The device's MAC "11:22:33:44:55:66" matches the scan target "112233445566" once the
        // colons are removed.
        BleSealDevice seal = new BleSealDevice("11:22:33:44:55:66", "4371(V1.201014)");
        List<String> events = new ArrayList<>();
        int[] values = new int[2];
        BatteryType[] batteryType = new BatteryType[1];

        connecter = LorsaLiaConnecter.getInstance(context);
        assertTrue(connecter.initBLE());
        assertTrue(connecter.isBleOpen());
        // Scanning starts before the device advertises, so the scanner is already listening when
        // the advertisement arrives.
        connecter.startScanBLE("112233445566", new LorsaLiaConnecter.OnDevicesCallback() {
            public void onDevicesConnect() { events.add("connect"); }
            public void onChannelAttached() { events.add("attached"); }
            public void onLongPress() { events.add("long press"); }
            public void onDevicesDisConnect() { events.add("disconnect"); }
            public void onReceiveLeftCount(int number) { values[0] = number; events.add("left " + number); }
            public void onDevicesNotFind() { events.add("not found"); }
            public void onReceiveBatteryLow() { events.add("battery low"); }
            public void onBatteryPower(int power, BatteryType type) {
                values[1] = power;
                batteryType[0] = type;
                events.add("battery");
            }
        });
        seal.advertise(adapter.getBluetoothLeScanner());
        seal.acceptConnection();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("connect"));
        assertTrue(events.contains("attached"));
        // Right after attaching, the area is not yet enabled, and the version query "#FWVER$" has
        // already been sent.
        assertFalse(seal.areaEnabled);
        assertTrue(seal.commands.contains("#FWVER$"));

        // The count set on the device is 3. One press uses one, so the reported uses left is 3 − 1
        // = 2.
        connecter.setLeftCount(3);
        assertEquals(3, seal.leftCount);
        seal.press();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, values[0]);

        // Locking enables the area and blocks presses. A press while locked leaves the count at 2
        // instead of taking it to 1.
        connecter.lock();
        assertTrue(seal.locked);
        assertTrue(seal.areaEnabled);
        seal.press();
        assertEquals(2, seal.leftCount);

        // The battery report is polled for up to ten wall-clock seconds. Each round advances the
        // shadow looper by 100 ms and also sleeps 50 ms of real time, so the report arrives
        // whether it is scheduled on the looper or comes from another thread.
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains("battery") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(85, values[1]);
        assertEquals(BatteryType.LEVEL, batteryType[0]);
    }

    @Test
    public void scanForASealThatIsNotThereEndsWithNotFound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        List<String> events = new ArrayList<>();

        connecter = LorsaLiaConnecter.getInstance(context);
        assertTrue(connecter.initBLE());
        connecter.startScanBLE("112233445566", new LorsaLiaConnecter.OnDevicesCallback() {
            public void onDevicesConnect() { events.add("connect"); }
            public void onChannelAttached() { events.add("attached"); }
            public void onLongPress() { events.add("long press"); }
            public void onDevicesDisConnect() { events.add("disconnect"); }
            public void onReceiveLeftCount(int number) { events.add("left " + number); }
            public void onDevicesNotFind() { events.add("not found"); }
            public void onReceiveBatteryLow() { events.add("battery low"); }
            public void onBatteryPower(int power, BatteryType type) { events.add("battery"); }
        });
        // With nothing advertising, ten looper seconds pass. The only event must be "not found",
        // with no connect or disconnect before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("not found"), events);
    }
}
