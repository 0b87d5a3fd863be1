package com.zalmevel.app.businesskit.command.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Pair;

import com.zalmevel.app.businesskit.command.BridgeTestBed;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.cert.BleSealDevice;

/** A page finds a BLE device, connects to it and lists the devices found and connected. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothCommandsTest {

    private BridgeTestBed bed;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
        android.app.Application app = bed.activity.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // Every later command expects the adapter to be open, so setUp stops here if it is not.
        assertEquals(0, bed.call("openBluetoothAdapter", new JSONObject()).getInt("errCode"));
    }

    @After
    public void tearDown() {
        bed.close();
    }

    @Test
    public void aDeviceReportedTwiceIsListedOnceAndShowsAsConnected() throws Exception {
        BleSealDevice seal = sealInRange("11:22:33:44:55:77");
        assertEquals(0, bed.call("startBluetoothDevicesDiscovery", new JSONObject()).getInt("errCode"));
        // The same device advertises twice, yet the list keeps one entry per device address.
        seal.advertise(adapter.getBluetoothLeScanner());
        seal.advertise(adapter.getBluetoothLeScanner());
        JSONArray found = bed.call("getBluetoothDevices", new JSONObject()).getJSONArray("devices");
        assertEquals(1, found.length());
        assertEquals("11:22:33:44:55:77", found.getJSONObject(0).getString("deviceId"));

        connect(seal);
        JSONArray connected = bed.call("getConnectedBluetoothDevices", new JSONObject()).getJSONArray("devices");
        assertEquals(1, connected.length());
        assertEquals("11:22:33:44:55:77", connected.getJSONObject(0).getString("deviceId"));
    }

    @Test
    public void aDeviceThatDropsTheLinkIsNoLongerListedAsConnected() throws Exception {
        BleSealDevice seal = sealInRange("11:22:33:44:55:78");
        ShadowBluetoothDevice device = connect(seal);
        assertTrue(bed.call("getConnectedBluetoothDevices", new JSONObject()).toString().contains("11:22:33:44:55:78"));
        // the device goes out of range
        BluetoothGatt gatt = device.getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = Shadow.extract(gatt);
        link.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        // The state change is handled on the main looper, so it is idled before the list is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bed.call("getConnectedBluetoothDevices", new JSONObject()).toString().contains("11:22:33:44:55:78"));
    }

    @Test
    public void aDeviceFoundIsPushedToThePageInADevicesArray() throws Exception {
        BleSealDevice seal = sealInRange("11:22:33:44:55:79");
        // Registers the page's handler, so found devices are pushed to it rather than only listed.
        bed.send("onBluetoothDeviceFound", new JSONObject());
        assertEquals(0, bed.call("startBluetoothDevicesDiscovery", new JSONObject()).getInt("errCode"));
        seal.advertise(adapter.getBluetoothLeScanner());
        shadowOf(Looper.getMainLooper()).idle();
        // Strips the _handleMessageFromNative(...) wrapper to get the message JSON. Its data field
        // is itself a JSON string, which is parsed again on the next lines.
        JSONObject message = new JSONObject(shadowOf(bed.webView).getLastEvaluatedJavascript()
                .replaceAll("^.*_handleMessageFromNative\\((.*)\\);$", "$1"));
        assertEquals("onBluetoothDeviceFound", message.getString("handlerName"));
        JSONArray devices = new JSONObject(message.getString("data")).getJSONArray("devices");
        assertEquals("11:22:33:44:55:79", devices.getJSONObject(0).getString("deviceId"));
    }

    @Test
    public void notifyTurnedOffIsAnsweredAndStopsTheValuesWhileACallWithoutIdsIsRefused() throws Exception {
        BleSealDevice seal = sealInRange("11:22:33:44:55:7A");
        connect(seal);
        bed.send("onBLECharacteristicValueChange", new JSONObject());
        // One params object is reused, and each put("state", …) replaces the previous state value.
        JSONObject params = new JSONObject().put("deviceId", "11:22:33:44:55:7A")
                .put("serviceId", BleSealDevice.SERVICE.toString()).put("characteristicId", BleSealDevice.NOTIFY.toString());
        assertEquals(0, bed.call("notifyBLECharacteristicValueChange", params.put("state", true)).getInt("errCode"));
        assertEquals(0, bed.call("notifyBLECharacteristicValueChange", params.put("state", false)).getInt("errCode"));
        seal.leftCount = 2;
        // A device event after notify was turned off must not produce an
        // onBLECharacteristicValueChange push.
        seal.press();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(bed.webView).getLastEvaluatedJavascript().contains("onBLECharacteristicValueChange"));
        // A call without deviceId, serviceId and characteristicId is refused with errCode -1.
        assertEquals(-1, bed.call("notifyBLECharacteristicValueChange", new JSONObject().put("state", true)).getInt("errCode"));
        bed.call("closeBLEConnection", new JSONObject().put("deviceId", "11:22:33:44:55:7A"));
    }

    /** A seal device that the adapter hands out for its address, as a phone's adapter does for a device in range. */
    private static BleSealDevice sealInRange(String address) {
        BleSealDevice seal = new BleSealDevice(address, "4371(V1.201014)");
        Map<Pair<String, Integer>, BluetoothDevice> remoteDevices =
                ReflectionHelpers.getStaticField(ShadowBluetoothAdapter.class, "deviceCache");
        remoteDevices.put(Pair.create(address, 0), seal.device);
        return seal;
    }

    /** Connects the page to the seal with createBLEConnection, the device accepting the link. */
    private ShadowBluetoothDevice connect(BleSealDevice seal) throws Exception {
        bed.send("createBLEConnection", new JSONObject().put("deviceId", seal.device.getAddress()));
        ShadowBluetoothDevice device = Shadow.extract(seal.device);
        // Waits until a GATT link has been opened before the device accepts it, since accepting
        // calls back on that link.
        bed.waitFor(() -> !device.getBluetoothGatts().isEmpty());
        seal.acceptConnection();
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }
}
