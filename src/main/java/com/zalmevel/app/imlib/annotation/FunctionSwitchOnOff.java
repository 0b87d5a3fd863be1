/*
 * Two distinct int switch codes, 1 and 2; the compiler drops uses of this annotation.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FunctionSwitchOnOff {
    public static final int GROUP_RULE = 1;
    public static final int PREVIEW_FILE = 2;
}
