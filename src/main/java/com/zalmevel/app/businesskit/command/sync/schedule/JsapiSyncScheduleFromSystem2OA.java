/*
 * Handles the JS bridge command named by SYNC_SCHEDULE_FROM_SYSTEM_2_OA by starting the background
 * calendar-to-OA sync of SyncScheduleManager and answering the page.
 */
package com.zalmevel.app.businesskit.command.sync.schedule;

import com.zalmevel.app.businesskit.command.sync.schedule.manager.SyncScheduleManager;
import com.zalmevel.app.util.autoservice.JSNameConstants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * JS "syncScheduleFromSystem2OA": takes the phone calendar's own events into the OA schedules and
 * sends them to the server.
 */
public class JsapiSyncScheduleFromSystem2OA implements MainProCommand {

    @Override
    public String name() {
        return JSNameConstants.SYNC_SCHEDULE_FROM_SYSTEM_2_OA;
    }

    @Override
    public void execute(JSONObject param, CallBackFunction callBack) throws Exception {
        SyncScheduleManager.getInstance().syncScheduleFromSystem2OA();
        // The success reply goes out as soon as the sync has been started, because the sync runs
        // on its own thread and reports nothing back; a later sync failure only reaches the log.
        callBack.onCallBack(AppJsonUtils.getJsApiSuccessObj(name()).toString());
    }
}
