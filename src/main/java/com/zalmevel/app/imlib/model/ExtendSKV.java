/*
 * A plain holder of a string, a loosely typed Object and an SKVUser, all public.
 */
package com.zalmevel.app.imlib.model;

public class ExtendSKV {
    public String d;
    public Object t;
    public com.zalmevel.app.imlib.model.SKVUser u;
}
