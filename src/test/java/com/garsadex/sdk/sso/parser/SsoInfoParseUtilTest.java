/*
 * Checks that SsoInfoParseUtil.parseSsoInfoList turns a JSON array of SSO items into SsoItem
 * objects, each with a Base64-coded id and a list of typed controls. Placeholder values are filled
 * from the data provider registered on SSOInfoManager. Malformed input yields an empty list.
 */
package com.garsadex.sdk.sso.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.garsadex.sdk.sso.SSOInfoManager;
import com.garsadex.sdk.sso.SsoControl;
import com.garsadex.sdk.sso.adapter.ISsoDataProvider;
import com.garsadex.sdk.sso.model.SsoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SsoInfoParseUtilTest {

    @Test
    public void parsesControlsAndFillsUserValues() {
        // The provider must be registered before parsing, because $user$ and $password$ are
        // resolved from it during the parse.
        SSOInfoManager.getInstance().setDataProvider(new ISsoDataProvider() {
            @Override
            public String getSsoUserName() {
                // The asserted value is "alice", so the part before the backslash is dropped when
                // the user name is filled in.
                return "DOMAIN\\alice";
            }

            @Override
            public String getSsoPassword() {
                return "s3cret";
            }
        });
        // NO_WRAP keeps the encoded id on one line; SsoItem.decodeCodedId reverses the encoding.
        String id = Base64.encodeToString("com.example.LoginActivity".getBytes(), Base64.NO_WRAP);
        // The first control has two match rules, but only the one with enable "1" counts, giving
        // one match id. The checkbox value "1" means checked, and the listview value "2" becomes
        // selected index 2.
        String json = "[{\"id\":\"" + id + "\",\"controls\":["
                + "{\"type\":\"edittext\",\"delay\":100,\"value_type\":\"0\",\"value\":\"$user$\","
                + "\"match\":[{\"enable\":\"1\",\"type\":\"id\",\"value\":\"et_user\"},{\"enable\":\"0\",\"type\":\"id\",\"value\":\"x\"}]},"
                + "{\"type\":\"edittext\",\"delay\":0,\"value_type\":\"2\",\"value\":\"$password$\",\"match\":[]},"
                + "{\"type\":\"checkbox\",\"delay\":0,\"value_type\":\"\",\"value\":\"1\",\"match\":[]},"
                + "{\"type\":\"listview\",\"delay\":0,\"value_type\":\"\",\"value\":\"2\",\"match\":[]}]}]";

        List<SsoItem> items = SsoInfoParseUtil.parseSsoInfoList(json);

        assertEquals(1, items.size());
        assertEquals("com.example.LoginActivity", SsoItem.decodeCodedId(items.get(0).codedId));
        List<SsoControl> controls = items.get(0).controls;
        assertEquals("alice", controls.get(0).getValue());
        assertEquals(1, controls.get(0).getMatchIds().size());
        assertEquals("s3cret", controls.get(1).getValue());
        assertTrue(controls.get(2).isChecked());
        assertEquals(2, controls.get(3).getSelectedIndex());
        // Non-JSON input must give an empty list rather than throw.
        assertTrue(SsoInfoParseUtil.parseSsoInfoList("not json").isEmpty());
    }
}
