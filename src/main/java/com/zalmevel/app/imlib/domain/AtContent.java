package com.zalmevel.app.imlib.domain;

public class AtContent {
    public String content;
    public AtContent(String a0, java.util.List<com.zalmevel.app.imlib.domain.AtLink> a1) {
        // TODO-CTOR
    }
    public AtContent(String a0, Object a1) {
        // TODO-CTOR
    }
}
