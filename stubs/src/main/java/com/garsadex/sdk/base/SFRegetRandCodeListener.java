// Stand-in for the Garsadex VPN vendor SDK: SFRegetRandCodeListener.
package com.garsadex.sdk.base;

/**
 * Stand-in for the VPN SDK's callback of a new graphic code request.
 */
public interface SFRegetRandCodeListener {
    void onRegetRandCode(boolean success, byte[] iconBytes, int iconCount);
}
