/*
 * Holds one system message group as received: a long id, mark and name strings, and nine untyped
 * setting fields.
 */
package com.zalmevel.app.imlib.domain;

public class UISysGroup {
    public Object clear;
    public Object defmark;
    public Object enable;
    public long id;
    public Object ignore;
    public Object jumpAll;
    public String mark;
    public String name;
    public Object remind;
    public Object top;
    public Object type;
    public Object typesIds;
}
