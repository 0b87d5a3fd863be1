// Stand-in for the Garsadex VPN vendor SDK: SFAuthResultListener.
package com.garsadex.sdk.base;

/**
 * Stand-in for the VPN SDK's authentication callback.
 */
public interface SFAuthResultListener {
    void onAuthSuccess(SFBaseMessage message);

    void onAuthFailed(SFBaseMessage message);

    void onAuthProgress(SFAuthType type, SFBaseMessage message);
}
