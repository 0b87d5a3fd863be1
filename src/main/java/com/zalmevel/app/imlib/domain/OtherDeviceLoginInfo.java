package com.zalmevel.app.imlib.domain;

import com.zalmevel.app.imlib.model.OtherDeviceLoginData;

/**
 * The other device the account was logged in on, as the UI shows it.
 */
public class OtherDeviceLoginInfo {
    public int deviceType;
    public long loginTime;
    public int type;

    public OtherDeviceLoginInfo() {
    }

    public static OtherDeviceLoginInfo from(OtherDeviceLoginData data) {
        OtherDeviceLoginInfo info = new OtherDeviceLoginInfo();
        if (data != null) {
            info.deviceType = data.dev;
            info.loginTime = data.login_time;
            info.type = data.type;
        }
        return info;
    }
}
