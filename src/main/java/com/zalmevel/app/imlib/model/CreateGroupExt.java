/*
 * Carries a RelInfoSource that can be set but is not read back through this class.
 */
package com.zalmevel.app.imlib.model;

public class CreateGroupExt {
    private com.zalmevel.app.imlib.callback.result.RelInfoSource source;
    public CreateGroupExt() {
    }
    public void setSource(com.zalmevel.app.imlib.callback.result.RelInfoSource source) {
        this.source = source;
    }
}
