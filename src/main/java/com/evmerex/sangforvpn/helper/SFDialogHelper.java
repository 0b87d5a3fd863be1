/*
 * Maps a VPN auth kind to the title and layout of its secondary-authentication dialog.
 */
package com.evmerex.sangforvpn.helper;

import com.evmerex.sangforvpn.R;
import com.garsadex.sdk.base.SFAuthType;

/**
 * Title and layout of the secondary-authentication dialog for each VPN auth kind.
 */
public class SFDialogHelper {

    public static String getDialogTitle(SFAuthType authType) {
        // A null kind gets an empty title here, while getAuthDialogViewId has no such guard.
        if (authType == null) {
            return "";
        }
        switch (authType) {
            case AUTH_TYPE_PASSWORD:
                return "用户名密码认证";
            case AUTH_TYPE_SMS:
                return "短信验证码认证";
            case AUTH_TYPE_TOKEN:
                return "动态令牌认证";
            case AUTH_TYPE_RADIUS:
                return "RADIUS挑战认证";
            case AUTH_TYPE_RAND:
                return "图形校验码认证";
            case AUTH_TYPE_RENEW_PASSWORD:
                return "修改密码";
            default:
                return "";
        }
    }

    /**
     * authType must not be null, because switching on a null enum throws NullPointerException.
     */
    public static int getAuthDialogViewId(SFAuthType authType) {
        switch (authType) {
            case AUTH_TYPE_SMS:
                return R.layout.garsadex_auth_sms;
            case AUTH_TYPE_TOKEN:
                return R.layout.garsadex_auth_token;
            case AUTH_TYPE_RADIUS:
                return R.layout.garsadex_auth_radius;
            case AUTH_TYPE_RAND:
                return R.layout.garsadex_auth_rand;
            case AUTH_TYPE_RENEW_PASSWORD:
                return R.layout.garsadex_auth_renew_password;
            // The password kind and any kind not listed share the password layout.
            case AUTH_TYPE_PASSWORD:
            default:
                return R.layout.garsadex_auth_password;
        }
    }
}
