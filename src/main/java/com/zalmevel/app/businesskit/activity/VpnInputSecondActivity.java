/*
 * Second step of a VPN login: the screen reads the auth type and target from its launch intent and
 * labels itself for SMS (type 1) or email (type 2) verification. Both buttons call
 * SPVPNClient.login, but with different Properties keys: vcode_target to request a code, and
 * verify_code to log in. A successful login leads to startTunnel, which may first ask the system
 * for VPN consent, then starts the tunnel and finishes with RESULT_OK. The target text is restored
 * from the app cache in initView and saved back in onStop.
 */
package com.zalmevel.app.businesskit.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * vpn输入验证码页面
 */
public class VpnInputSecondActivity extends BaseUIActivity {

    /**
     * Intent extra keys; AUTH_TYPE carries 1 for SMS or 2 for email and is read with a default of
     * 0 when absent.
     */
    public static final String AUTH_TYPE = "AUTH_TYPE";
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    public static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";
    /**
     * mVerifyEditText and mCodeNumber are bound to the same view id, so both refer to the one code
     * input; mPhoneNumberEditText holds either a phone number or an email address, depending on
     * the auth type.
     */
    private EditText mVerifyEditText, mPhoneNumberEditText, mAuthTypeEditText, mCodeNumber;//验证码input,手机号输入框,认证方式，验证码输入框
    private TextView mSendCodeTv, mAuthName, mVerifyTv;//发送验证码,手机认证或短信认证, 验证码前面tv
    private Button mConfirmBtn; // 确定
    private String mPhoneNumberStr, mEmailAddressStr;
    private int mAuthType;
    private EMobileDialog mMobileDialog; //登录提示
    /**
     * Blocks a second login while one is pending; it is set in the confirm handler and cleared
     * only when the login callback arrives.
     */
    private boolean isLoginIng = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_login_second);
        // Any other value, including the default 0, skips both branches below, so the layout's own
        // labels stay.
        mAuthType = getIntent().getIntExtra(AUTH_TYPE, 0);//1 手机验证码 2, 邮箱验证码
        mPhoneNumberStr = getIntent().getStringExtra(PHONE_NUMBER);
        mEmailAddressStr = getIntent().getStringExtra(EMAIL_ADDRESS);
        getTopBar().setTitle("VPN登录");
        // Views must be bound before the labels below are set, or the setText calls would hit null
        // fields.
        initView();
        if (mAuthType == 1) {
            mVerifyTv.setText("手机验证码");
            mAuthName.setText("手机号码");
            mAuthTypeEditText.setText("短信认证");
            mVerifyEditText.setHint("请输入手机验证码");
        } else if (mAuthType == 2) {
            mVerifyTv.setText("邮箱验证码");
            mAuthName.setText("邮箱地址");
            mAuthTypeEditText.setText("邮箱认证");
            mVerifyEditText.setHint("请输入邮箱验证码");
        }
    }

    private void initView() {
        mVerifyTv = findViewById(R.id.tv_vpn_verify_tv);
        mVerifyEditText = findViewById(R.id.vpn_number_code);
        mAuthName = findViewById(R.id.tv_vpn_name_second);
        mAuthTypeEditText = findViewById(R.id.vpn_auth_type);
        mPhoneNumberEditText = findViewById(R.id.vpn_phone_number);
        mSendCodeTv=findViewById(R.id.send_code);
        mCodeNumber=findViewById(R.id.vpn_number_code);
        mConfirmBtn = findViewById(R.id.vpn_login_second);
        mConfirmBtn.setBackground(Utils.getGradientDrawable(Utils.dip2px(this, 6), ThemeUtils.getColorPrimary(this)));

        // Restores the last non-empty target saved by onStop; an empty cache value leaves the
        // field as the layout defines it.
        String s = AppCacheUtils.get(CacheType.DEFAULT, "KEY_VPN_PHONE_NUMBER_EMAIL_ADDRESS", "");
        if (!TextUtils.isEmpty(s)) {
            mPhoneNumberEditText.setText(s);
        }

        mSendCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-target check applies only to types 1 and 2; with any other type the
                // request is sent even when the field is empty.
                if (mAuthType==1){
                    if(TextUtils.isEmpty(mPhoneNumberEditText.getText().toString())){
                        AppToast.toastShort("请输入手机号码");
                        return;
                    }
                }else if(mAuthType==2){
                    if(TextUtils.isEmpty(mPhoneNumberEditText.getText().toString())){
                        AppToast.toastShort("邮箱地址");
                        return;
                    }
                }
                AppToast.toastShort("发送中");
                Properties mProps = new Properties();
                // Only vcode_target is set, so this login call is used to request a code, and its
                // callback is read as a send result.
                mProps.setProperty("vcode_target",mPhoneNumberEditText.getText().toString());
                SPVPNClient.login(VpnInputSecondActivity.this, mProps, new SPVPNClient.OnVPNLoginCallback() {
                    @Override
                    public void onVPNLoginMessage(int msgID, String msg) {
                        // Message IDs 0, 0x0021 and 0x0022 are all reported as sent; any other ID
                        // is shown raw with its message.
                        if (msgID == 0 || msgID == 0x0021 || msgID == 0x0022) {
                            AppToast.toastShort("已发送");
                        } else {
                            AppToast.toastShort("msgid:" + msgID + "\nmsg:" + msg);
                        }
                    }
                });
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(mCodeNumber.getText().toString())){
                    AppToast.toastShort("请输入验证码");
                    return;
                }

                if (!isLoginIng) {
                    isLoginIng = true;
                    connectVpn();
                }
            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only non-empty text is cached, so clearing the field never erases a previously saved
        // value.
        if (!TextUtils.isEmpty(mPhoneNumberEditText.getText().toString())) { // 只做可用缓存
            AppCacheUtils.putString(CacheType.DEFAULT, "KEY_VPN_PHONE_NUMBER_EMAIL_ADDRESS", mPhoneNumberEditText.getText().toString());
        }
    }

    /**
     * 显示登录状态Dialog
     */
    private void showLoginDialog() {
        // Dismisses any earlier dialog first, so at most one login dialog is on screen; the new
        // one has no confirm button and ignores outside touches, so dismissLoginDialog is the way
        // to close it.
        if (mMobileDialog != null) {
            mMobileDialog.dismissWithAnimation();
            mMobileDialog = null;
        }
        mMobileDialog = new EMobileDialog(this, 5);
        mMobileDialog.showConfirmButton(false).setEMCanceledOnTouchOutside(false);
        mMobileDialog.show();
    }

    /**
     * 取消显示登录状态
     */
    private void dismissLoginDialog() {
        if (mMobileDialog != null) {
            mMobileDialog.dismissWithAnimation();
        }
    }

    /**
     * 发起vpn登录请求
     */
    public void connectVpn() {
        // Only verify_code is sent, taken from the code field; the dialog is shown before the call
        // and hidden in every callback branch.
        Properties mProps = new Properties();
        mProps.setProperty("verify_code", mCodeNumber.getText().toString());
        showLoginDialog();
        SPVPNClient.login(this, mProps, new SPVPNClient.OnVPNLoginCallback() {
            @Override
            public void onVPNLoginMessage(int msgID, String msg) {
                dismissLoginDialog();
                // Cleared before branching, so the user can press confirm again after any failure.
                isLoginIng = false;
                if (msgID == 0) {//登录成功
                    startTunnel();
                } else if (msgID == 256) {
                    AppToast.toastShort("连接服务器失败 msgid is " + msgID + ", msg is " + msg);
                    AppLog.e(TAG, "连接服务器失败 msgid is " + msgID + ", msg is " + msg);
                } else {
                    AppToast.toastShort("msgid:" + msgID + "\nmsg:" + msg);
                }
            }
        });
    }

    private void startTunnel() {
        // When the SDK reports that no tunnel is needed, the screen shows a toast and stays open
        // without setting a result.
        if (SPVPNClient.needsVPNTunnel()) {
            /*
             * 调用VpnService 建立NC网卡隧道，如果已经建立直接返回null传入startVPNTunnel
             * 如果没有建立则拉起一个对话框，点击ok建立VPN网卡隧道，在回调onActivityResult中调用
             * startVPNTunnel
             */
            Intent intent = VpnService.prepare(getApplicationContext());
            // A non-null intent means the system has not yet granted this app VPN consent;
            // AvoidOnResult launches the consent screen and delivers its result to the callback,
            // so no onActivityResult override is needed here.
            if (intent != null) {
                AppLog.e(TAG, "用户未授权NC权限,启动失败");
                // need to authorize this app to use VpnService
                final AvoidOnResult fragment = new AvoidOnResult(this);
                fragment.startForResult(intent, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        AppLog.d("result is " + resultCode);
                        // If the user declines, nothing else happens: the tunnel is not started,
                        // no result is set and the screen stays open.
                        if (resultCode == RESULT_OK) {
                            SPVPNClient.startVPNTunnel(VpnInputSecondActivity.this, true, 0);
                            AppLog.d(TAG, "登录成功，建立NC网卡成功");
                            setResult();
                        }
                    }
                });
            } else {
                AppLog.d(TAG, "startVPNTunnel...");
                SPVPNClient.startVPNTunnel(this, true, 0);
                setResult();
            }
        } else {
            AppLog.e(TAG, "服务器未配置NC业务!");
            AppToast.toastShort("服务器未配置NC业务!");
        }
    }

    /**
     * Overload with no arguments; it sets RESULT_OK with an empty intent and closes the screen, so
     * the caller learns the tunnel start was issued.
     */
    private void setResult() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }
}
