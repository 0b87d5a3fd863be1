package com.zalmevel.app.imlib.domain;

public class UiUserStatus {
    private java.util.List<com.zalmevel.app.imlib.domain.UiDeviceInfo> deviceInfoList;
    private Object user;
    public java.util.List<com.zalmevel.app.imlib.domain.UiDeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }
    public Object getUser() {
        return user;
    }
}
