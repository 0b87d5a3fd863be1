/*
 * Maps the page's parameters onto a Schedule with Gson and hands it to SyncScheduleManager, which
 * does the calendar write; this command only checks the input and answers.
 */
package com.zalmevel.app.businesskit.command.sync.schedule;

import com.zalmevel.app.businesskit.command.sync.schedule.manager.SyncScheduleManager;
import com.zalmevel.app.businesskit.module.calendar.model.Schedule;
import com.zalmevel.app.util.autoservice.JSNameConstants;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * JS "syncScheduleFromOA2System": writes the OA schedule the page gives (id, title, content,
 * realStart, realEnd) into the phone's calendar.
 */
public class JsapiSyncScheduleFromOA2System implements MainProCommand {

    @Override
    public String name() {
        return JSNameConstants.SYNC_SCHEDULE_FROM_OA_2_SYSTEM;
    }

    @Override
    public void execute(JSONObject param, CallBackFunction callBack) throws Exception {
        // Null params give a null schedule. Both a null schedule and one without an id get "no
        // schedule id" and never reach the manager.
        Schedule schedule = param == null ? null : GsonUtil.getObject(param.toString(), Schedule.class);
        if (schedule == null || schedule.getId() == null) {
            callBack.onCallBack(AppJsonUtils.getErrorObject("no schedule id").toString());
            return;
        }
        SyncScheduleManager.getInstance().syncScheduleFromOA2System(schedule);
        // Success is answered right after syncScheduleFromOA2System returns; an exception from
        // that call propagates out of execute instead.
        callBack.onCallBack(AppJsonUtils.getJsApiSuccessObj(name()).toString());
    }
}
