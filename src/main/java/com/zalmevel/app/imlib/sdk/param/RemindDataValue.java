/*
 * Fields of one strong reminder, filled by Gson from the reminder JSON that RemindMsg extracts.
 */
package com.zalmevel.app.imlib.sdk.param;

public class RemindDataValue {
    public String content;
    public String etype;
    public int ha;
    public String hs;
    public String id;
    public String me;
    public String method;
    public com.zalmevel.app.imlib.sdk.param.RemindPush push;
    public int s;
    public int v;
}
