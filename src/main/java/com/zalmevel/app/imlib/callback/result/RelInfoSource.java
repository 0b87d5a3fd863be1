package com.zalmevel.app.imlib.callback.result;

public class RelInfoSource {
    public Object flag;
    public Object group_id;
    public Object mid;
    public Object smid;
    public Object tuser;
    public Object user;
    public RelInfoSource() {
    }
}
