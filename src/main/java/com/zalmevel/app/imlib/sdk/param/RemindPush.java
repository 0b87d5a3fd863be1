/*
 * Push part of a reminder, holding two PushItem values, d and t.
 */
package com.zalmevel.app.imlib.sdk.param;

public class RemindPush {
    public com.zalmevel.app.imlib.sdk.param.PushItem d;
    public com.zalmevel.app.imlib.sdk.param.PushItem t;
}
