package com.zalmevel.app.imlib.sdk.param;

/**
 * Request for the users of a group the login user follows (one page).
 */
public class GroupUserAttentionParam {
    public String group_id;
    public PageData page;
}
