package com.zalmevel.app.imlib.sdk.param;

/**
 * A time range of a search condition, in seconds; 0 means open.
 */
public class OpertaionDate {
    private long begin;
    private long end;

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
