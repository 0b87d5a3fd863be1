/*
 * Write-only holder: a group string and a type of any kind, set through setters, with no getters.
 */
package com.zalmevel.app.imlib.model;

public class SysMsgType {
    private String group;
    private Object type;
    public SysMsgType() {
    }
    public void setGroup(String group) {
        this.group = group;
    }
    public void setType(Object type) {
        this.type = type;
    }
}
