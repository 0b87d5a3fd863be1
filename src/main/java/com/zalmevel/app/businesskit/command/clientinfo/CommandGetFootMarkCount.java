/*
 * Answers the JS bridge command "getFootMarkCount" with the number of usage-log records, sent as a
 * JSON success object with a "count" field. The count query runs inside the work callback given to
 * AppRxTask.doWork. The observableToMain transformer then delivers the result to the main thread
 * before the bridge callback is invoked, so the reply is always built on that thread.
 */
package com.zalmevel.app.businesskit.command.clientinfo;

import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.me.db.UsageLogDao;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 获取足记数量
 */
public class CommandGetFootMarkCount implements MainProCommand {

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) {
        try {
            // A null jsonObject throws here and is caught below, in which case nothing is queried
            // and no reply is sent.
            AppLog.i("JS_LOG_TAG", "CommandGetFootMarkCount:param--" + jsonObject.toString());

            AppRxTask.doWork(new AppCommonCallback<Integer>() {
                @Override
                public Integer doWork() throws Exception {
                    // Passes null and two -1L arguments unchanged, so the value returned is
                    // whatever loadUsageLogCount yields for them.
                    return UsageLogDao.getInstance(AppApplication.getInstance()).loadUsageLogCount(null, -1L, -1L);
                }
            }).compose(RxThreadUtils.observableToMain()).subscribe(new BaseObserver<Integer>() {
                @Override
                public void onSuccess(Integer value) {
                    try {
                        JSONObject objectSuccess = AppJsonUtils.getSuccessObject();
                        // The count is added under "count" next to whatever fields
                        // getSuccessObject already supplies.
                        objectSuccess.put("count", value);
                        dataCallBack.onCallBack(objectSuccess.toString());
                    } catch (Exception e) {
                        // If building or sending the reply throws, the error is only printed and
                        // the page gets no answer.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Throwable throwable) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        // The exact string the JS side uses to dispatch to this command.
        return "getFootMarkCount";
    }
}
