/*
 * Pairs a user with the list of that user's devices, each giving device type, login state and
 * login time.
 */
package com.zalmevel.app.imlib.domain;

public class UiUserStatus {
    private java.util.List<com.zalmevel.app.imlib.domain.UiDeviceInfo> deviceInfoList;
    private com.zalmevel.app.imlib.model.User user;
    public java.util.List<com.zalmevel.app.imlib.domain.UiDeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }
    public com.zalmevel.app.imlib.model.User getUser() {
        return user;
    }
}
