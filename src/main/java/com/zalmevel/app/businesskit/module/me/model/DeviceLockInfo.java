package com.zalmevel.app.businesskit.module.me.model;

/** A device bound to the account (myAdvice.json row): its description, IMEI and binding time. */
public class DeviceLockInfo {

    private String id;
    private String imei;
    private String adviceInfo;
    private long createTime;

    public String getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public String getAdviceInfo() {
        return adviceInfo;
    }

    public long getCreateTime() {
        return createTime;
    }
}
