package com.zalmevel.app.imlib.domain;

/**
 * One device of a user and its login state. Sorted: logged-in devices first, then the latest login.
 */
public class UiDeviceInfo implements Comparable<UiDeviceInfo> {
    private int deviceType;
    private int loginStatus;
    private long loginTime;
    public UiDeviceInfo() {
    }
    public int getDeviceType() {
        return deviceType;
    }
    public int getLoginStatus() {
        return loginStatus;
    }
    public long getLoginTime() {
        return loginTime;
    }
    /** A computer client (kinds 5, 6: desktop; 7, 8, 9: the app's desktop build) that is logged in. */
    public boolean pcOnline() {
        return deviceType >= 5 && deviceType <= 9 && loginStatus == 1;
    }
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    @Override
    public int compareTo(UiDeviceInfo o) {
        if (loginStatus != o.loginStatus) {
            return loginStatus == 1 ? -1 : (o.loginStatus == 1 ? 1 : 0);
        }
        return Long.compare(o.loginTime, loginTime);
    }
}
