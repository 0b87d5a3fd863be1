/*
 * Seven public style attributes, all strings, stored as given with no parsing.
 */
package com.zalmevel.app.imlib.model;

public class TxtAttri {
    public String bd;
    public String bg;
    public String dl;
    public String lk;
    public String tbg;
    public String ul;
    public String xt;
}
