package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.imlib.callback.result.ExtInfo;

/**
 * One group of a tag's group list on the search "more" page; the list reply gives id, name,
 * avatar, entityId and userCount, the local group info adds mask, secret flag and extension.
 */
public class SearchGroupInfo {

    public String id;
    public String name;
    public String avatar;
    public String entityId;
    public String userCount;
    public int marsk;
    public boolean isSecret;
    public ExtInfo ext;
    /** True when the login user is not a member of the group. */
    public boolean NotMember;
}
