/*
 * Pairs a piece of text with its TxtAttri style attributes; both are stored and returned as given,
 * with no copying or checks.
 */
package com.zalmevel.app.imlib.model;

public class RangeTxt {
    private com.zalmevel.app.imlib.model.TxtAttri attri;
    private String txt;
    public RangeTxt() {
    }
    public com.zalmevel.app.imlib.model.TxtAttri getAttri() {
        return attri;
    }
    public String getTxt() {
        return txt;
    }
    public void setAttri(com.zalmevel.app.imlib.model.TxtAttri attri) {
        this.attri = attri;
    }
    public void setTxt(String txt) {
        this.txt = txt;
    }
}
