/*
 * Codes for the kind of each search result, numbered 1 to 11 with no zero. Some names match
 * SearchSessionType, but the values differ: GROUP_CHAT is 9 here and 128 there, so values from one
 * set can't be used in the other.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SearchSessionResultType {
    public static final int GROUP_CHAT = 9;
    public static final int GROUP_MEMBER = 6;
    public static final int GROUP_NAME = 5;
    public static final int MULTI_TO_MULTI_CUSTOMER_CHAT = 11;
    public static final int ONE_TO_ONE_CUSTOMER_CHAT = 10;
    public static final int PERSONAL_FRIEND = 2;
    public static final int PHONE_MATCHED = 7;
    public static final int SINGLE_CHAT = 8;
    public static final int SYS_MEMBER = 3;
    public static final int SYS_MESSAGE = 4;
    public static final int TEAM_MEMBER = 1;
}
