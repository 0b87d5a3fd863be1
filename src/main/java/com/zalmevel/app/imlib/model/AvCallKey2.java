/*
 * Holds six values for a call key and gives read-only getters; only channelKey is typed as a
 * String, so callers must check the type of the other five before they use them.
 */
package com.zalmevel.app.imlib.model;

public class AvCallKey2 {
    private Object appId;
    private String channelKey;
    private Object ipList;
    private Object mode;
    private Object verifyDomainName;
    private Object whetherPrivate;
    public Object getAppId() {
        return appId;
    }
    public String getChannelKey() {
        return channelKey;
    }
    public Object getIpList() {
        return ipList;
    }
    public Object getMode() {
        return mode;
    }
    public Object getVerifyDomainName() {
        return verifyDomainName;
    }
    public Object getWhetherPrivate() {
        return whetherPrivate;
    }
}
