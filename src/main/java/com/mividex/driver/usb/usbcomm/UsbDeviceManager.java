/*
 * Finds a supported USB device and connects it through UsbCommHelper; state 1 means connected. The
 * constructor registers a UsbCommReceiver for attach, detach and permission broadcasts, then calls
 * connectDevice at once. If permission is missing, the connection is completed by the receiver
 * when the grant arrives.
 */
package com.mividex.driver.usb.usbcomm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.mividex.driver.util.LogUtil;

import java.util.Iterator;

public class UsbDeviceManager {
    /**
     * The permission PendingIntent, the filter and UsbCommReceiver all use this action, so the
     * grant broadcast reaches the receiver.
     */
    static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    
    public int state = 0;
    private BroadcastReceiver receiver = new UsbCommReceiver(this);
    private Context context;
    UsbManager usbManager;
    UsbDevice device;
    public UsbCommHelper helper;
    
    static final String logTag = "";
    
    public UsbDeviceManager(Context context) {
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        this.context.registerReceiver(receiver, filter);
        helper = new UsbCommHelper();
        
        connectDevice();
    }
    
    /**
     * Stops at the first device that helper.isSupportedDevice accepts. When none matches, device
     * ends up null and the method returns, while helper.device keeps the last device tried.
     */
    public final void connectDevice() {
        boolean connectSucc = false;
        Iterator<UsbDevice> iter = usbManager.getDeviceList().values().iterator();
        while (iter.hasNext()) {
            device = iter.next();
            if (device != null)
                helper.device = device;
            if (helper.isSupportedDevice())
                break;
            device = null;
        }
        if (device == null)
            return;
        LogUtil.d(logTag, String.format("", device.getProductId()));
        // Without permission, this asks and returns, and UsbCommReceiver completes the connection
        // on the grant broadcast.
        if (!usbManager.hasPermission(device)) {
            PendingIntent disposableIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_USB_PERMISSION), 0);
            usbManager.requestPermission(device, disposableIntent);
            return;
        }
        UsbDeviceConnection conn = usbManager.openDevice(helper.device);
        connectSucc = helper.connect(conn);
        // state is set only on success, so a failed connect leaves its previous value.
        if (connectSucc)
            state = 1;
    }
}
