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
    public void setAttri(com.zalmevel.app.imlib.model.TxtAttri a0) {
        this.attri = a0;
    }
    public void setTxt(String a0) {
        this.txt = a0;
    }
}
