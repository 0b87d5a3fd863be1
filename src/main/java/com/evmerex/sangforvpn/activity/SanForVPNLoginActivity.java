/*
 * Login screen that pre-fills host, account and password from the "renhnet" preferences, passes
 * them to a GarsadexHelper when the login button is pressed, and forwards each outcome the helper
 * reports to the static loginResult listener. Success sets RESULT_OK and closes the screen, and
 * cancel also closes it. Failure shows a toast and leaves the screen open for another try, and
 * logout is only forwarded. The listener is dropped only when the screen really finishes.
 */
package com.evmerex.sangforvpn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evmerex.sangforvpn.R;
import com.evmerex.sangforvpn.helper.GarsadexHelper;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.sangforvpn.VPNLoginResult;
import com.zalmevel.app.util.toast.AppToast;

/**
 * VPN login screen the Garsadex helper reports to. When the VPN answers that this device is not
 * yet allowed (code 2001), the helper asks it to show the dialog that sets the security code,
 * which is kept in the "renhnet" preferences. The outcome also goes to loginResult, the listener
 * of whoever opened the screen through GarsadexVPNApi.
 */
public class SanForVPNLoginActivity extends Activity {

    /**
     * Set by the caller before the screen starts and may be null, so every forward below checks it
     * first.
     */
    public static VPNLoginResult loginResult;

    private EditText mVpnHost;
    private EditText mVpnAccount;
    private EditText mVpnPassword;
    private GarsadexHelper garsadexHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sanfor_vpn_login);

        mVpnHost = findViewById(R.id.vpn_ip);
        mVpnAccount = findViewById(R.id.vpn_name);
        mVpnPassword = findViewById(R.id.vpn_password);

        // 上次登录成功时GarsadexHelper保存的地址、账号、密码
        SharedPreferences renhnetPre = getSharedPreferences("renhnet", Context.MODE_PRIVATE);
        mVpnHost.setText(renhnetPre.getString("renhnet11", ""));
        // Account and password are stored encrypted and pass through getDecrypty; the host is
        // stored as plain text.
        mVpnAccount.setText(AppEncrptyUtils.getDecrypty(renhnetPre.getString("renhnet12", "")));
        mVpnPassword.setText(AppEncrptyUtils.getDecrypty(renhnetPre.getString("renhnet13", "")));

        // The helper gets init() before its listener is set, the same order
        // GarsadexVPNApi.reLoginVPN uses.
        garsadexHelper = new GarsadexHelper(this);
        garsadexHelper.init();
        garsadexHelper.setSanForListener(new VPNLoginResult() {
            @Override
            public void afterVPNLoginSuccess() {
                setResult(RESULT_OK);
                if (loginResult != null) {
                    loginResult.afterVPNLoginSuccess();
                }
                finish();
            }

            @Override
            public void afterVPNLoginFailed() {
                // The screen stays open here, so the user can correct the fields and press login
                // again.
                AppToast.toastShort(getString(R.string.vpn_login_failure));
                if (loginResult != null) {
                    loginResult.afterVPNLoginFailed();
                }
            }

            @Override
            public void afterVPNLoginCancel() {
                if (loginResult != null) {
                    loginResult.afterVPNLoginCancel();
                }
                finish();
            }

            @Override
            public void afterVPNLogoutSuccess() {
                if (loginResult != null) {
                    loginResult.afterVPNLogoutSuccess();
                }
            }
        });

        findViewById(R.id.vpn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Host and account are trimmed but the password is not, so leading or trailing
                // spaces in a password are sent as typed.
                garsadexHelper.startPrimaryAuth(mVpnHost.getText().toString().trim(),
                        mVpnAccount.getText().toString().trim(), mVpnPassword.getText().toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing() is false when the activity is destroyed only to be recreated, as on
        // rotation, so the listener survives for the new instance and is cleared only on a real
        // close.
        if (isFinishing()) {
            loginResult = null;
        }
    }

    /**
     * Called by the helper when the VPN reports that this device is not yet allowed; the code
     * typed in is stored under "renhnet1_spa" in the same preferences.
     */
    public void showSetSPADialog() {
        final EditText input = new EditText(this);
        // Only the positive button writes, with apply(), so the write finishes in the background;
        // a blank entry is stored as an empty string, and cancel stores nothing.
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
