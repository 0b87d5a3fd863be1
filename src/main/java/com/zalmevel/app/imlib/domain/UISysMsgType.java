/*
 * Describes one system message type; MessageMapper fills its url's {id} placeholder.
 */
package com.zalmevel.app.imlib.domain;

public class UISysMsgType {
    public Object ht;
    public long id;
    public String image;
    public String name;
    public String url;
    public UISysMsgType() {
    }
}
