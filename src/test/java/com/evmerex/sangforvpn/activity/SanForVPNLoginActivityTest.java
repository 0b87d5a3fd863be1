/*
 * Drives the VPN login screen the way the VPN client opens it: the test sets the SDK's gateway
 * account, asks the Garsadex VPN API to open the login screen from a plain host activity, and
 * builds the screen from the intent that was started. It submits the form first with a wrong
 * password and then with the right one, checking the toast, whether the screen finishes, and the
 * "renhnet" preferences. A second screen built from the same intent must show the stored session.
 */
package com.evmerex.sangforvpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.evmerex.sangforvpn.R;
import com.garsadex.sdk.SFUemSDK;
import com.zalmevel.app.businesslib.api.VPNFactory;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Garsadex VPN login form, opened as the VPN client opens it. */
@RunWith(RobolectricTestRunner.class)
public class SanForVPNLoginActivityTest {

    @Test
    public void loginFormStoresSessionAndFinishes() {
        // The gateway accepts only this account and password; the third argument is null here,
        // unlike the SMS-code case in GarsadexHelperTest.
        SFUemSDK.getInstance().setGatewayAccount("alice", "secret", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VPNFactory.getGarsadexVPNApi().openVPNLoginAcitivity(host, null);
        // The next started intent is captured so the login screen gets exactly the extras the VPN
        // API puts on it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        SanForVPNLoginActivity activity = Robolectric.buildActivity(SanForVPNLoginActivity.class, intent).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("renhnet", Context.MODE_PRIVATE);

        // A wrong password: the VPN gateway refuses, the form stays open.
        ((EditText) activity.findViewById(R.id.vpn_ip)).setText("vpn.example.test");
        ((EditText) activity.findViewById(R.id.vpn_name)).setText("alice");
        ((EditText) activity.findViewById(R.id.vpn_password)).setText("guess");
        activity.findViewById(R.id.vpn_login).performClick();
        // The login outcome is posted to the main looper, so idling runs it before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.vpn_login_failure), ShadowToast.getTextOfLatestToast());
        // The default is true, so this passes only if the failed attempt explicitly wrote false.
        assertFalse(prefs.getBoolean("renhnet1_success", true));

        ((EditText) activity.findViewById(R.id.vpn_password)).setText("secret");
        activity.findViewById(R.id.vpn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(prefs.getBoolean("renhnet1_success", false));
        assertEquals("vpn.example.test", prefs.getString("renhnet11", ""));
        // The user name is stored encrypted under renhnet12 and must decrypt back to the typed
        // name.
        assertEquals("alice", AppEncrptyUtils.getDecrypty(prefs.getString("renhnet12", "")));

        // Opened again, the form shows the stored session.
        SanForVPNLoginActivity again = Robolectric.buildActivity(SanForVPNLoginActivity.class, intent).setup().get();
        // Reopening with the same intent refills host and password from the preferences written by
        // the successful login.
        assertEquals("vpn.example.test", ((EditText) again.findViewById(R.id.vpn_ip)).getText().toString());
        assertEquals("secret", ((EditText) again.findViewById(R.id.vpn_password)).getText().toString());
    }
}
