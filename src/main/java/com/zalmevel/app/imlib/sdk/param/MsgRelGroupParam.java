/*
 * Request with two Object-typed fields, msg and source.
 */
package com.zalmevel.app.imlib.sdk.param;

public class MsgRelGroupParam {
    public Object msg;
    public Object source;
    public MsgRelGroupParam() {
    }
}
