/*
 * Five public fields: four typed Object that take any value, and a String name.
 */
package com.zalmevel.app.imlib.model;

public class ReplyEx {
    public Object h;
    public Object id;
    public String name;
    public Object s;
    public Object w;
    public ReplyEx() {
    }
}
