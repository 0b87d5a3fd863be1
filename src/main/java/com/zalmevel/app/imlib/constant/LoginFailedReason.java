package com.zalmevel.app.imlib.constant;

/**
 * Why an automatic login failed, from the engine's reason code: the token was refused because
 * another device forced this one out (10003) or the account is logged in elsewhere (10004), or any
 * other failure.
 */
public enum LoginFailedReason {
    kLoginDevForceLogout(10003),
    kLoginInfoLogined(10004),
    kLoginOther(0);

    private final int code;

    LoginFailedReason(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static LoginFailedReason fromCode(int code) {
        for (LoginFailedReason reason : values()) {
            if (reason.code == code) {
                return reason;
            }
        }
        return kLoginOther;
    }
}
