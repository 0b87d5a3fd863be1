// Stand-in for the Garsadex VPN vendor SDK: SFSDKMode.
package com.garsadex.sdk.base;

/**
 * Stand-in for the VPN SDK's start modes.
 */
public enum SFSDKMode {
    MODE_VPN
}
