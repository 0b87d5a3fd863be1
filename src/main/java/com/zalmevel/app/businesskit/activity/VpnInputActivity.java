/*
 * Screen that collects a VPN host, account and password, logs in through SPVPNClient and starts
 * the VPN tunnel once login succeeds. The isLoginIng flag keeps a second login from starting while
 * one is pending. The click handler sets it, and it is cleared either by a failed input check or
 * by the login callback. When the server asks for a code target or a verification code, the
 * callback opens an input box and sends a new login with just that property, reusing the same
 * callback. Host and account are cached in onStop and restored in initView.
 */
package com.zalmevel.app.businesskit.activity;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.secure.comm.view.SPPopupInputBox;
import com.secure.sportal.sdk.SPVPNClient;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import java.util.Properties;

public class VpnInputActivity extends BaseUIActivity {

    private static final int REQUEST_NC_CODE = 1234;
    private Button mConfirmBtn = null;
    private EditText mVpnHost = null;
    private EditText mVpnAccount = null;
    private EditText mVpnPassword = null;
    /**
     * True from the button press until a validation failure or the next login callback.
     */
    private boolean isLoginIng = false;
    private EMobileDialog mMobileDialog;

    /**
     * Every message first closes the progress dialog and clears the flag, so the button works
     * again even after a second-factor prompt. 0x00 starts the tunnel, and 0x0100 reports a
     * connection failure. 0x0011 and 0x0012 ask where to send a code. 0x0021 and 0x0022 ask for
     * the received code, with sMsg naming the target. Any other id only triggers the dialog and
     * flag reset.
     */
    private SPVPNClient.OnVPNLoginCallback callback =
            new SPVPNClient.OnVPNLoginCallback() {
                @Override
                public void onVPNLoginMessage(int iMsgId, String sMsg) {
                    // 执行登录之后,根据回调来显示该如何处理
                    dismissLoginDialog();
                    isLoginIng = false;
                    if (iMsgId == 0x00) {
                        AppToast.toastShort("SSLVPN 登录成功,开始启动NC网卡");
                        // 打开隧道
                        startTunnel();
                    } else if (iMsgId == 0x0100) {
                        // 连接服务器失败,给出提示
                        AppToast.toastShort("连接服务器失败 msgid is " + iMsgId + ", msg is " + sMsg);
                        AppLog.e(TAG, "连接服务器失败 msgid is " + iMsgId + ", msg is " + sMsg);
                    } else if (iMsgId == 0x0011) {
                        needPhoneNumber();
                    } else if (iMsgId == 0x0012) {
                        needEmail();
                    } else if (iMsgId == 0x0021) {
                        // 需要输入收到的短信验证码
                        needPhoneNumberVerify(sMsg);
                    } else if (iMsgId == 0x0022) {
                        // 需要输入收到的邮件验证码
                        needEmailVerify(sMsg);
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_login);
        getTopBar().setTitle("VPN登录");
        // Must run after setContentView, because initView looks up views from that layout.
        initView();
    }

    private void initView() {
        mVpnHost = findViewById(R.id.vpn_ip);
        mVpnAccount = findViewById(R.id.vpn_name);
        mVpnPassword = findViewById(R.id.vpn_password);
        // This default host is overwritten below when a non-empty cached host exists.
        mVpnHost.setText("vpn.company.example");
        mVpnAccount.setHint("请输入集团工号");
        mVpnPassword.setHint("请输入集团密码");

        mConfirmBtn = findViewById(R.id.vpn_login);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a pending login are ignored.
                if (!isLoginIng) {
                    isLoginIng = true;
                    connectVpn();
                }
            }
        });

        mConfirmBtn.setBackground(
                Utils.getGradientDrawable(
                        Utils.dip2px(this, 6f),
                        ThemeUtils.getColorPrimary(this)
                )
        );

        // 读取上次缓存用的VPN账号，密码，域名
        String cachedHost = AppCacheUtils.get(CacheType.DEFAULT, "KEY_VPN_INPUT_HOST", "");
        // Cached values replace the defaults only when non-empty; the password cache is normally
        // empty because onStop blanks it.
        if (!TextUtils.isEmpty(cachedHost)) {
            mVpnHost.setText(cachedHost);
        }
        String cachedAccount = AppCacheUtils.get(CacheType.DEFAULT, "KEY_VPN_INPUT_ACCOUNT", "");
        if (!TextUtils.isEmpty(cachedAccount)) {
            mVpnAccount.setText(cachedAccount);
        }
        String cachedPassword = AppCacheUtils.get(CacheType.DEFAULT, "KEY_VPN_INPUT_PASSWORD", "");
        if (!TextUtils.isEmpty(cachedPassword)) {
            mVpnPassword.setText(cachedPassword);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 记录输入的VPN账号，域名；密码不保存，清空已缓存的密码
        if (!TextUtils.isEmpty(mVpnHost.getText().toString())) {
            AppCacheUtils.putString(CacheType.DEFAULT, "KEY_VPN_INPUT_HOST", mVpnHost.getText().toString());
        }
        if (!TextUtils.isEmpty(mVpnAccount.getText().toString())) {
            AppCacheUtils.putString(CacheType.DEFAULT, "KEY_VPN_INPUT_ACCOUNT", mVpnAccount.getText().toString());
        }
        if (!TextUtils.isEmpty(mVpnPassword.getText().toString())) {
            AppCacheUtils.putString(CacheType.DEFAULT, "KEY_VPN_INPUT_PASSWORD", "");
        }
    }

    /**
     * Any earlier dialog is dismissed first, so at most one dialog is referenced at a time.
     */
    private void showLoginDialog() {
        if (mMobileDialog != null) {
            mMobileDialog.dismissWithAnimation();
            mMobileDialog = null;
        }
        mMobileDialog = new EMobileDialog(VpnInputActivity.this, 5)
                .showConfirmButton(false).setEMCanceledOnTouchOutside(false);
        mMobileDialog.show();
    }

    /**
     * The reference is kept after dismissal; the next showLoginDialog dismisses it again before
     * replacing it.
     */
    private void dismissLoginDialog() {
        // 使当前dialog对象消失
        if (mMobileDialog != null) {
            mMobileDialog.dismissWithAnimation();
        }
    }

    /**
     * Checks host, then account, then password. Each failed check shows a toast and clears
     * isLoginIng itself, because no callback will arrive to do it. The port is fixed at 443 and
     * auth_server is left empty.
     */
    public void connectVpn() {
        // 参数主要设置vpn的地址，端口，用户名和密码
        if (TextUtils.isEmpty(mVpnHost.getText().toString())) {
            AppToast.toastShort("请输入VPN地址");
            isLoginIng = false;
            return;
        }
        if (TextUtils.isEmpty(mVpnAccount.getText().toString())) {
            AppToast.toastShort("请输入VPN账号");
            isLoginIng = false;
            return;
        }
        if (TextUtils.isEmpty(mVpnPassword.getText().toString())) {
            AppToast.toastShort("请输入VPN密码");
            isLoginIng = false;
            return;
        }
        Properties props = new Properties();
        props.setProperty("vpn_host", mVpnHost.getText().toString());
        props.setProperty("vpn_port", "443");
        props.setProperty("auth_server", "");
        props.setProperty("auth_username", mVpnAccount.getText().toString());
        props.setProperty("auth_password", mVpnPassword.getText().toString());

        // The dialog is shown before login starts so the callback's dismiss has a dialog to close.
        showLoginDialog();
        SPVPNClient.login(this, props, callback);
    }


    /**
     * The follow-up login sends only vcode_target. bOK is not checked; empty text sends nothing,
     * and the flag is already clear from the callback.
     */
    private void needPhoneNumber() {
        SPPopupInputBox.inputBox(this, "请输入接收短信验证码的手机号码", "",
                new SPPopupInputBox.SPInputBoxCallback() {
                    public void OnInputBoxText(String sText, boolean bOK) {
                        if (!TextUtils.isEmpty(sText)) {
                            Properties props = new Properties();
                            props.setProperty("vcode_target", sText);
                            SPVPNClient.login(VpnInputActivity.this, props, callback);
                        }
                    }
                });
    }

    /**
     * Same flow as needPhoneNumber, with an email address as the code target.
     */
    private void needEmail() {
        SPPopupInputBox.inputBox(this, "请输入接收验证码的电子邮件地址", "",
                new SPPopupInputBox.SPInputBoxCallback() {
                    public void OnInputBoxText(String sText, boolean bOK) {
                        if (!TextUtils.isEmpty(sText)) {
                            Properties props = new Properties();
                            props.setProperty("vcode_target", sText);
                            SPVPNClient.login(VpnInputActivity.this, props, callback);
                        }
                    }
                });
    }

    /**
     * Shows the target from the callback message in the prompt and sends the entered text as
     * verify_code.
     */
    private void needPhoneNumberVerify(final String inPhoneNumber) {
        SPPopupInputBox.inputBox(this, "请输入[" + inPhoneNumber + "]接收到的短信验证码", "",
                new SPPopupInputBox.SPInputBoxCallback() {
                    public void OnInputBoxText(String sText, boolean bOK) {
                        if (!TextUtils.isEmpty(sText)) {
                            Properties props = new Properties();
                            props.setProperty("verify_code", sText);
                            SPVPNClient.login(VpnInputActivity.this, props, callback);
                        }
                    }
                });
    }

    /**
     * Email counterpart of needPhoneNumberVerify, sending the code as verify_code.
     */
    private void needEmailVerify(final String inEmailAddress) {
        SPPopupInputBox.inputBox(this, "请输入[" + inEmailAddress + "]接收到的 EMail 验证码", "",
                new SPPopupInputBox.SPInputBoxCallback() {
                    public void OnInputBoxText(String sText, boolean bOK) {
                        if (!TextUtils.isEmpty(sText)) {
                            Properties props = new Properties();
                            props.setProperty("verify_code", sText);
                            SPVPNClient.login(VpnInputActivity.this, props, callback);
                        }
                    }
                });
    }

    /**
     * authType 0x01 passes a phone number and 0x02 an email address; any other value opens the
     * screen without extras. This screen closes only if the second one returns RESULT_OK.
     */
    private void gotoSecondAuthActivity(final int authType, final String authTarget) {
        Intent secondIntent = new Intent(this, VpnInputSecondActivity.class);
        if (authType == 0x01) {
            secondIntent.putExtra("PHONE_NUMBER", authTarget);
            secondIntent.putExtra("AUTH_TYPE", 0x01);
        } else if (authType == 0x02) {
            secondIntent.putExtra("EMAIL_ADDRESS", authTarget);
            secondIntent.putExtra("AUTH_TYPE", 0x02);
        }

        new AvoidOnResult(this).startForResult(secondIntent, new AvoidOnResult.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    VpnInputActivity.this.finish();
                }
            }
        });
    }

    /**
     * Runs only after a successful login. If the SDK reports that no tunnel is needed, a toast is
     * shown and the screen stays open.
     */
    private void startTunnel() {
        // 如果需要则启动VPN隧道
        if (SPVPNClient.needsVPNTunnel()) {
            // 检查VpnService权限
            Intent vpnIntent = VpnService.prepare(this.getApplicationContext());
            // prepare returns a non-null intent when VPN consent is still missing. The tunnel then
            // starts only after the system consent screen returns RESULT_OK; if the user declines,
            // the activity stays open.
            if (vpnIntent != null) {
                AppLog.e(TAG, "用户未授权NC权限,启动失败");
                new AvoidOnResult(this).startForResult(vpnIntent, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        AppLog.d("result is " + resultCode);
                        if (resultCode == RESULT_OK) {
                            SPVPNClient.startVPNTunnel(VpnInputActivity.this, true, 0);
                            AppLog.d(TAG, "登录成功，建立NC网卡成功");
                            VpnInputActivity.this.finish();
                        }
                    }
                });

            } else {
                // Consent is already granted, so the tunnel starts at once and the screen closes.
                AppLog.d(TAG, "startVPNTunnel...");
                SPVPNClient.startVPNTunnel(this, true, 0);
                this.finish();
            }
        } else {
            AppLog.e(TAG, "服务器未配置NC业务!");
            AppToast.toastShort("服务器未配置NC业务!");
        }
    }
}
