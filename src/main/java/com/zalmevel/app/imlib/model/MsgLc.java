package com.zalmevel.app.imlib.model;

/**
 * One line of a group-solitaire message: its text (c), index (i) and the user who wrote it (u).
 */
public class MsgLc {
    private String c;
    private String i;
    private CuUser u;

    public MsgLc(String c, String i, CuUser u) {
        this.c = c;
        this.i = i;
        this.u = u;
    }

    public String getC() {
        return c;
    }

    public String getI() {
        return i;
    }

    public CuUser getU() {
        return u;
    }
}
