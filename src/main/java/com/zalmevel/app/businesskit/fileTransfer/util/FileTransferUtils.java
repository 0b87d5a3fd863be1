/*
 * Static helpers: one finds this device's IPv4 address on a wlan interface, the others pass slice
 * events to socket callbacks as speed and progress updates.
 */
package com.zalmevel.app.businesskit.fileTransfer.util;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferBinaryJson;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransferSocketCallback;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

/**
 * 文件传输工具类
 */
public class FileTransferUtils {

    /**
     * 获取手机热点 Ip 地址
     */
    public static String getLocalOnlyHotspotIpAddress() {
        // Returns the first non-loopback 4-byte (IPv4) address of the first interface, in
        // enumeration order, whose name contains "wlan". Returns null if none is found. A
        // SocketException is rethrown as a RuntimeException.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    if (networkInterface != null && !TextUtils.isEmpty(networkInterface.getName())) {
                        if (networkInterface.getName().contains("wlan")) {
                            Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                            if (addresses != null) {
                                while (addresses.hasMoreElements()) {
                                    InetAddress address = addresses.nextElement();
                                    if (address != null && !address.isLoopbackAddress()) {
                                        if (address.getAddress() != null && address.getAddress().length == 4) {
                                            return address.getHostAddress();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    /**
     * Called for every slice on both the send and receive sides. An exception from a callback is
     * logged and skips the rest of the callbacks for that slice, but does not reach the calling
     * task.
     */
    public static void handleSpeedCallback(final List<IFileTransferSocketCallback> list, final FileTransferBinaryJson.Slice slice) {
        if (list != null&& slice != null) {
            try {
                for (IFileTransferSocketCallback callback : list) {
                    if (callback != null) {
                        callback.onReturnSpeed(slice);
                    }
                }
            } catch (Exception e) {
                FileTransferLog.log("handleSpeedCallback e = " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the speed helper, this one has no catch, so an exception from a callback reaches the
     * calling task. In the assembler, that leaves the final ack unsent and the file open.
     */
    public static void handleProgressCallback(final List<IFileTransferSocketCallback> list, final FileTransferBinaryJson.Slice slice) {
        if (list != null&& slice != null) {
            for (IFileTransferSocketCallback callback : list) {
                if (callback != null) {
                    callback.onReturnProgress(slice);
                }
            }
        }
    }
}
