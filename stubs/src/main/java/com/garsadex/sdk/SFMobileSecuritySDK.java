// Stand-in for the Garsadex VPN vendor SDK: SFMobileSecuritySDK.
package com.garsadex.sdk;

import com.garsadex.sdk.base.SFRegetRandCodeListener;
import com.garsadex.sdk.base.SFRegetSmsListener;
import com.garsadex.sdk.base.SFSmsMessage;

/**
 * Stand-in for the VPN SDK's security helper: keeps the app white list, sends a new SMS code
 * (reported sent, valid for 30 s) and has no graphic code to give.
 */
public class SFMobileSecuritySDK {
    private static final SFMobileSecuritySDK INSTANCE = new SFMobileSecuritySDK();

    private String[] whiteAppNames = new String[0];
    private String[] whiteAppSigns = new String[0];

    public static SFMobileSecuritySDK getInstance() {
        return INSTANCE;
    }

    public void setWhiteAppList(String[] appNames, String[] appSigns) {
        whiteAppNames = appNames != null ? appNames : new String[0];
        whiteAppSigns = appSigns != null ? appSigns : new String[0];
    }

    public void regetSmsCode(SFRegetSmsListener listener) {
        if (listener != null) {
            listener.onRegetSmsCode(true, new SFSmsMessage("", 30, false));
        }
    }

    public void regetRandCode(SFRegetRandCodeListener listener) {
        if (listener != null) {
            listener.onRegetRandCode(false, new byte[0], 0);
        }
    }
}
