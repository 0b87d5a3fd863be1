// Stand-in for the Garsadex VPN vendor SDK: SFRegetSmsListener.
package com.garsadex.sdk.base;

/**
 * Stand-in for the VPN SDK's callback of a new SMS code request.
 */
public interface SFRegetSmsListener {
    void onRegetSmsCode(boolean success, SFSmsMessage message);
}
