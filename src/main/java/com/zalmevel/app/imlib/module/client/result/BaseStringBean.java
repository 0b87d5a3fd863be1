/*
 * Carries an integer status code read through getCode. The class offers no setter or constructor
 * for it, so a new instance reports 0.
 */
package com.zalmevel.app.imlib.module.client.result;

public class BaseStringBean {
    private int code;
    public int getCode() {
        return code;
    }
}
