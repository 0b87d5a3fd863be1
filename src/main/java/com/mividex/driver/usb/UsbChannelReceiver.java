/*
 * Receives USB broadcasts for one UsbChannel and writes the channel's device and state directly.
 * On attach it stores the device, sets state 1 and requests permission. On detach of a device with
 * the same vendor and product ids it closes the channel and sets state 0. A granted permission
 * opens the channel under its lock; a denial is only logged.
 */
package com.mividex.driver.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.mividex.driver.util.LogUtil;

/**
 * Follows the key on the USB bus for UsbChannel: attach picks the device and asks for access,
 * detach of that device closes the channel, and a granted permission opens it.
 */
class UsbChannelReceiver extends BroadcastReceiver {
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    final UsbChannel channel;

    UsbChannelReceiver(UsbChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // May be null, for example on a permission broadcast that carries no device; each branch
        // checks for that.
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            if (device != null) {
                LogUtil.d("usb device attached");
                channel.device = device;
                channel.state = 1;
                channel.requestPermission();
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            // Matches by vendor and product id, not by object identity, so a detach of an
            // unrelated device with other ids is ignored.
            if (device != null && channel.device != null
                    && device.getVendorId() == channel.device.getVendorId()
                    && device.getProductId() == channel.device.getProductId()) {
                LogUtil.d("usb device detached");
                channel.close();
                channel.state = 0;
            }
        } else if (ACTION_USB_PERMISSION.equals(action)) {
            // Serialises the open with other code that synchronises on the channel object.
            synchronized (channel) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    // Without a device in the intent, the device chosen on attach or by polling is
                    // opened.
                    if (device != null) {
                        channel.device = device;
                    }
                    channel.open();
                } else {
                    LogUtil.d("usb permission denied");
                }
            }
        }
    }
}
