/*
 * Lets the web page query or switch on push on devices that PushUtils reports as "sys_emui". Type
 * "1" reads the cached flag "hw_push_init", which is false when never stored, and returns it as
 * hw_push_init_status. Any other type loads an IHuaweiInitService, stores the flag as true and
 * enables auto-init on the current activity. Other systems, a missing service and any exception
 * all produce an error reply. The cached flag is the only state the two branches share, so the
 * query reflects only what this command has recorded.
 */
package com.zalmevel.app.businesskit.command.clientinfo;

import android.app.Activity;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IHuaweiInitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.PushUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 华为推送开关
 */
public class startHuaweiPushJsapi implements MainProCommand {
    /**
     * Reloaded on every enable request and read only within that same call.
     */
    private IHuaweiInitService mHuaweiInitService;
    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) {
        try {
            String system = PushUtils.getSystem();
            //确定是华为手机
            if ("sys_emui".equals(system)) {
                //查询推送是否开启
                String type = jsonObject.optString("type");
                if ("1".equals(type)) {
                    //查询状态,判断开关状态
                    boolean hw_push_init = AppCacheUtils.get(AppCacheUtils.defaultType, "hw_push_init", false);
                    JSONObject object = AppJsonUtils.getSuccessObject();
                    object.put("hw_push_init_status",hw_push_init);
                    dataCallBack.onCallBack(object.toString());
                } else {
                    //开启推送
                    mHuaweiInitService = EmobileServiceLoader.load(IHuaweiInitService.class);
                    Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
                    if (mHuaweiInitService != null) {
                        // The flag is written before setAutoInitEnabled, so if that call throws,
                        // the flag remains true while the reply is an error.
                        AppCacheUtils.putBoolean(AppCacheUtils.defaultType, "hw_push_init", true);
                        mHuaweiInitService.setAutoInitEnabled(currentActivity, true);
                        dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                    } else {
                        // The loader found no implementation, so nothing is cached and push is not
                        // enabled.
                        dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                    }
                }
            } else {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
            }
        } catch (Exception e) {
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    @Override
    public String name() {
        // The exact string the JS side uses to reach this command.
        return "startHuaweiPushJsapi";
    }

}
