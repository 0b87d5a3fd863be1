package com.zalmevel.app.imlib.domain;

public class UiDeviceInfo {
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
    /** Device kinds 1 (Windows) and 2 (Mac) are computers. */
    public boolean pcOnline() {
        return (deviceType == 1 || deviceType == 2) && loginStatus == 1;
    }
    public void setDeviceType(int a0) {
        this.deviceType = a0;
    }
    public void setLoginStatus(int a0) {
        this.loginStatus = a0;
    }
}
