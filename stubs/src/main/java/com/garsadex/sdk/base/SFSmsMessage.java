// Stand-in for the Garsadex VPN vendor SDK: SFSmsMessage.
package com.garsadex.sdk.base;

/**
 * Stand-in for the VPN SDK's SMS step message: the phone number the code went to, the seconds
 * before a new code may be asked, and whether the last code is still valid.
 */
public class SFSmsMessage extends SFBaseMessage {
    private final String phoneNum;
    private final int countDown;
    private final boolean stillValid;

    public SFSmsMessage(String phoneNum, int countDown, boolean stillValid) {
        this.phoneNum = phoneNum;
        this.countDown = countDown;
        this.stillValid = stillValid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getCountDown() {
        return countDown;
    }

    public boolean isStillValid() {
        return stillValid;
    }
}
