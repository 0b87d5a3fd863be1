package com.evmerex.sangforvpn;

import android.app.Activity;
import android.content.Intent;

import com.evmerex.sangforvpn.activity.SanForVPNLoginActivity;
import com.evmerex.sangforvpn.helper.GarsadexHelper;
import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.util.sangforvpn.VPNLoginResult;

/**
 * The Garsadex VPN client as VPNFactory finds it (registered in META-INF/services): the login
 * screen, which reports to the given result, and a silent re-login with the stored host and
 * credentials through GarsadexHelper.
 */
public class GarsadexVPNApi implements VPNApi {

    @Override
    public void openVPNLoginAcitivity(Activity activity, VPNLoginResult result) {
        SanForVPNLoginActivity.loginResult = result;
        activity.startActivity(new Intent(activity, SanForVPNLoginActivity.class));
    }

    @Override
    public void reLoginVPN(Activity activity, VPNLoginResult result, String host, String account, String password) {
        GarsadexHelper helper = new GarsadexHelper(activity);
        helper.init();
        helper.setSanForListener(result);
        helper.reStartTicketOrPrimaryAuth(host, account, password);
    }
}
