/*
 * A title with a loosely typed description, icon and value, plus a free-form string map.
 */
package com.zalmevel.app.imlib.model;

public class Dyp {
    /**
     * Starts as an empty map rather than null, so callers can put entries straight away.
     */
    public java.util.Map<String, String> kvs = new java.util.HashMap<>();
    private Object desc;
    private Object icon;
    private String title;
    private Object v;
    public Dyp() {
    }
    public void setDesc(Object desc) {
        this.desc = desc;
    }
    public void setIcon(Object icon) {
        this.icon = icon;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setV(Object v) {
        this.v = v;
    }
}
