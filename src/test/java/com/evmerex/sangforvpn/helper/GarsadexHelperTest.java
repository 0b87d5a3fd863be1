/*
 * Calls GarsadexHelper directly on a login activity and records each VPNLoginResult callback as a
 * string in a list, so the tests can check the order of outcomes by index. The first test runs a
 * rejected login, a successful one, a re-authentication and a logout, and checks the session flags
 * in the "renhnet" preferences. The second sets an SMS code on the gateway account, so a correct
 * password opens a code dialog. That dialog must stay open until the code is entered.
 */
package com.evmerex.sangforvpn.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.evmerex.sangforvpn.R;
import com.evmerex.sangforvpn.activity.SanForVPNLoginActivity;
import com.garsadex.sdk.SFUemSDK;
import com.zalmevel.app.util.sangforvpn.VPNLoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GarsadexHelperTest {

    @Test
    public void vpnLoginStoresSessionAndLogoutClearsIt() {
        // A null third argument means no SMS code step for this account.
        SFUemSDK.getInstance().setGatewayAccount("alice", "secret", null);
        SanForVPNLoginActivity activity = Robolectric.buildActivity(SanForVPNLoginActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        GarsadexHelper helper = helperReportingTo(activity, results);
        SharedPreferences prefs = activity.getSharedPreferences("renhnet", Context.MODE_PRIVATE);

        // The empty password is refused, so the first recorded callback is "failed".
        helper.startPrimaryAuth("vpn.example.test", "alice", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", results.get(0));
        // The default is true, so the failure path must explicitly store false.
        assertFalse(prefs.getBoolean("renhnet1_success", true));

        helper.startPrimaryAuth("vpn.example.test", "alice", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", results.get(1));
        // A successful login sets the renhnet1 session flag and stores the host under renhnet11.
        assertTrue(prefs.getBoolean("renhnet1", false));
        assertEquals("vpn.example.test", prefs.getString("renhnet11", ""));

        // Run after a successful login, this restart must report success again as the third entry.
        helper.reStartTicketOrPrimaryAuth("vpn.example.test", "alice", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", results.get(2));

        helper.logout();
        shadowOf(Looper.getMainLooper()).idle();
        // contains is used, so the check does not depend on the position of the logout entry in
        // the list.
        assertTrue(results.contains("logout"));
        assertFalse(prefs.getBoolean("renhnet1", true));
    }

    @Test
    public void smsDialogConfirmedWithoutCodeStaysOpenForTheCode() {
        // Giving the account a code adds an SMS verification step after the password is accepted.
        SFUemSDK.getInstance().setGatewayAccount("alice", "secret", "246810");
        SanForVPNLoginActivity activity = Robolectric.buildActivity(SanForVPNLoginActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        GarsadexHelper helper = helperReportingTo(activity, results);
        helper.startPrimaryAuth("vpn.example.test", "alice", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // The code field is still empty here, so the positive button must leave the dialog showing
        // and record no callback.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_verficationCode)).setText("246810");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 proves nothing was recorded while the dialog waited; the success comes only
        // after the code.
        assertEquals("success", results.get(0));
    }

    /** A helper on the login screen whose login results are added to results. */
    private static GarsadexHelper helperReportingTo(SanForVPNLoginActivity activity, List<String> results) {
        // init() runs before the listener is attached; each of the four callbacks appends a fixed
        // word ("success", "failed", "cancel", "logout").
        GarsadexHelper helper = new GarsadexHelper(activity);
        helper.init();
        helper.setSanForListener(new VPNLoginResult() {
            public void afterVPNLoginSuccess() { results.add("success"); }
            public void afterVPNLoginFailed() { results.add("failed"); }
            public void afterVPNLoginCancel() { results.add("cancel"); }
            public void afterVPNLogoutSuccess() { results.add("logout"); }
        });
        return helper;
    }
}
