/*
 * A key, type and value, each a public Object with no fixed type.
 */
package com.zalmevel.app.imlib.model;

public class MenuParam {
    public Object key;
    public Object type;
    public Object value;
}
