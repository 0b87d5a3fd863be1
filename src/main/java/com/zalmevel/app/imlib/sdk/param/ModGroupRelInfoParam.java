package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.callback.result.RelInfoData;

/**
 * Request to change a topic group's relation info: mask says which fields of info change, emask
 * which fields of its ext (0x40 description and result).
 */
public class ModGroupRelInfoParam {
    public RelInfoData info;
    public int mask;
    public int emask;
    /** 1: the user confirmed saving text that holds sensitive words. */
    public int sensitive_confirm;
}
