package com.zalmevel.app.util.net;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.log.AppLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** Sends UDP datagrams ("host:port" addresses), e.g. to announce the device to an intranet probe. */
public class NetVertifyUtil {

    /** Address and data of the automatic announce, set from the server's configuration. */
    public static final String KEY_AUTO_UDP_ADDRESS = "KEY_AUTO_UDP_ADDRESS";
    public static final String KEY_AUTO_UDP_DATA = "KEY_AUTO_UDP_DATA";

    /** Sends the configured announce, if one is configured. */
    public static void autoSendUdp(Activity activity) {
        final String address = AppCacheUtils.get(KEY_AUTO_UDP_ADDRESS, "");
        final String data = AppCacheUtils.get(KEY_AUTO_UDP_DATA, "");
        if (!TextUtils.isEmpty(address)) {
            new Thread(() -> sendUdpDataWithNoThread(address, data)).start();
        }
    }

    /** Sends data to address ("host:port") on the calling thread. */
    public static void sendUdpDataWithNoThread(String address, String data) {
        if (TextUtils.isEmpty(address) || !address.contains(":")) {
            return;
        }
        int colon = address.lastIndexOf(':');
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] bytes = (data == null ? "" : data).getBytes(StandardCharsets.UTF_8);
            InetAddress host = InetAddress.getByName(address.substring(0, colon));
            int port = Integer.parseInt(address.substring(colon + 1).trim());
            socket.send(new DatagramPacket(bytes, bytes.length, host, port));
        } catch (Exception e) {
            AppLog.e("NetVertifyUtil", "udp to " + address + " failed: " + e.getMessage());
        }
    }
}
