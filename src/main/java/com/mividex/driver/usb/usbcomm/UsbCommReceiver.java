/*
 * Handles USB broadcasts for a UsbDeviceManager and updates its state field. A detach of the
 * device held by the manager's helper releases that device. An attach records the device and calls
 * connectDevice. A permission result opens the helper's device, and state becomes 1 only when
 * helper.connect succeeds.
 */
package com.mividex.driver.usb.usbcomm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.mividex.driver.util.LogUtil;

final class UsbCommReceiver extends BroadcastReceiver {
    final UsbDeviceManager manager;
    
    UsbCommReceiver(UsbDeviceManager usbDeviceManager) {
        manager = usbDeviceManager;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean reInit = false;
        UsbDevice device = null;
        UsbDeviceConnection conn = null;
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            if ((device = (UsbDevice) intent
                    .getParcelableExtra(UsbManager.EXTRA_DEVICE)) != null) {
                UsbCommHelper comm = manager.helper;
                Log.d("++UsbCommHelper++", "relese(device)");
                // Matches by vendor and product ID only, so any unit with the same IDs counts as
                // the current one.
                if (device != null && (comm.device != null)) {
                    if (!((device.getVendorId() != comm.device.getVendorId())
                            || (device.getProductId() != comm.device.getProductId()))) {
                        reInit = comm.release();
                    }
                }
                // state drops to 0 only when comm.release() returns true.
                if (reInit) {
                    manager.state = 0;
                    LogUtil.d(manager.logTag, "Usb Device Dettached!");
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            // The device from the broadcast is stored first, but connectDevice rescans the device
            // list and overwrites it.
            if ((manager.device = (UsbDevice) intent
                    .getParcelableExtra(UsbManager.EXTRA_DEVICE)) != null) {
                manager.connectDevice();
            }
            LogUtil.d(manager.logTag, "Usb Device Attached!");
        } else {
            if (UsbDeviceManager.ACTION_USB_PERMISSION.equals(action)) {
                // Locks on this receiver instance.
                synchronized (this) {
                    // A denied permission or a failed connect leaves state at 0.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        // Opens helper.device, which connectDevice set before it requested
                        // permission.
                        conn = manager.usbManager.openDevice(manager.helper.device);
                        if (manager.helper.connect(conn)) {
                            manager.state = 1;
                        } else {
                            manager.state = 0;
                        }
                    } else {
                        manager.state = 0;
                    }
                    LogUtil.d(manager.logTag, "Usb Device Granted!");
                }
            }
        }
    }
}
