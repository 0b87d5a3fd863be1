package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;

/**
 * Answer of the new-group settings screen: the group to create as set there.
 */
public interface CreateGroupSettingCallback {
    void onReturnParam(CreateGroupParam param);
}
