package com.zalmevel.app.schedulekit.interaction;

import android.content.Context;

import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.autoservice.ICooperateService;

/**
 * Gives the schedule SDK client (WeaverCooperateClient) the application context it binds the
 * schedule service with. Found through EmobileServiceLoader.
 */
public class CooperateServiceImp implements ICooperateService {

    @Override
    public Context getApplicationContext() {
        return UtilContext.getApp();
    }
}
