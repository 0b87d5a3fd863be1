/*
 * Public-field record of one session search hit: id, name, avatar, remark, mark, onoff, num and
 * gext, plus untyped match and ext_type values.
 */
package com.zalmevel.app.imlib.callback.result;

public class SearchAdvanceResult {
    public String avatar;
    public Object ext_type;
    public com.zalmevel.app.imlib.callback.result.ExtInfo gext;
    public long id;
    public int mark;
    public Object match;
    public String name;
    public int num;
    public int onoff;
    public String remark;
}
