package com.zalmevel.app.util.bean;

/** VPN settings the server hands out before login. */
public class LoginBeforeVpnInfo {
    public String vpnType;
    public String vpnHost;
    public String vpnPort;
    public boolean vpnEnable;
}
