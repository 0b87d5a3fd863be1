/*
 * Push item with id18n, a JvsData, a string map kvs and v.
 */
package com.zalmevel.app.imlib.sdk.param;

public class PushItem {
    public String id18n;
    public com.zalmevel.app.imlib.model.JvsData jvs;
    public java.util.Map<String,String> kvs;
    public String v;
}
