package com.zalmevel.app.schedulekit.interaction;

import com.zalmevel.app.schedulelib.WeaverCooperateClient;
import com.zalmevel.app.util.autoservice.ICooperateDynamicDeployService;

/**
 * Starts the schedule/notes module when the main screen opens: the schedule SDK client binds its
 * service, so the schedule and note requests have a handler. Found through EmobileServiceLoader.
 */
public class CooperateDynamicDeployServiceImp implements ICooperateDynamicDeployService {

    @Override
    public void initCooperate() {
        WeaverCooperateClient.getInstance().init();
    }
}
