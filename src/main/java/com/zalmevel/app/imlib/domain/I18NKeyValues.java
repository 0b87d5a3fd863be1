/*
 * Holds one string with a getter and no setter; it starts null.
 */
package com.zalmevel.app.imlib.domain;

public class I18NKeyValues {
    private String currentNullable;
    public String getCurrentNullable() {
        return currentNullable;
    }
}
