package com.zalmevel.app.businesskit.command.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** logout: a page logs the user out; the server session ends and the login page opens. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private BridgeTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
        LoginClient.saveHasLogin(true);
    }

    @After
    public void tearDown() {
        bed.close();
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginPage() throws Exception {
        assertEquals(0, bed.call("logout", new JSONObject()).getInt("errCode"));
        // the login page opens after the flag is cleared and the IM engine is logged out
        bed.waitFor(() -> shadowOf(bed.activity.getApplication()).peekNextStartedActivity() != null);
        assertFalse(LoginClient.hasLogin());
        assertFalse(bed.backend.hasSession(bed.loginKey));
        Intent next = shadowOf(bed.activity.getApplication()).getNextStartedActivity();
        assertEquals(H5LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
