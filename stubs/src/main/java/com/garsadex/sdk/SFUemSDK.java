// Stand-in for the Garsadex VPN vendor SDK: SFUemSDK.
package com.garsadex.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.garsadex.sdk.base.SFAuthResultListener;
import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFBaseMessage;
import com.garsadex.sdk.base.SFLogoutListener;
import com.garsadex.sdk.base.SFLogoutType;
import com.garsadex.sdk.base.SFSDKMode;
import com.garsadex.sdk.base.SFSmsMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the VPN SDK's session entry point, with the gateway it talks to. The gateway
 * knows one account, set by setGatewayAccount (none until then): password authentication
 * succeeds for that user name and password and fails with code 1 otherwise. When the account has
 * an SMS code, the gateway first asks for it (AUTH_TYPE_SMS) and accepts only that code. A later
 * auto-ticket succeeds only while that session lasts. Logout ends the session and tells every
 * logout listener.
 */
public class SFUemSDK {
    private static final SFUemSDK INSTANCE = new SFUemSDK();

    private SFAuthResultListener authResultListener;
    private final List<SFLogoutListener> logoutListeners = new ArrayList<>();
    private boolean loggedIn;
    private String gatewayUser;
    private String gatewayPassword;
    private String gatewaySmsCode;
    private boolean awaitingSms;

    public static SFUemSDK getInstance() {
        return INSTANCE;
    }

    /** The account the gateway accepts; smsCode null when it asks no second factor. */
    public void setGatewayAccount(String userName, String password, String smsCode) {
        gatewayUser = userName;
        gatewayPassword = password;
        gatewaySmsCode = smsCode;
    }

    public void initSDK(Activity activity, SFSDKMode mode, int options, Map<String, String> extra) {
    }

    public void setAuthResultListener(SFAuthResultListener listener) {
        authResultListener = listener;
    }

    public void registerLogoutListener(SFLogoutListener listener) {
        if (listener != null && !logoutListeners.contains(listener)) {
            logoutListeners.add(listener);
        }
    }

    public void unregisterLogoutListener(SFLogoutListener listener) {
        logoutListeners.remove(listener);
    }

    public void clearLogoutListeners() {
        logoutListeners.clear();
    }

    public void startPasswordAuth(String url, String userName, String password) {
        boolean ok = !TextUtils.isEmpty(url) && !url.equals("https://null") && gatewayUser != null
                && gatewayUser.equals(userName) && gatewayPassword != null && gatewayPassword.equals(password);
        loggedIn = ok && gatewaySmsCode == null;
        awaitingSms = ok && gatewaySmsCode != null;
        SFAuthResultListener listener = authResultListener;
        if (listener == null) {
            return;
        }
        if (loggedIn) {
            listener.onAuthSuccess(new SFBaseMessage(0, ""));
        } else if (awaitingSms) {
            listener.onAuthProgress(SFAuthType.AUTH_TYPE_SMS, new SFSmsMessage("", 30, true));
        } else {
            listener.onAuthFailed(new SFBaseMessage(1, "user name or password is wrong"));
        }
    }

    public boolean startAutoTicket() {
        return loggedIn;
    }

    public void doSecondaryAuth(SFAuthType type, Map<String, String> params) {
        loggedIn = awaitingSms && type == SFAuthType.AUTH_TYPE_SMS && params != null
                && gatewaySmsCode.equals(params.get("svpn_inputsms"));
        awaitingSms = false;
        SFAuthResultListener listener = authResultListener;
        if (listener == null) {
            return;
        }
        if (loggedIn) {
            listener.onAuthSuccess(new SFBaseMessage(0, ""));
        } else {
            listener.onAuthFailed(new SFBaseMessage(1, "wrong verification code"));
        }
    }

    public void logout() {
        loggedIn = false;
        for (SFLogoutListener listener : new ArrayList<>(logoutListeners)) {
            listener.onLogout(SFLogoutType.LOGOUT_TYPE_USER, new SFBaseMessage(0, ""));
        }
    }
}
