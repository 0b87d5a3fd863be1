package com.mividex.driver.usb;

import android.hardware.usb.UsbDevice;

import java.util.HashMap;

/**
 * Runs every second on the channel's poll thread: while no key is open it looks through the
 * attached USB devices, takes the first one and asks for access (which opens it once granted).
 */
class UsbPollTask implements Runnable {
    private static final long POLL_INTERVAL = 1000L;

    final UsbChannel channel;

    UsbPollTask(UsbChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        if (channel.usbManager == null) {
            return;
        }
        if (channel.getState() == 0) {
            HashMap<String, UsbDevice> devices = channel.usbManager.getDeviceList();
            if (devices != null && !devices.isEmpty()) {
                channel.device = devices.values().iterator().next();
                channel.state = 1;
                channel.requestPermission();
            }
        }
        if (channel.pollHandler != null) {
            channel.pollHandler.postDelayed(this, POLL_INTERVAL);
        }
    }
}
