/*
 * Pairs a tag id with its content text as two public strings.
 */
package com.zalmevel.app.imlib.model;

public class SelectGroupTag {
    public String content;
    public String id;
}
