/*
 * Handles a single USB key whose device field the caller sets. isSupportedDevice and connect share
 * findInterface, which picks the first interface with at least one bulk IN and one bulk OUT
 * endpoint. connect claims that interface and records its bulk endpoints and the connection.
 * release undoes this and clears every handle so the helper can connect again.
 */
package com.mividex.driver.usb.usbcomm;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.mividex.driver.util.LogUtil;

/**
 * One USB smart-card key: recognises a supported device (an interface with a bulk IN and a bulk
 * OUT endpoint) and claims it on connect.
 */
public class UsbCommHelper {
    public UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;

    public UsbCommHelper() {
    }

    /**
     * True when the current device has an interface with both bulk endpoints.
     */
    public boolean isSupportedDevice() {
        // A null device counts as unsupported, not as an error.
        return device != null && findInterface(device) != null;
    }

    private static UsbInterface findInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            boolean in = false;
            boolean out = false;
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint ep = intf.getEndpoint(e);
                // Control, interrupt and isochronous endpoints are ignored.
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    in = true;
                } else {
                    out = true;
                }
            }
            // Interfaces are checked in index order, so with several matches the lowest-numbered
            // one wins.
            if (in && out) {
                return intf;
            }
        }
        return null;
    }

    public boolean connect(UsbDeviceConnection conn) {
        if (conn == null || device == null) {
            return false;
        }
        UsbInterface intf = findInterface(device);
        // force=true lets Android detach a kernel driver bound to the interface; on a failed claim
        // nothing is stored and the helper stays disconnected.
        if (intf == null || !conn.claimInterface(intf, true)) {
            LogUtil.d("claim interface failed");
            return false;
        }
        // With several bulk endpoints in one direction, the last one listed is kept.
        for (int e = 0; e < intf.getEndpointCount(); e++) {
            UsbEndpoint ep = intf.getEndpoint(e);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    inEndpoint = ep;
                } else {
                    outEndpoint = ep;
                }
            }
        }
        usbInterface = intf;
        connection = conn;
        return true;
    }

    /**
     * Lets go of the interface and closes the connection; true when the helper was connected.
     */
    public boolean release() {
        if (connection == null) {
            return false;
        }
        // The interface is released before the connection is closed, while the connection is still
        // usable.
        if (usbInterface != null) {
            connection.releaseInterface(usbInterface);
        }
        connection.close();
        connection = null;
        usbInterface = null;
        inEndpoint = null;
        outEndpoint = null;
        return true;
    }
}
