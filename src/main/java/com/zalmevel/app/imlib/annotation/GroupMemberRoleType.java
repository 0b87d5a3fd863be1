/*
 * Member role codes 0 to 7 plus -1, used as plain values rather than bits: HOST (3) equals
 * USER|ADMIN (1|2), so roles must be compared with equality.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupMemberRoleType {
    public static final int GROUP_ROLE_TYPE_ADMIN = 2;
    public static final int GROUP_ROLE_TYPE_CUSTOMER = 4;
    /**
     * Being negative, it can't collide with any role code from 0 to 7.
     */
    public static final int GROUP_ROLE_TYPE_DEFAULT = -1;
    public static final int GROUP_ROLE_TYPE_HOST = 3;
    public static final int GROUP_ROLE_TYPE_IDENTITY = 6;
    public static final int GROUP_ROLE_TYPE_INVITED_USER = 0;
    public static final int GROUP_ROLE_TYPE_MANAGER = 5;
    public static final int GROUP_ROLE_TYPE_OUT = 7;
    public static final int GROUP_ROLE_TYPE_USER = 1;
}
