/*
 * A tag's text and its color, both public strings.
 */
package com.zalmevel.app.imlib.model;

public class GroupTag {
    public String color;
    public String content;
}
