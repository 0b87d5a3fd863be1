package com.zalmevel.app.util.domain;

/** Which IM notices the web page listens to, and the bridge handler name that receives them. */
public class ListenerBean {
    public boolean listenImNotice;
    public String noticeHandler;
}
