// Stand-in for the Garsadex VPN vendor SDK: SFLogoutListener.
package com.garsadex.sdk.base;

/**
 * Stand-in for the VPN SDK's logout callback.
 */
public interface SFLogoutListener {
    void onLogout(SFLogoutType type, SFBaseMessage message);
}
