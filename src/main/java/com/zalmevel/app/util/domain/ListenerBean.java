package com.zalmevel.app.util.domain;

/** Which notices the web page listens to, and the handler that forwards IM notices to the page. */
public class ListenerBean {
    public boolean listenImNotice;
    public com.zalmevel.app.imlib.callback.NoticeHandler noticeHandler;
    public boolean listenBackground;
    public boolean listenBeaconServiceChange;
    public boolean listenBeaconUpdate;
    public boolean listenRightItemClick;
}
