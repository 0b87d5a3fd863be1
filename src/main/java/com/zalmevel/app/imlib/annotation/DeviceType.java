/*
 * Int codes for device kinds, kept as constants on an annotation; the compiler drops uses of this
 * annotation, so reflection can't read them.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DeviceType {
    public static final int ANDROID = 1;
    public static final int ANDROID_PAD = 11;
    public static final int API = 4;
    public static final int IPAD = 3;
    public static final int IPHONE = 2;
    public static final int LINUX = 8;
    public static final int MAC = 7;
    public static final int MOB_WEB = 6;
    /**
     * This is the only negative code, and no constant here uses 10.
     */
    public static final int OTHER_DEVICE = -1;
    public static final int PC = 0;
    public static final int WEB = 5;
    public static final int WINDOWS = 9;
}
