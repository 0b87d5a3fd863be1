/*
 * Wraps a single CfgVo under the field name cfg, read through a getter.
 */
package com.zalmevel.app.imlib.callback.result;

public class GetNotificationConfigResult {
    private com.zalmevel.app.imlib.model.CfgVo cfg;
    public com.zalmevel.app.imlib.model.CfgVo getCfg() {
        return cfg;
    }
}
