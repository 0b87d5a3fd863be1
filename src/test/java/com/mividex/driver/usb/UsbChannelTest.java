/*
 * Drives UsbChannel and UsbDeviceManager against a UsbKeyDevice. A UsbDevice with one smart-card
 * interface is registered with the shadow UsbManager. The static UsbKeyDevice.attached field is
 * set, and ShadowUsbKeyConnection is installed so that bulk transfers reach the key and interface
 * releases are counted. Attach and detach are simulated by broadcasting the USB intents and idling
 * the main looper. The tests check the CCID-style frames the host sends, chained and busy answers,
 * and the state changes on detach.
 */
package com.mividex.driver.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import com.mividex.driver.usb.usbcomm.UsbDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.cert.ShadowUsbKeyConnection;
import standin.cert.UsbKeyDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUsbKeyConnection.class)
public class UsbChannelTest {
    private UsbKeyDevice key;
    private UsbDevice device;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The interface class is the smart-card class, which is what makes the key a supported
        // device.
        UsbInterface intf = new UsbInterface(0, 0, "ccid", UsbConstants.USB_CLASS_CSCID, 0, 0);
        // By the USB convention, endpoint 0x02 is bulk OUT and 0x81 is bulk IN (bit 7 set); both
        // use 512-byte packets.
        intf.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
        configuration.setInterfaces(new Parcelable[]{intf});
        // The serial reader returns the same serial number the builder was given.
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "Key", "Key", "1.0",
                new UsbConfiguration[]{configuration}, "SN01", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN01";
                    }
                });
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        key = new UsbKeyDevice();
        // The connection shadow finds the key through this static field; clearing it later makes
        // the key unreachable.
        UsbKeyDevice.attached = key;
    }

    @After
    public void tearDown() {
        // UsbChannel is a singleton, so it is released to keep one test's connection out of the
        // next.
        UsbChannel.getInstance().release();
        UsbKeyDevice.attached = null;
    }

    /**
     * init registers the channel for USB broadcasts, so it must come before the attach broadcast.
     * The looper idle delivers that broadcast.
     */
    private UsbChannel attach() {
        UsbChannel channel = UsbChannel.getInstance();
        channel.init(context);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        return channel;
    }

    @Test
    public void apduGoesOutFramedAndChainedAnswerComesBackWhole() {
        UsbChannel channel = attach();
        // 1 is the connected state after attach; the detach test expects 0 after removal.
        assertEquals(1, channel.getState());

        byte[] select = {0x00, (byte) 0xA4, 0x04, 0x00};
        byte[] rsp = new byte[300];
        int[] rspLen = new int[1];
        assertEquals(0, channel.transceive(select, select.length, rsp, rspLen));
        assertEquals(2, rspLen[0]);
        assertEquals((byte) 0x90, rsp[0]);
        // In the first host frame, byte 0 is the message type 0x6F, bytes 1–4 the little-endian
        // data length (4), and the APDU starts at byte 10, so byte 11 holds its INS 0xA4.
        byte[] frame = key.hostFrames.get(0);
        assertEquals(0x6F, frame[0] & 0xff);
        assertEquals(4, frame[1]);
        assertEquals(0, frame[2]);
        assertEquals((byte) 0xA4, frame[11]);

        byte[] challenge = {0x00, (byte) 0x84, 0x00, 0x00, (byte) 100};
        assertEquals(0, channel.transceive(challenge, challenge.length, rsp, rspLen));
        // Le 100 gives 100 data bytes plus 0x90 0x00 = 102. The key sends this in pieces, and the
        // channel joins them into one answer.
        assertEquals(102, rspLen[0]);
        assertEquals((byte) 0x90, rsp[100]);
        assertEquals(0x00, rsp[101]);
        byte[] more = key.hostFrames.get(key.hostFrames.size() - 1);
        assertEquals(0x10, more[8]);
        // The continuation frame has 0x10 at byte 8, and its sequence byte is one more than the
        // challenge frame's; & 0xff makes 255 wrap to 0.
        assertEquals(((key.hostFrames.get(1)[6] & 0xff) + 1) & 0xff, more[6] & 0xff);
    }

    @Test
    public void detachOfTheKeyReleasesItsInterface() {
        UsbChannel channel = attach();
        assertEquals(1, channel.getState());
        // Compared with the count before the detach, so releases from earlier tests do not matter.
        int releases = ShadowUsbKeyConnection.releases;

        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(releases + 1, ShadowUsbKeyConnection.releases);
        assertEquals(0, channel.getState());
    }

    @Test
    public void busyAnswerIsPolledUntilTheResultArrives() {
        UsbChannel channel = attach();
        byte[] auth = {0x00, (byte) 0x88, 0x00, 0x00, 0x02, 0x01, 0x02};
        byte[] rsp = new byte[64];
        int[] rspLen = new int[1];
        assertEquals(0, channel.transceive(auth, auth.length, rsp, rspLen));
        assertEquals(4, rspLen[0]);
        // The key answers with each data byte XORed with 0x5A (0x01 → 0x5B, 0x02 → 0x58), followed
        // by a two-byte status word.
        assertEquals(0x01 ^ 0x5A, rsp[0]);
        assertEquals(0x02 ^ 0x5A, rsp[1]);
        // The last host frame has data length 0, so after a busy answer the channel polls with
        // empty frames until the result arrives.
        assertEquals(0, key.hostFrames.get(key.hostFrames.size() - 1)[1]);

        // With no key attached, transceive must return a non-zero error instead of an answer.
        UsbKeyDevice.attached = null;
        assertTrue(channel.transceive(auth, auth.length, rsp, rspLen) != 0);
    }

    @Test
    public void deviceManagerClaimsSupportedKey() {
        UsbDeviceManager manager = new UsbDeviceManager(context);
        // The manager connects at construction (state 1) because the supported key is already
        // listed, and it keeps that device in its helper.
        assertEquals(1, manager.state);
        assertEquals(device, manager.helper.device);

        UsbDevice other = new UsbDevice.Builder("/dev/bus/usb/001/003", 0x4321, 0x8765, 0, 0, 0, "Mouse", "Mouse", "1.0",
                new UsbConfiguration[0], "SN02", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN02";
                    }
                });
        // Detaching a different device leaves the claimed key connected; only detaching the
        // claimed key drops the state to 0.
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, other));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.state);

        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, manager.state);
    }
}
