/*
 * Holds a public list of GroupInfo entries, with no logic.
 */
package com.zalmevel.app.imlib.model;

public class TopicMsgCache {
    public java.util.List<com.zalmevel.app.imlib.domain.GroupInfo> msgCaches;
    public TopicMsgCache() {
    }
}
