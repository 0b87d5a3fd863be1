/*
 * Checks three ways into the Garsadex VPN login screen under Robolectric: the server screen's VPN
 * button, the launcher when a stored VPN session cannot be renewed, and a direct
 * openVPNLoginAcitivity call whose listener receives the login outcome. Each test builds real
 * activities and reads the intent the activity started next. The tests put the SFUemSDK singleton
 * into the state they need, logged out or holding a gateway account, before driving the screens.
 */
package com.evmerex.sangforvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.evmerex.sangforvpn.activity.SanForVPNLoginActivity;
import com.garsadex.sdk.SFUemSDK;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesslib.api.VPNFactory;
import com.zalmevel.app.imlib.ipc.WeaverService;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.sangforvpn.VPNLoginResult;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Garsadex VPN client behind the server screen's "VPN" button and the launcher's VPN re-login. */
@RunWith(RobolectricTestRunner.class)
public class GarsadexVPNApiTest {

    @Test
    public void serverScreenVpnButtonOpensGarsadexLogin() {
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
        // The top bar's right text is the VPN button, and pressing it shows a chooser dialog.
        activity.getTopBar().getRightText1().performClick();
        // the Topsec client (a stand-in) is built in too: the user picks the VPN first
        ArrayList<View> rows = new ArrayList<>();
        // The chooser row is found by its visible label text, and the first match is clicked.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(rows, "深信服VPN", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        // The login screen must be the next activity started by the server screen.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("VPN login not opened", next);
        assertEquals(SanForVPNLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherWhoseVpnSessionCannotBeRenewedOpensGarsadexLoginFromServerScreen() throws Exception {
        // No VPN session left in the SDK stand-in, and no stored password: the re-login fails.
        SFUemSDK.getInstance().clearLogoutListeners();
        // Listeners are cleared before logout, so the logout runs with none attached.
        SFUemSDK.getInstance().logout();
        Context context = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("renhnet", Context.MODE_PRIVATE);
        // Stored VPN settings: renhnet1 and renhnet1_success set, a server, a user name encrypted
        // with AppEncrptyUtils, and renhnet13 removed. commit writes them synchronously, before
        // the launcher reads them.
        prefs.edit().putBoolean("renhnet1", true).putBoolean("renhnet1_success", true)
                .putString("renhnet11", "vpn.example.test")
                .putString("renhnet12", AppEncrptyUtils.setEncrpty("alice")).remove("renhnet13").commit();
        SharedPreferencesUtil.saveSecurityDialogValue(context, true);
        // The launcher starts the IM engine; its service binds as on a device.
        Intent im = new Intent(context, WeaverService.class);
        // Binding to WeaverService then hands back the binder of a service created here, instead
        // of none.
        Shadows.shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, WeaverService.class),
                Robolectric.buildService(WeaverService.class, im).create().get().onBind(im));

        Activity start = Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get();
        // Idling runs the launcher's posted work, including the failed re-login, before the
        // started intent is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent server = Shadows.shadowOf(start).getNextStartedActivity();
        assertNotNull("server screen not opened", server);
        assertEquals(ServerActivity.class.getName(), server.getComponent().getClassName());
        // The server screen must be asked to go to the VPN, and the launcher must have cleared
        // renhnet1_success.
        assertTrue(server.getBooleanExtra("isAutoToVPN", false));
        assertFalse(prefs.getBoolean("renhnet1_success", true));

        // Building ServerActivity with that intent must by itself start the VPN login, without any
        // click.
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class, server).setup().get();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("VPN login not opened", next);
        assertEquals(SanForVPNLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginScreenReportsFailureAndSuccessToTheListenerItWasOpenedWith() {
        // The SDK accepts only this account and password, so the first login below fails and the
        // second succeeds.
        SFUemSDK.getInstance().setGatewayAccount("alice", "secret", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> outcomes = new ArrayList<>();
        VPNFactory.getGarsadexVPNApi().openVPNLoginAcitivity(host, new VPNLoginResult() {
            @Override
            public void afterVPNLoginSuccess() {
                outcomes.add("success");
            }

            @Override
            public void afterVPNLoginFailed() {
                outcomes.add("failed");
            }

            @Override
            public void afterVPNLoginCancel() {
                outcomes.add("cancel");
            }

            @Override
            public void afterVPNLogoutSuccess() {
                outcomes.add("logout");
            }
        });
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        // The screen is built from the intent that openVPNLoginAcitivity started, and its results
        // must still reach the listener given to that call.
        SanForVPNLoginActivity activity = Robolectric.buildActivity(SanForVPNLoginActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.vpn_ip)).setText("vpn.example.test");
        ((EditText) activity.findViewById(R.id.vpn_name)).setText("alice");
        ((EditText) activity.findViewById(R.id.vpn_password)).setText("guess");
        activity.findViewById(R.id.vpn_login).performClick();
        // Idling lets results posted to the main thread reach the listener before the list is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed"), outcomes);

        ((EditText) activity.findViewById(R.id.vpn_password)).setText("secret");
        activity.findViewById(R.id.vpn_login).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After success the screen finishes, and the listener has had exactly one failure and then
        // one success, with no cancel.
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("failed", "success"), outcomes);
    }
}
