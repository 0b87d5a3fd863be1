// Stand-in for the Garsadex VPN vendor SDK: SFAuthType.
package com.garsadex.sdk.base;

/**
 * Stand-in for the VPN SDK's authentication kinds.
 */
public enum SFAuthType {
    AUTH_TYPE_PASSWORD,
    AUTH_TYPE_SMS,
    AUTH_TYPE_TOKEN,
    AUTH_TYPE_RADIUS,
    AUTH_TYPE_RAND,
    AUTH_TYPE_RENEW_PASSWORD
}
