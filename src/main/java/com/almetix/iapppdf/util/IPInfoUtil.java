/*
 * Gives the device's network identity: the first IPv4 address that isn't loopback, and the
 * hardware address of the interface that holds it. Both public methods call findInterface, which
 * walks the interfaces in the order the system lists them and stops at the first one with such an
 * address, so the IP and the MAC come from the same interface. Each returns "" when no interface
 * qualifies or a socket error occurs.
 */
package com.almetix.iapppdf.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's network identity recorded in a signature's properties: its first non-loopback IPv4
 * address and the hardware address of the interface that holds it ("" when there is none).
 */
public class IPInfoUtil {
    public static String getIpAddress(Context context) {
        NetworkInterface nif = findInterface();
        if (nif != null) {
            // Checks this interface again with the same test findInterface used, so the returned
            // address is the one that made it the chosen interface.
            for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                    return addr.getHostAddress();
                }
            }
        }
        return "";
    }

    public static String getMacAddressFromIp(Context context) {
        NetworkInterface nif = findInterface();
        try {
            // getHardwareAddress can give null, for example when the address can't be read. That
            // case and "no interface" both end as "".
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Prints each byte as two uppercase hex digits, read as unsigned, joined by
                // colons: a byte of -1 prints "FF" and 10 prints "0A".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    private static NetworkInterface findInterface() {
        try {
            // getNetworkInterfaces returns null when there are no interfaces, and Collections.list
            // then throws the NullPointerException caught below.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return nif;
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return null;
        }
        return null;
    }
}
