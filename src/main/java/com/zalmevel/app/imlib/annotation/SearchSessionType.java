/*
 * Search scope values, most of them single bits from 1 to 128 that can be combined with OR.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SearchSessionType {
    /**
     * Zero sets no bit, so an AND test against it always yields zero.
     */
    public static final int ALL = 0;
    public static final int ALL_CHAT = 32;
    public static final int GROUP_CHAT = 128;
    public static final int GROUP_MEMBER = 8;
    /**
     * Equals SYS_MEMBER|PEOPLE|IM_GROUP, 16+4+2.
     */
    public static final int GROUP_TAG = 22;
    public static final int IM_GROUP = 2;
    public static final int PEOPLE = 4;
    public static final int SINGLE_CHAT = 64;
    /**
     * Equals SYS_MEMBER|IM_GROUP|SYS_MSG, 16+2+1.
     */
    public static final int SYS_AND_HELP = 19;
    public static final int SYS_MEMBER = 16;
    public static final int SYS_MSG = 1;
}
