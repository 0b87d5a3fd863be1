/*
 * Holds a read count that can be set but has no getter.
 */
package com.zalmevel.app.imlib.callback.result;

public class SetSessionStatusResult {
    private int read_count;
    public SetSessionStatusResult() {
    }
    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }
}
