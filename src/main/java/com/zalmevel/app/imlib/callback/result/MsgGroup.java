/*
 * Read-only group record returned with a message search hit: id, name, avatar, remark, the mark
 * and onoff ints, and typed gext info. No setters exist, so reflection fills it.
 */
package com.zalmevel.app.imlib.callback.result;

public class MsgGroup {
    private String avatar;
    /**
     * Both ext and ext_type are plain Object, so callers must test the runtime type before
     * casting.
     */
    private Object ext;
    private Object ext_type;
    private com.zalmevel.app.imlib.callback.result.ExtInfo gext;
    private long id;
    private int mark;
    private String name;
    private int onoff;
    private String remark;
    public String getAvatar() {
        return avatar;
    }
    public Object getExt() {
        return ext;
    }
    public Object getExt_type() {
        return ext_type;
    }
    public com.zalmevel.app.imlib.callback.result.ExtInfo getGext() {
        return gext;
    }
    public long getId() {
        return id;
    }
    public int getMark() {
        return mark;
    }
    public String getName() {
        return name;
    }
    public int getOnoff() {
        return onoff;
    }
    public String getRemark() {
        return remark;
    }
}
