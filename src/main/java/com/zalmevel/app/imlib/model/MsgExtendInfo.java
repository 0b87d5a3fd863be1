/*
 * Groups three maps keyed by string, exposed as public fields with no accessors.
 */
package com.zalmevel.app.imlib.model;

public class MsgExtendInfo {
    public java.util.Map<String,com.zalmevel.app.imlib.model.BKCInfo> bkc;
    public java.util.Map<String, String> kvs;
    public java.util.Map<String,com.zalmevel.app.imlib.model.ExtendSKV> skv;
}
