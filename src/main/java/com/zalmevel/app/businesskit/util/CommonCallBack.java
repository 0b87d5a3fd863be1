package com.zalmevel.app.businesskit.util;

/** Result of creating a chat or group: the new id, a name or module, and a code or type. */
public abstract class CommonCallBack {

    public abstract void onCallBack(String id, String name, int code);
}
