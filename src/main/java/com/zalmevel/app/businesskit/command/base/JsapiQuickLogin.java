/*
 * Handles the "cmccQuickLogin" bridge command. It gets the quick-login implementation from
 * QuickLoginFactory, shows a progress dialog and starts the login. When the result JSON arrives it
 * dismisses the dialog, adds an error code, message, client type and saved device id, and replies
 * to the page. The reply counts as success only if the result holds a non-empty token; with no
 * implementation available, only a not-supported toast is shown.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesslib.api.QuickLoginFactory;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.quicklogin.QuickLoginApi;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsapiQuickLogin implements WebProCommand {


    /**
     * Arguments of the latest execute call are kept on the instance; the result callback itself
     * uses the captured parameters.
     */
    JSONObject jsondata;
    CallBackFunction function;
    FragmentActivity activity;

    @Override
    public String name() {
        return "cmccQuickLogin";
    }

    @Override
    public void execute(FragmentActivity activity, View viewParent, JSONObject jsonData, CallBackFunction callBackFunction) {
        this.activity = activity;
        this.function = callBackFunction;
        this.jsondata = jsonData;

        QuickLoginApi quickLoginTool = QuickLoginFactory.getQuickLoginImp();
        if (quickLoginTool != null) {

            // Progress dialog without a confirm button; touching outside cancels it.
            EMobileDialog progressDialog = new EMobileDialog(activity, EMobileDialog.PROGRESS_TYPE)
                    .showConfirmButton(false)
                    .setEMCanceledOnTouchOutside(true);
            progressDialog.show();

            quickLoginTool.quickLogin(activity, new ActivityResultCallback<JSONObject>() {
                @Override
                public void onActivityResult(JSONObject jsonObject) {

                    try {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // The success fields are written first and overwritten with -1 and "fail"
                        // below when no token is found.
                        jsonObject.put("errCode", 0);
                        jsonObject.put("errMsg", "success");
                        jsonObject.put("clientType", "Android");
                        jsonObject.put("imei", KeyUtils.getSavedDeviceId());
                        // The token is read from the login result itself.
                        String access_token = Utils.getDataFromJson(jsonObject, "token");

                        if (StringUtil.isNotEmpty(access_token)) {
                            callBackFunction.onCallBack(jsonObject.toString());
                        } else {
                            jsonObject.put("errCode", -1);
                            jsonObject.put("errMsg", "fail");
                            callBackFunction.onCallBack(jsonObject.toString());
                        }

                    } catch (Exception e) {
                        // A JSON error, or a null result failing at put, is only printed, and the
                        // page then gets no reply.
                        e.printStackTrace();
                    }


                }
            });

        } else {
            // No reply is sent to the page in this branch.
            AppToast.toastShort(LanguageUtil.getTextFromId("207532", "暂不支持一键登录"));
        }
    }


}
