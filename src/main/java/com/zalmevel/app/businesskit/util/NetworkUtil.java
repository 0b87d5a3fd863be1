package com.zalmevel.app.businesskit.util;

import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.util.UtilContext;

/** Whether the device has a network connection (the IM library's NetworkUtils). */
public class NetworkUtil {

    public static boolean isNetConnect() {
        return NetworkUtils.isConnected(UtilContext.getApp());
    }
}
