package com.zalmevel.app.imlib.utils;

public class OnlineStatusOrderHelper {
    public static int getOnlineInfoIcon(com.zalmevel.app.imlib.domain.UiDeviceInfo a0) {
        // TODO-BODY
        return 0;
    }
}
