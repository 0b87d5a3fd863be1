package com.zalmevel.app.util.bean;

/** How long and how the reply of one interface may be cached. */
public class InterfaceCacheVo {
    private String url;
    private long emAgingTime;
    private String emCacheStrategy;

    public String getUrl() {
        return url;
    }

    public long getEmAgingTime() {
        return emAgingTime;
    }

    public String getEmCacheStrategy() {
        return emCacheStrategy;
    }
}
