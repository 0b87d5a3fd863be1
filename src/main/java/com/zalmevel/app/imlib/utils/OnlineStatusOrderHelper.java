package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;

/**
 * The status dot shown for a user's device: online, or offline.
 */
public class OnlineStatusOrderHelper {

    public static int getOnlineInfoIcon(UiDeviceInfo info) {
        if (info == null || info.getLoginStatus() == 0) {
            return R.drawable.et_online_status_offline;
        }
        return R.drawable.et_online_status_online;
    }
}
