/*
 * Read-only pair of a MsgEntity and an int, with no setters and only the default constructor.
 */
package com.zalmevel.app.imlib.model;

public class Skv {
    private com.zalmevel.app.imlib.model.MsgEntity e;
    private int t;
    public com.zalmevel.app.imlib.model.MsgEntity getE() {
        return e;
    }
    public int getT() {
        return t;
    }
}
