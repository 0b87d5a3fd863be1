// Stand-in for the SSL VPN client SDK (login and NC tunnel).
package com.secure.sportal.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Properties;

/**
 * Logs in when a host, a user name and a password are given (message 0) and answers 0x0100
 * (cannot reach the server) otherwise. After a login the server needs a tunnel, which
 * startVPNTunnel records as started.
 */
public class SPVPNClient {
    public static final int MSG_LOGIN_OK = 0x00;
    public static final int MSG_CONNECT_FAILED = 0x0100;

    public interface OnVPNLoginCallback {
        void onVPNLoginMessage(int msgId, String msg);
    }

    private static boolean loggedIn;
    private static boolean tunnelStarted;

    public static void login(Context context, Properties props, OnVPNLoginCallback callback) {
        boolean ok = !TextUtils.isEmpty(props.getProperty("vpn_host"))
                && !TextUtils.isEmpty(props.getProperty("auth_username"))
                && !TextUtils.isEmpty(props.getProperty("auth_password"));
        loggedIn = ok;
        if (callback != null) {
            callback.onVPNLoginMessage(ok ? MSG_LOGIN_OK : MSG_CONNECT_FAILED, ok ? "login ok" : "connect failed");
        }
    }

    public static boolean needsVPNTunnel() {
        return loggedIn;
    }

    public static void startVPNTunnel(Context context, boolean start, int flags) {
        tunnelStarted = loggedIn && start;
    }

}
