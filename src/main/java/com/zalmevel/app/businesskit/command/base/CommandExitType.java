/*
 * Shows a "sent" confirmation dialog on the current activity and reports success to the page
 * straight after showing it. Both dialog buttons lead to a back press. The page's reply does not
 * say which button was chosen. If building or showing the dialog throws, the page gets an error
 * object with localized text instead.
 */
package com.zalmevel.app.businesskit.command.base;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandExitType implements MainProCommand {
    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            new EMobileDialog(
                    AppActivityManager.getInstance().getCurrentActivity())
                    .setContentText(
                            LanguageUtil.getTextFromId("72979", "已发送"))
                    .showCancelButton(true)
                    .showConfirmButton(true)
                    .setCancelText(
                            LanguageUtil.getTextFromId("122910", "返回第三方"))
                    .setConfirmText(
                            LanguageUtil.getTextFromId("113858", "留在当前系统"))
                    .setCancelClickListener((sweetAlertDialog, isConfirm) -> {
                        // The current activity is looked up again at click time, so the back press
                        // goes to whichever activity is on top then. It may not be the one the
                        // dialog was created on.
                        AppActivityManager.getInstance().getCurrentActivity().onBackPressed();
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        // The confirm button also triggers onBackPressed, so both buttons have the
                        // same effect.
                        AppActivityManager.getInstance().getCurrentActivity().onBackPressed();
                     }).show();
            // The success reply is sent as soon as show() returns, before the user taps either
            // button. A null callback is skipped.
            if (dataCallBack != null) {
                dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dataCallBack != null) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("208411", "无法调起弹窗")).toString());
            }
        }
    }

    @Override
    public String name() {
        return "exit_type";
    }
}
