package com.garsadex.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.garsadex.sdk.base.SFAuthResultListener;
import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFBaseMessage;
import com.garsadex.sdk.base.SFLogoutListener;
import com.garsadex.sdk.base.SFLogoutType;
import com.garsadex.sdk.base.SFSDKMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the VPN SDK's session entry point. Password authentication succeeds when an
 * address, a user name and a password are given and fails with code 1 otherwise; a later
 * auto-ticket succeeds only while that session lasts. Logout ends the session and tells every
 * logout listener.
 */
public class SFUemSDK {
    private static final SFUemSDK INSTANCE = new SFUemSDK();

    private SFAuthResultListener authResultListener;
    private final List<SFLogoutListener> logoutListeners = new ArrayList<>();
    private boolean loggedIn;

    public static SFUemSDK getInstance() {
        return INSTANCE;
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
        boolean ok = !TextUtils.isEmpty(url) && !url.equals("https://null") && !TextUtils.isEmpty(userName)
                && !TextUtils.isEmpty(password);
        loggedIn = ok;
        SFAuthResultListener listener = authResultListener;
        if (listener == null) {
            return;
        }
        if (ok) {
            listener.onAuthSuccess(new SFBaseMessage(0, ""));
        } else {
            listener.onAuthFailed(new SFBaseMessage(1, "user name or password is empty"));
        }
    }

    public boolean startAutoTicket() {
        return loggedIn;
    }

    public void doSecondaryAuth(SFAuthType type, Map<String, String> params) {
        SFAuthResultListener listener = authResultListener;
        if (listener == null) {
            return;
        }
        if (params != null && !params.isEmpty()) {
            loggedIn = true;
            listener.onAuthSuccess(new SFBaseMessage(0, ""));
        } else {
            listener.onAuthFailed(new SFBaseMessage(1, "empty answer"));
        }
    }

    public void logout() {
        loggedIn = false;
        for (SFLogoutListener listener : new ArrayList<>(logoutListeners)) {
            listener.onLogout(SFLogoutType.LOGOUT_TYPE_USER, new SFBaseMessage(0, ""));
        }
    }
}
