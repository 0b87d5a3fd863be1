/*
 * Carries an integer status code that only getCode exposes. Nothing in the class sets it, so a
 * newly constructed instance reports 0.
 */
package com.zalmevel.app.imlib.module.client.result;

public class BaseResult {
    private int code;
    public int getCode() {
        return code;
    }
}
