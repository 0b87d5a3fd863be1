/*
 * Holds a corporation's name, read through a getter; nothing in this class sets it.
 */
package com.zalmevel.app.imlib.model;

public class CorpInfo {
    private String name;
    public String getName() {
        return name;
    }
}
