/*
 * Group mark flags, each a distinct power of two from 1 to 128, so several fit in one int by OR
 * and are tested with AND, e.g. DPT|TOPIC = 2|16 = 18.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupMask {
    public static final int GROUP_MARK_ALL = 1;
    public static final int GROUP_MARK_CROSS_SYSTEM = 64;
    public static final int GROUP_MARK_DPT = 2;
    public static final int GROUP_MARK_ENTITY = 8;
    public static final int GROUP_MARK_LABLE = 32;
    public static final int GROUP_MARK_OUT = 4;
    public static final int GROUP_MARK_RELATIVE = 128;
    public static final int GROUP_MARK_TOPIC = 16;
}
