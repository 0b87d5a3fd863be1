package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;

/**
 * Callback of the IM login.
 */
public abstract class LoginCallback {
    public abstract void onSuccess(User user);

    public abstract void onError(ErrorMsg errorMsg);

    /**
     * The account is also logged in on another device.
     */
    public void onLoginWarning(OtherDeviceLoginInfo info) {
    }
}
