package com.zalmevel.app.imlib.callback.result;

public class RelInfoSource {
    /** 0 single chat, 1 group, 2 entity (minfo), 3 secret chat. */
    public int flag;
    public long group_id;
    public String mid;
    public String smid;
    public String minfo;
    public SimpleUser tuser;
    public SimpleUser user;
    public RelInfoSource() {
    }
}
