/*
 * Push-token contract: setup with a Context, a support check, a token request, reading and
 * clearing the token, and a config update.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

public interface IGetHonorPushInfoService {

    void init(Context context);

    boolean isSupportHonorPush();

    void obtainTokenFromHonor();

    String getHonorPushToken();

    void clearToken();

    void updatePushConfig();
}
