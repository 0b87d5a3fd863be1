package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/** The WeChat app id the server hands out for this client package. */
public class WXBaseInfoVo implements Serializable {

    private String appid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
