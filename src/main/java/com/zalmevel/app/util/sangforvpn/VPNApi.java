package com.zalmevel.app.util.sangforvpn;

import android.app.Activity;

/** A corporate VPN client: its login screen and a silent re-login with stored credentials. */
public interface VPNApi {

    void openVPNLoginAcitivity(Activity activity, VPNLoginResult result);

    void reLoginVPN(Activity activity, VPNLoginResult result, String host, String account, String password);
}
