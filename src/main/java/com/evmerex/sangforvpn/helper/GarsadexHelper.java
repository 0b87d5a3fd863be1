/*
 * Drives a VPN login for one Android activity through the SFUemSDK and SFMobileSecuritySDK: init()
 * starts the SDK and whitelists the app's own package with a key string taken from its signing
 * certificate. setSanForListener() installs the auth-result and logout listeners, and only then
 * should startPrimaryAuth() or reStartTicketOrPrimaryAuth() begin a login. When the SDK asks for a
 * second step, showAuthDialog() builds a dialog for that auth type, and its confirm button turns
 * the fields into a parameter map for doSecondaryAuth(). Each outcome writes flags and credentials
 * into the shared "renhnet" preferences and is then passed on to the VPNLoginResult callbacks.
 */
package com.evmerex.sangforvpn.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsadex.sdk.SFMobileSecuritySDK;
import com.garsadex.sdk.SFUemSDK;
import com.garsadex.sdk.base.SFAuthResultListener;
import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFBaseMessage;
import com.garsadex.sdk.base.SFChangePswMessage;
import com.garsadex.sdk.base.SFLogoutListener;
import com.garsadex.sdk.base.SFLogoutType;
import com.garsadex.sdk.base.SFRegetRandCodeListener;
import com.garsadex.sdk.base.SFRegetSmsListener;
import com.garsadex.sdk.base.SFSDKMode;
import com.garsadex.sdk.base.SFSmsMessage;
import com.evmerex.sangforvpn.R;
import com.evmerex.sangforvpn.activity.SanForVPNLoginActivity;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.sangforvpn.VPNLoginResult;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one Garsadex VPN session flow per process: primary password auth, secondary auth dialogs,
 * logout handling and the "renhnet" preference flags that record the result. All SDK callbacks are
 * moved onto the UI thread before they touch views or dialogs.
 */
public class GarsadexHelper {
    /**
     * Only the Activity constructor assigns this, so it stays the activity passed to the first
     * getInstance call; dialogs, resources and runOnUiThread all go through it.
     */
    private Activity activity;
    /**
     * Created lazily by getInstance and never reset, so it lives for the rest of the process.
     */
    private  static GarsadexHelper garsadexHelper;

    // 默认验证码发送时间，单位s
    private static final int DEFAULT_SMS_COUN_TDOWN_TIME = 30;
    /**
     * Kept so the same object that was handed to setAuthResultListener can be dropped again by
     * unRegistListener.
     */
    private SFAuthResultListener authResultListener;
    /**
     * Reacts to logouts for the current session: a ticket-auth error logs in again, and any other
     * type runs the logout-success path.
     */
    private SFLogoutListener logoutListener;
    /**
     * Replaced on each logout() call; the previous one is unregistered first, so at most one of
     * these is registered at a time.
     */
    private SFLogoutListener logoutFlagListener;
    /**
     * Receives every final outcome; the success, failure, logout and cancel paths call it
     * directly.
     */
    private VPNLoginResult garsadexLoginResult;

    /**
     * Static, so every instance shares it; each constructor call points it at the "renhnet" file
     * of its own activity. Keys written here: renhnet1 and renhnet1_success (booleans), renhnet11
     * (ip), renhnet12 and renhnet13 (encrypted username and password).
     */
    private static SharedPreferences renhnetPre;

    /**
     * Cached by the start methods and read later: the re-auth after a ticket error sends them
     * again, the graphic-code step puts the name and password back into its params, and a
     * successful login saves them.
     */
    private String vpnip,vpnusername,vpnpassword;
    /**
     * Rebuilt by each showProgressDialog and set to null by closeProgressDialog.
     */
    private ProgressDialogManager progressDialog;

    /**
     * Stored so that the asynchronous reget-code callbacks can find the views of the most recent
     * dialog; nothing in the code shown sets these back to null after the dialog closes.
     */
    private View mRandCodeDialogView = null;// 图形验证码对话框
    private View mSmsCodeDialogView = null;// 短信验证码对话框
    private AlertDialog mAuthDialog = null;// 认证对话框

    /**
     * Leaves activity unset, and nearly every method here reads activity, so a working instance
     * comes from getInstance or the Activity constructor.
     */
    public GarsadexHelper(){}

    /**
     * Not synchronized. After the first call the activity argument is ignored and the existing
     * instance is returned.
     */
    public static GarsadexHelper getInstance(Activity activity){
        if (garsadexHelper == null){
            garsadexHelper = new GarsadexHelper(activity);
        }
        return garsadexHelper;
    }

    // 一次认证
    public void startPrimaryAuth(String ip,String name,String password){
        // The progress dialog opened here is closed by the success path or at the start of
        // onAuthFailed.
        showProgressDialog();
        this.vpnip = ip;
        this.vpnusername = name;
        this.vpnpassword = password;
        // The password is left out of this log line.
        Log.e("renhnet1","vpnip:"+this.vpnip+",vpnname:"+this.vpnusername);
        SFUemSDK.getInstance().startPasswordAuth("https://"+ip, name, password);
    }

    /**
     * Tries to reuse the SDK ticket before falling back to a full password login, and caches the
     * credentials either way so that a later success or re-auth can use them.
     */
    public void reStartTicketOrPrimaryAuth(String ip,String name,String password){
        showProgressDialog();
        this.vpnip = ip;
        this.vpnusername = name;
        this.vpnpassword = password;
        // When the ticket is accepted, success is handled right here on the caller's thread with
        // no SDK callback, so setSanForListener must already have set garsadexLoginResult.
        boolean isReTicket = SFUemSDK.getInstance().startAutoTicket();
        if (isReTicket){
            afterVPNLoginSuccess();
        }else {
            SFUemSDK.getInstance().startPasswordAuth("https://"+ip, name, password);
        }
    }


    // 退出时调用SFUemSDK.logout()
    public void logout(){
        // Unregistering the old listener first keeps repeated logout() calls from stacking several
        // flag writers.
        if (logoutFlagListener != null) {
            SFUemSDK.getInstance().unregisterLogoutListener(logoutFlagListener);
        }
        // This listener writes preferences straight from the SDK callback without posting to the
        // UI thread.
        logoutFlagListener = new SFLogoutListener() {
            @Override
            public void onLogout(SFLogoutType sfLogoutType, SFBaseMessage sfBaseMessage) {
                // A ticket-auth error is left to logoutListener, which logs in again; every other
                // logout type clears both flags.
                if (sfLogoutType != SFLogoutType.LOGOUT_TYPE_TCIKET_AUTH_ERROR){
                    if (GarsadexHelper.this.activity != null){
                        SharedPreferences sharedPreferences = GarsadexHelper.this.activity.getSharedPreferences("renhnet",activity.MODE_PRIVATE);
                        if (sharedPreferences != null){
                            sharedPreferences.edit().putBoolean("renhnet1",false).commit();
                            sharedPreferences.edit().putBoolean("renhnet1_success",false).commit();
                        }
                    }
                }
            }
        };
        // Registered before logout() is called so the logout event it waits for can't arrive
        // first.
        SFUemSDK.getInstance().registerLogoutListener(logoutFlagListener);
        SFUemSDK.getInstance().logout();
    }

    /**
     * Must run before any auth starts. The success, failure, logout and cancel paths all call
     * garsadexLoginResult without a null check.
     */
    public void setSanForListener(VPNLoginResult garsadexLoginResult){
        // 设置认证监听之前先注销前一个
        try {
            // Clearing first keeps listeners from an earlier setup, including the one added by
            // logout(), from firing together with the new ones.
            SFUemSDK.getInstance().clearLogoutListeners();
            SFUemSDK.getInstance().setAuthResultListener(null);
        }catch (Exception e){
            e.printStackTrace();
        }

        this.garsadexLoginResult = garsadexLoginResult;

        authResultListener = new SFAuthResultListener() {
            @Override
            public void onAuthSuccess(SFBaseMessage sfBaseMessage) {
                // Posted to the UI thread because the success path shows a toast and closes the
                // progress dialog.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        afterVPNLoginSuccess();
                    }
                });
            }

            @Override
            public void onAuthFailed(SFBaseMessage message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        // mErrCode is narrowed to int before it is compared with the two codes
                        // handled specially below.
                        int errorCode = (int) message.mErrCode;
                        // Code 2205 shows a non-cancelable error dialog, and failure is reported
                        // only when its OK button is pressed. Code 2001 is handled specially only
                        // when the activity is a SanForVPNLoginActivity; that branch clears the
                        // success flag and shows the network dialog without calling
                        // afterVPNLoginFailed. Every other code takes the generic failure path
                        // with the SDK's message.
                        if (errorCode == 2205){
                            showGarsadexErrorDialog("启用了中国商用密码接入选项，且未升级OP包，请联系深信服公司处理！");
                        }else if (errorCode == 2001 && activity instanceof SanForVPNLoginActivity){
                            renhnetPre.edit().putBoolean("renhnet1_success",false).commit();
                            showErrorNetDialog();
                        } else {
                            afterVPNLoginFailed(message.mErrStr);
                        }
                    }
                });
            }

            @Override
            public void onAuthProgress(SFAuthType type, SFBaseMessage message) {
                // Called when the SDK needs another step; showAuthDialog posts to the UI thread
                // itself, so no hop is needed here.
                showAuthDialog(type, message);
            }
        };
        // 注册认证结果监听
        SFUemSDK.getInstance().setAuthResultListener(authResultListener);

        logoutListener = new SFLogoutListener() {
            @Override
            public void onLogout(SFLogoutType sfLogoutType, SFBaseMessage message) {
                // 收到LOGOUT_TYPE_TCIKET_AUTH_ERROR时重新调用startPrimaryAuth发起认证
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A ticket-auth error starts a new password login with the cached ip, name
                        // and password, which also reopens the progress dialog; any other logout
                        // type is reported as a logout.
                        if (sfLogoutType == SFLogoutType.LOGOUT_TYPE_TCIKET_AUTH_ERROR) {
                            startPrimaryAuth(vpnip, vpnusername, vpnpassword);
                        } else {
                            afterVPNLogoutSuccess();
                        }
                    }
                });
            }
        };
        // 注册主动注销监听
        SFUemSDK.getInstance().registerLogoutListener(logoutListener);
    }

    /**
     * Only logoutListener is unregistered; for the auth listener only the local field is cleared,
     * and setAuthResultListener is not called here.
     */
    public void unRegistListener(){
        SFUemSDK.getInstance().unregisterLogoutListener(logoutListener);
        authResultListener = null;
    }

    /**
     * Only onAuthFailed calls this, and only when activity is a SanForVPNLoginActivity, which is
     * what allows the cast in the set-code handler. Touches outside the dialog don't close it, so
     * the user must pick one of its two actions.
     */
    private void showErrorNetDialog() {
        if (activity != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = View.inflate(activity,R.layout.dialog_garsadex_net_error,null);
            builder.setView(view);
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);

            dialog.setTitle(LanguageUtil.getText(activity,"189433",activity.getString(R.string.vpn_login_failure)));

            TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
            tvTip.setText(LanguageUtil.getText(activity, "180346", activity.getResources().getString(R.string.garsadex_net_error_tip)));
            TextView tvToSetCode = (TextView) view.findViewById(R.id.tv_to_set_safely_code);
            tvToSetCode.setText(LanguageUtil.getText(activity, "180308", activity.getResources().getString(R.string.set_security_code)));
            TextView tvKnow = (TextView) view.findViewById(R.id.tv_i_know);
            tvKnow.setText(LanguageUtil.getText(activity, "180347", activity.getResources().getString(R.string.know)));

            view.findViewById(R.id.tv_to_set_safely_code).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the security-code dialog opens, so
                            // the two never stack.
                            dialog.dismiss();
                            ((SanForVPNLoginActivity) activity).showSetSPADialog();
                        }
                    }
            );
            view.findViewById(R.id.tv_i_know).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }
            );
            dialog.show();
        }

    }

    /**
     * Looks up the title and layout for the auth type; a type with no title only gets a toast and
     * no dialog.
     */
    public void showAuthDialog(final SFAuthType authType, final SFBaseMessage message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 获取认证方式对应名称
                String dialogTitle = SFDialogHelper.getDialogTitle(authType);
                if (TextUtils.isEmpty(dialogTitle)) {
                    AppToast.toastShort(activity.getResources().getString(R.string.unsupported_verification_method) + ":(" + authType.toString() + ")");
                    return;
                }

                // 获取认证方式对应布局
                int dialogLayoutResId = SFDialogHelper.getAuthDialogViewId(authType);

                final View dialogView = createDialogView(authType, dialogLayoutResId, message);

                // The positive button gets a null listener here and a real one after show(), so a
                // click no longer closes the dialog on its own; a validation error then keeps the
                // dialog open with the user's input.
                mAuthDialog = new AlertDialog.Builder(activity)
                        .setTitle(dialogTitle)
                        .setView(dialogView)
                        .setCancelable(false)
                        .setPositiveButton(activity.getResources().getString(R.string.vpn_login_sure), null)
                        .setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The negative button closes the dialog by default; this only
                                // reports the cancel.
                                afterVPNLoginCancel();
                            }
                        })
                        .create();

                mAuthDialog.show();
                // The click handler keeps this local reference so it closes its own dialog, even
                // if a later showAuthDialog call has replaced mAuthDialog.
                final AlertDialog authDialog = mAuthDialog;
                authDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 构造二次认证数据
                        Map<String, String> params = new HashMap<String, String>();
                        // An empty string means the fields were valid and params is filled.
                        String error = buildAuthParams(authType, dialogView, params);

                        if (TextUtils.isEmpty(error)) {
                            // 调用认证接口
                            SFUemSDK.getInstance().doSecondaryAuth(authType, params);
                            authDialog.dismiss();
                        } else {
                            AppToast.toastShort(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * SMS, renew-password and graphic-code layouts get extra wiring; any other type, such as token
     * or radius, is returned just as inflated.
     */
    private View createDialogView(SFAuthType authType, int layout, SFBaseMessage message){
        View dialogView = activity.getLayoutInflater().inflate(layout,null);

        switch (authType) {
            case AUTH_TYPE_SMS:
                // 短信认证，记录布局
                mSmsCodeDialogView = dialogView;
                TextView tvPhoneNum = (TextView) dialogView.findViewById(R.id.tv_tel);

                final Button btRegetSms = (Button) dialogView.findViewById(R.id.bt_getVerficationCode);
                btRegetSms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button stays disabled until the SDK answers; a failure re-enables
                        // it, and a success hands it to the countdown.
                        view.setEnabled(false);

                        SFMobileSecuritySDK.getInstance().regetSmsCode(new SFRegetSmsListener() {
                            @Override
                            public void onRegetSmsCode(boolean bSuccess, final SFSmsMessage sfSmsMessage) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The button is looked up through the stored view rather
                                        // than the captured one, so the most recent SMS dialog is
                                        // the one updated.
                                        if (mSmsCodeDialogView == null) {
                                            AppToast.toastShort(activity.getResources().getString(R.string.the_SMS_verification_code_dialog_box_view_is_not_loaded));
                                            return;
                                        }

                                        Button btRegetSmsCode = (Button) mSmsCodeDialogView.findViewById(R.id.bt_getVerficationCode);
                                        if (bSuccess) {
                                            smsCountDownTimer(btRegetSmsCode, sfSmsMessage.getCountDown());

                                            // 提示发送成功
                                            AppToast.toastShort(activity.getResources().getString(R.string.sent_successfully));
                                        } else {
                                            btRegetSmsCode.setEnabled(true);

                                            // 提示发送失败
                                            AppToast.toastShort(activity.getResources().getString(R.string.sent_failed));
                                        }
                                    }
                                });
                            }
                        });
                    }
                });

                // The cast requires the SDK to send an SFSmsMessage with an SMS-type progress
                // event; any other message type would throw ClassCastException here.
                SFSmsMessage sfSmsMessage = (SFSmsMessage) message;
                // 设置对话框界面的手机号显示
                String phoneNum = sfSmsMessage.getPhoneNum();
                if (TextUtils.isEmpty(phoneNum)) {
                    tvPhoneNum.setText(activity.getString(com.evmerex.sangforvpn.R.string.failed_to_get_phone_number));
                } else {
                    tvPhoneNum.setText(activity.getResources().getString(R.string.phone_number) + ":" + phoneNum);
                }

                // 上次发送的短信验证码仍有效时提示
                if (sfSmsMessage.isStillValid()) {
                    // The countdown below starts either way, using the SDK's countdown value.
                    AppToast.toastShort(R.string.The_SMS_verification_code_sent_last_time_is_still_valid);
                }

                // 开始发送定时器
                smsCountDownTimer(btRegetSms, sfSmsMessage.getCountDown());
                break;

            case AUTH_TYPE_RENEW_PASSWORD:
                // 修改密码
                TextView tvPassword = (TextView)dialogView.findViewById(R.id.tv_policy);
                // Starts empty so that a message that isn't an SFChangePswMessage, or one with an
                // empty policy, shows the no-policy text.
                String passwordPolicy = "";
                if (message instanceof SFChangePswMessage) {
                    // 密码策略
                    passwordPolicy = ((SFChangePswMessage) message).policyMsg;
                }
                if(TextUtils.isEmpty(passwordPolicy)){
                    tvPassword.setText(R.string.str_no_policy);
                }else {
                    tvPassword.setText(activity.getString(R.string.str_policy_hint) + "\n" + passwordPolicy);
                }
                break;
            case AUTH_TYPE_RAND:
                // 记录图形验证码对话框布局
                mRandCodeDialogView = dialogView;
                final ImageView imgError = (ImageView)dialogView.findViewById(R.id.randcode_imgError);
                final ImageView imgRandCode = (ImageView)dialogView.findViewById(R.id.iv_graphCode);

                // The error icon and the image share this listener. The view tag holds the time of
                // the last fetch, and clicks closer than 3000 ms to it are ignored: with a tag of
                // 10000, a click at 12500 does nothing and a click at 13000 sends a request. The
                // tag is set once the first fetch is sent, before any click can be handled, so the
                // unboxing cast always finds a Long.
                View.OnClickListener listenner = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        long now = System.currentTimeMillis();
                        long last = (long)imgRandCode.getTag();
                        // 两次获取图形验证码的时间间隔（3s）
                        if (now - last >= 3000) {
                            SFMobileSecuritySDK.getInstance();
                            SFMobileSecuritySDK.getInstance().regetRandCode(new SFRegetRandCodeListener() {
                                @Override
                                public void onRegetRandCode(boolean bGetSuccess, byte[] iconBytes, int iconCount) {
                                    // d stays null when the fetch failed, and the UI code below
                                    // turns that into the error icon.
                                    Drawable drawable = null;
                                    if (bGetSuccess) {
                                        drawable = Drawable.createFromStream(new ByteArrayInputStream(iconBytes), "rand_code");
                                    } else {
                                        AppToast.toastShort(R.string.failed_to_get_verification_code);
                                    }

                                    final Drawable d = drawable;

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(mRandCodeDialogView == null){
                                                AppToast.toastShort(R.string.the_SMS_verification_code_dialog_box_view_is_not_loaded);
                                                return;
                                            }

                                            final ImageView imgError = (ImageView)mRandCodeDialogView.findViewById(R.id.randcode_imgError);
                                            final ImageView imgRandCode = (ImageView)mRandCodeDialogView.findViewById(R.id.iv_graphCode);

                                            // Exactly one of the error icon and the image is
                                            // shown.
                                            imgError.setVisibility(d == null ? View.VISIBLE : View.GONE);
                                            imgRandCode.setVisibility(d == null ? View.GONE : View.VISIBLE);
                                            imgRandCode.setImageDrawable(d);
                                            // The callback also stamps the tag, so the 3-second
                                            // wait also runs from the moment the last image
                                            // arrived.
                                            imgRandCode.setTag(System.currentTimeMillis());
                                        }
                                    });
                                }
                            });
                            // 更新时间戳
                            imgRandCode.setTag(System.currentTimeMillis());
                        }
                    }
                };
                imgError.setOnClickListener(listenner);
                imgRandCode.setOnClickListener(listenner);
                SFMobileSecuritySDK.getInstance();
                // The first image is requested as soon as the dialog view is built, without
                // waiting for a click.
                SFMobileSecuritySDK.getInstance().regetRandCode(new SFRegetRandCodeListener() {
                    @Override
                    public void onRegetRandCode(boolean bGetSuccess, byte[] iconBytes, int iconCount) {
                        Drawable drawable = null;
                        if (bGetSuccess) {
                            drawable = Drawable.createFromStream(new ByteArrayInputStream(iconBytes), "rand_code");
                        } else {
                            AppToast.toastShort(R.string.failed_to_get_verification_code);
                        }

                        final Drawable d = drawable;

                        activity.runOnUiThread(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       if(mRandCodeDialogView == null){
                                                           AppToast.toastShort(R.string.the_SMS_verification_code_dialog_box_view_is_not_loaded);
                                                           return;
                                                       }

                                                       final ImageView imgError = (ImageView)mRandCodeDialogView.findViewById(R.id.randcode_imgError);
                                                       final ImageView imgRandCode = (ImageView)mRandCodeDialogView.findViewById(R.id.iv_graphCode);

                                                       imgError.setVisibility(d == null ? View.VISIBLE : View.GONE);
                                                       imgRandCode.setVisibility(d == null ? View.GONE : View.VISIBLE);
                                                       imgRandCode.setImageDrawable(d);
                                                       imgRandCode.setTag(System.currentTimeMillis());
                                                   }
                                               });
                    }
                });

                // 更新时间戳
                imgRandCode.setTag(System.currentTimeMillis());
                // Types with no case here keep the plain inflated layout.
                break;
        }

        return dialogView;
    }

    /**
     * Returns "" when the input is valid, having filled params with the SDK field names; otherwise
     * it returns a message for a toast. Except for the graphic-code case, params is left empty on
     * error.
     */
    private String buildAuthParams(SFAuthType authType, View view, Map<String, String> params) {
        String error = "";
        switch (authType) {
            // Pairs with the password dialog layout; the name and password are checked in order,
            // so a blank account is reported before a blank password.
            case AUTH_TYPE_PASSWORD:
                // 账号密码认证
                EditText etAccount = (EditText) view.findViewById(R.id.et_username);
                EditText etPassword = (EditText) view.findViewById(R.id.et_password);
                String account = etAccount.getText().toString();
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    error = activity.getResources().getString(R.string.please_enter_VPN_account);
                } else if (TextUtils.isEmpty(password)) {
                    error = activity.getResources().getString(R.string.please_enter_the_VPN_password);
                } else {
                    params.put("svpn_name", account);
                    params.put("svpn_password", password);
                }
                break;

            case AUTH_TYPE_TOKEN:
                // 动态口令
                EditText etToken = (EditText) view.findViewById(R.id.et_dynamicToken);
                String token = etToken.getText().toString();
                if (TextUtils.isEmpty(token)) {
                    error = activity.getResources().getString(R.string.please_enter_the_dynamic_verification_code);
                } else {
                    params.put("svpn_inputtoken", token);
                }
                break;

            case AUTH_TYPE_SMS:
                // 短信
                EditText etSms = (EditText) view.findViewById(R.id.et_verficationCode);
                String sms = etSms.getText().toString();
                if (TextUtils.isEmpty(sms)) {
                    error = activity.getResources().getString(R.string.please_enter_the_SMS_verification_code);
                } else {
                    params.put("svpn_inputsms", sms);
                }
                break;

            case AUTH_TYPE_RADIUS:
                EditText etRadius = (EditText) view.findViewById(R.id.et_authAnswer);
                String radius = etRadius.getText().toString();
                if (TextUtils.isEmpty(radius)) {
                    error = activity.getResources().getString(R.string.authentication_answer_cannot_be_empty);
                } else {
                    params.put("svpn_inputradius", radius);
                }
                break;

            case AUTH_TYPE_RAND:
                // The graphic-code step sends the cached primary name and password again along
                // with the code; these are put in before the code is checked.
                params.put("svpn_name", vpnusername);
                params.put("svpn_password", vpnpassword);

                EditText etRandCode = (EditText) view.findViewById(R.id.et_graphCode);
                String random = etRandCode.getText().toString();
                if (TextUtils.isEmpty(random)) {
                    error = activity.getResources().getString(R.string.please_enter_the_graphic_check_code);
                } else {
                    params.put("svpn_rand_code", random);
                }
                break;

            case AUTH_TYPE_RENEW_PASSWORD:
                // 修改密码
                EditText etNewPwd = (EditText) view.findViewById(R.id.et_newpwd);
                EditText etOldPwd = (EditText) view.findViewById(R.id.et_oldpwd);
                EditText etConfirmPwd = (EditText) view.findViewById(R.id.et_renewpwd);
                String oldPwd = etOldPwd.getText().toString();
                String newPwd = etNewPwd.getText().toString();
                String renewPwd = etConfirmPwd.getText().toString();
                // Only the new password and its confirmation are required and must match; for
                // example "abc" and "abd" give the inconsistent-passwords message, while an empty
                // old password is still sent as "pripsw".
                if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(renewPwd)) {
                    error = activity.getResources().getString(R.string.please_enter_a_new_password);
                } else if (!newPwd.equals(renewPwd)) {
                    error = activity.getResources().getString(R.string.inconsistent_passwords);
                } else {
                    // 旧密码
                    params.put("pripsw", oldPwd);
                    // 新密码
                    params.put("newpsw", newPwd);
                }
                break;

            // Any type without a case gets the unsupported-method message, so its confirm button
            // never reaches doSecondaryAuth.
            default:
                error = activity.getResources().getString(R.string.unsupported_verification_method);
                break;
        }

        return error;
    }

    /**
     * A negative DownTime falls back to 30 seconds, while 0 is kept and the timer finishes at
     * once. With 60, the timer runs for 60000 ms and ticks every 1000 ms, and each tick shows
     * whole seconds left, about "59s" followed by the send text.
     */
    private void smsCountDownTimer(final Button button, int DownTime) {
        int countDownTime = DownTime;
        if (DownTime < 0) {
            countDownTime = DEFAULT_SMS_COUN_TDOWN_TIME;
        }

        CountDownTimer countDownTimer = new CountDownTimer(countDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText((millisUntilFinished / 1000) + "s " + activity.getResources().getString(R.string.send));
                // Grey and disabled while counting; onFinish sets the text back to black and
                // enables the button.
                button.setTextColor(Color.parseColor("#708090"));
                button.setEnabled(false);
            }

            @Override
            public void onFinish() {
                button.setText(activity.getResources().getString(R.string.resend));
                button.setTextColor(Color.parseColor("#000000"));
                button.setEnabled(true);
            }
        };

        countDownTimer.start();
    }

    /*
     * 初始化SDK
     */
    public void init(){
        // Initialized in VPN mode with this activity as the context.
        SFSDKMode mode = SFSDKMode.MODE_VPN; // 设置要初始化的SDK类型
        SFUemSDK.getInstance().initSDK(activity,mode, 10, null);

        //设置应用白名单
        String[] appnames = {activity.getPackageName()};//应用包名列表
        // The whitelist pairs the app's own package name with the key string that getSignInfo
        // derives from its signing certificate.
        String[] appsigns = {getSignInfo(activity)};//应用签名列表
        SFMobileSecuritySDK.getInstance().setWhiteAppList(appnames, appsigns);
    }

    /**
     * Parses the bytes as an X.509 certificate and takes the text of PublicKey.toString(). It
     * strips all whitespace and commas, lowercases the result, and keeps what lies between
     * "modulus" plus 8 characters and "publicexponent". The +8 skips the 7 letters of "modulus"
     * and the separator after them, so "…modulus:ab12…publicexponent:…" gives "ab12…". A
     * CertificateException yields ""; if either marker is missing, substring throws an exception
     * that isn't caught here.
     */
    public static String parseSignature(byte[] signature) {
        String mPubKey = "";
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            PublicKey publicKey = cert.getPublicKey();
            mPubKey = subString(publicKey.toString()).replace(",", "").toLowerCase();
            mPubKey = mPubKey.substring(mPubKey.indexOf("modulus") + 8, mPubKey.indexOf("publicexponent"));
        } catch (CertificateException e) {
        }
        return mPubKey;
    }

    public static String subString(String sourceStr) {
        // \s* already covers tabs, CR and LF, and its empty matches replace nothing with nothing,
        // so in effect every whitespace character is removed: "a b\nc" becomes "abc".
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(sourceStr);
        String dest = m.replaceAll("");
        return dest;
    }

    /**
     * Uses only the first entry of packageInfo.signatures. Any exception, including one thrown by
     * parseSignature, is swallowed and "" is returned.
     */
    public static String getSignInfo(Context context) {
        String sSign = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] signature = packageInfo.signatures[0].toByteArray();
            sSign = parseSignature(signature);
            sSign = sSign.toLowerCase();
        } catch (Exception e) {
        }

        return sSign;
    }

    /**
     * Also resets the static renhnetPre, so every instance and every static use reads the
     * "renhnet" file through the most recently constructed activity.
     */
    public GarsadexHelper(Activity activity) {
        this.activity = activity;
        renhnetPre = activity.getSharedPreferences("renhnet",activity.MODE_PRIVATE);
    }

    /**
     * Each call builds a new manager and overwrites the field, so closeProgressDialog dismisses
     * only the most recent dialog.
     */
    private void showProgressDialog(){
        try {
            progressDialog = new ProgressDialogManager(activity);
            progressDialog.showProgressDialog(activity.getResources().getString(R.string.vpn_logining));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the field to null makes a second close call do nothing.
     */
    private void closeProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismissProgressDialog();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The phone number and address are read from the layout's own TextViews when clicked. The
     * dialog can't be cancelled, and its OK button reports failure with an empty message, so no
     * second toast appears.
     */
    private void showGarsadexErrorDialog(String error){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity,R.layout.dialog_sanfor_error,null);
        TextView tvError = (TextView) view.findViewById(R.id.tv_error_content);
        TextView sanfor_tel = (TextView) view.findViewById(R.id.sanfor_tel);
        view.findViewById(R.id.sanfor_tel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:"+sanfor_tel.getText().toString().trim());
                Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                // Dialling starts only if some activity resolves ACTION_DIAL, which avoids
                // ActivityNotFoundException.
                if (isExistIntentCanResponse(intent,activity))
                    activity.startActivity(intent);
            }
        });

        TextView sanfor_url = (TextView) view.findViewById(R.id.sanfor_url);

        view.findViewById(R.id.sanfor_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the address intent is not checked in advance; a failing startActivity is
                // caught and printed instead.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(sanfor_url.getText().toString().trim());
                    intent.setData(content_url);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvError.setText(error);
        builder.setView(view);
        builder.setPositiveButton(LanguageUtil.getTextFromId("40289", "确定"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                afterVPNLoginFailed("");
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * True when at least one activity can handle the intent, with no query flags.
     */
    public boolean isExistIntentCanResponse(Intent intent , Context context){
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent,
                0);
        return !queryIntentActivities.isEmpty();
    }


    /**
     * Writes the flags, the ip, and the encrypted name and password, each with its own synchronous
     * commit. It is reached both from the UI-thread auth callback and directly from
     * reStartTicketOrPrimaryAuth.
     */
    private void afterVPNLoginSuccess(){
        renhnetPre.edit().putBoolean("renhnet1",true).commit();
        renhnetPre.edit().putBoolean("renhnet1_success",true).commit();
        renhnetPre.edit().putString("renhnet11",vpnip).commit();
        renhnetPre.edit().putString("renhnet12",AppEncrptyUtils.setEncrpty(vpnusername)).commit();
        renhnetPre.edit().putString("renhnet13",AppEncrptyUtils.setEncrpty(vpnpassword)).commit();
        AppToast.toastShort(activity.getResources().getString(R.string.vpn_login_success));
        closeProgressDialog();
        garsadexLoginResult.afterVPNLoginSuccess();
    }

    /**
     * Closing the progress dialog is left to the callers; onAuthFailed closes it before branching.
     * An empty message skips the toast but still notifies garsadexLoginResult.
     */
    private void afterVPNLoginFailed(String errorMessage){
        renhnetPre.edit().putBoolean("renhnet1_success",false).commit();
        if (StringUtil.isNotEmpty(errorMessage))
            AppToast.toastShort(errorMessage);
        garsadexLoginResult.afterVPNLoginFailed();
    }

    /**
     * Clears both flags but leaves the saved ip and credentials in place.
     */
    private void afterVPNLogoutSuccess(){
        renhnetPre.edit().putBoolean("renhnet1",false).commit();
        renhnetPre.edit().putBoolean("renhnet1_success",false).commit();
        AppToast.toastShort(activity.getResources().getString(R.string.vpn_logout_success));
        garsadexLoginResult.afterVPNLogoutSuccess();
    }

    /**
     * Notifies garsadexLoginResult before closing the progress dialog.
     */
    private void afterVPNLoginCancel(){
        renhnetPre.edit().putBoolean("renhnet1_success",false).commit();
        AppToast.toastShort(activity.getResources().getString(R.string.vpn_login_cancel));
        garsadexLoginResult.afterVPNLoginCancel();
        closeProgressDialog();
    }

}
