package com.zalmevel.app.util.domain;

/** Which notices the web page listens to, and the bridge handler name that receives IM notices. */
public class ListenerBean {
    public boolean listenImNotice;
    public String noticeHandler;
    public boolean listenBackground;
    public boolean listenBeaconServiceChange;
    public boolean listenBeaconUpdate;
    public boolean listenRightItemClick;
}
