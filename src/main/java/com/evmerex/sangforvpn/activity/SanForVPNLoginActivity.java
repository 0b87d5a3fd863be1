package com.evmerex.sangforvpn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.evmerex.sangforvpn.R;

/**
 * VPN login screen the Garsadex helper reports to. When the VPN answers that this device is not
 * yet allowed (code 2001), the helper asks it to show the dialog that sets the security code,
 * which is kept in the "renhnet" preferences.
 */
public class SanForVPNLoginActivity extends Activity {

    public void showSetSPADialog() {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.set_security_code))
                .setView(input)
                .setPositiveButton(getString(R.string.vpn_login_sure), (dialog, which) ->
                        getSharedPreferences("renhnet", Context.MODE_PRIVATE).edit()
                                .putString("renhnet1_spa", input.getText().toString()).apply())
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }
}
