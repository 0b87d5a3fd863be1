/*
 * Reports whether the device has an internet-capable active network and which transport that
 * network uses. Both answers come from the capabilities of the active network. The no-argument
 * check uses the context that WeaverIMClient holds.
 */
package com.zalmevel.app.imlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.zalmevel.app.imlib.WeaverIMClient;

/**
 * The device's network state.
 */
public class NetworkUtils {

    public static class NetworkType {
        public static final int NETWORK_NO = 0;
        public static final int NETWORK_WIFI = 1;
        public static final int NETWORK_MOBILE = 2;
        public static final int NETWORK_OTHER = 3;
    }

    /**
     * Null when there is no connectivity service or when the manager gives no capabilities for the
     * active network; callers treat null as no network.
     */
    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    public static boolean isConnected() {
        return isConnected(WeaverIMClient.getContext());
    }

    public static boolean isConnected(Context context) {
        NetworkCapabilities c = capabilities(context);
        // A network counts as connected when it declares the internet capability; whether that
        // capability has been validated is not checked.
        return c != null && c.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static int getNetworkType(Context context) {
        NetworkCapabilities c = capabilities(context);
        if (c == null) {
            return NetworkType.NETWORK_NO;
        } else if (c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkType.NETWORK_WIFI;
        } else if (c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkType.NETWORK_MOBILE;
        }
        return NetworkType.NETWORK_OTHER;
    }
}
