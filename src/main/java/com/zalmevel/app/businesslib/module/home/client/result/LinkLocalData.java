package com.zalmevel.app.businesslib.module.home.client.result;

/** The local (offline app) address of a menu's page: the offline app and the page inside it. */
public class LinkLocalData {

    private String appId;
    private String url;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
