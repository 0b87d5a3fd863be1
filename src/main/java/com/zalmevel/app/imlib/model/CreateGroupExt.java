package com.zalmevel.app.imlib.model;

public class CreateGroupExt {
    private com.zalmevel.app.imlib.callback.result.RelInfoSource source;
    public CreateGroupExt() {
    }
    public void setSource(com.zalmevel.app.imlib.callback.result.RelInfoSource a0) {
        this.source = a0;
    }
}
