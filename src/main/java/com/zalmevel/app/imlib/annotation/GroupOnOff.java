/*
 * Small int codes numbering a group's on/off settings. Values run from 0 to 21 and then jump to 25
 * and 26, leaving 22 to 24 unused. They are not bit masks: GROUP_APPLY_JOIN (3) equals
 * GROUP_ANONYMOUS|GROUP_OTHER_SEARCH (1|2), so codes must be compared with equality. The compiler
 * drops uses of this annotation.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupOnOff {
    public static final int GROUP_ADMIN_MANGER_SET_ROBOT = 25;
    public static final int GROUP_ANONYMOUS = 1;
    public static final int GROUP_APPLY_JOIN = 3;
    public static final int GROUP_AT_ALL = 7;
    public static final int GROUP_DISABLE_WORDS = 8;
    public static final int GROUP_ENABLE_OUTER_JOIN = 11;
    public static final int GROUP_HAS_AT_IDENTITY = 18;
    public static final int GROUP_HAS_TOP_MSG = 17;
    public static final int GROUP_INNER_SEARCH = 4;
    public static final int GROUP_IS_PRIVATE_TOPIC = 15;
    public static final int GROUP_MANAGE_INVITE_JOIN = 5;
    public static final int GROUP_MANAGE_MODIFY = 6;
    /**
     * Zero is a valid code, so an int field that was never assigned, and so defaults to 0, matches
     * this setting.
     */
    public static final int GROUP_MSG_READ = 0;
    public static final int GROUP_NEW_MEMBER_SEE_HISTORY = 10;
    public static final int GROUP_NORMAL_MEMBER_RELATE_ENTITY = 20;
    public static final int GROUP_ONLY_ADMIN_AT_IDENTITY = 19;
    public static final int GROUP_ONLY_OWNER_OR_MANAGE_CAN_TOP_MSG = 16;
    public static final int GROUP_OPEN_AUTHENTICATION = 13;
    public static final int GROUP_OPEN_ROBOT = 26;
    public static final int GROUP_OTHER_SEARCH = 2;
    public static final int GROUP_RULES = 14;
    public static final int GROUP_SEARCH_SHOW_SQUARE = 12;
    public static final int GROUP_SETTING_ONLY_READ = 21;
    public static final int GROUP_SHARE = 9;
}
