// Stand-in for the Garsadex VPN vendor SDK: SFLogoutType.
package com.garsadex.sdk.base;

/**
 * Stand-in for the VPN SDK's logout causes.
 */
public enum SFLogoutType {
    LOGOUT_TYPE_USER,
    LOGOUT_TYPE_TCIKET_AUTH_ERROR
}
