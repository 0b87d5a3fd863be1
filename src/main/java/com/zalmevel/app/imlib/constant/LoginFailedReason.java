package com.zalmevel.app.imlib.constant;

public class LoginFailedReason {
    public static final int kLoginDevForceLogout = 1;
    public static final int kLoginInfoLogined = 2;
    public static com.zalmevel.app.imlib.constant.LoginFailedReason fromCode(int a0) {
        // TODO-BODY
        return null;
    }
}
