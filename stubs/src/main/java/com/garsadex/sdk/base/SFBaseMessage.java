// Stand-in for the Garsadex VPN vendor SDK: SFBaseMessage.
package com.garsadex.sdk.base;

/**
 * Stand-in for the VPN SDK's result message: an error code (0 = none) and its text.
 */
public class SFBaseMessage {
    public long mErrCode;
    public String mErrStr;

    public SFBaseMessage() {
    }

    public SFBaseMessage(long errCode, String errStr) {
        mErrCode = errCode;
        mErrStr = errStr;
    }
}
