package com.zalmevel.app.util.sangforvpn;

/** Outcome of a VPN login or logout. */
public interface VPNLoginResult {

    void afterVPNLoginSuccess();

    void afterVPNLoginFailed();

    void afterVPNLoginCancel();

    void afterVPNLogoutSuccess();
}
