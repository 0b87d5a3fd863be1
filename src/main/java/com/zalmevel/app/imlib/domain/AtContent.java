/*
 * Holds a text and the AtLink mentions in it, and the constructor stores both references as given.
 */
package com.zalmevel.app.imlib.domain;

public class AtContent {
    public java.util.List<AtLink> atLinkList;
    public String content;
    public AtContent(String content, java.util.List<AtLink> atLinkList) {
        this.content = content;
        this.atLinkList = atLinkList;
    }
}
