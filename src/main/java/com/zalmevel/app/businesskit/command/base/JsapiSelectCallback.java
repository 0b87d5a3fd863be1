/*
 * Takes the select page's result from the JS bridge and forwards it to the business kit's
 * jsSelectCallbackNextMethod, which gets the page's callback. State is shared through static
 * Constants fields: a pending selectEnterpriseContact request is marked by
 * Constants.isJsApiSelectEnterPrise, and this command uses it up by storing the options. If the
 * service is missing or the options are null, the page gets an error answer instead.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.imkit.auth.OutUserAuthManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.JSNameConstants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "selectCallback": the select page hands back its choice (selectedIds, selectedEIds). The choice
 * goes to the picker's caller through jsSelectCallbackNextMethod; with external users chosen and
 * external safety on, only after the out-of-circle rules allow it. selectEnterpriseContact's page
 * gets the select page's data.
 */
public class JsapiSelectCallback implements WebProCommand {

    @Override
    public String name() {
        return JSNameConstants.SELECTCALLBACK;
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject options, CallBackFunction callBackFunction) throws Exception {
        // The flag is reset as soon as the options are stored, so only the first select callback
        // after a selectEnterpriseContact request fills selectContactJSONData. This runs before
        // the null check, so null options can be stored too.
        if (Constants.isJsApiSelectEnterPrise) {
            Constants.selectContactJSONData = options;
            Constants.isJsApiSelectEnterPrise = false;
        }
        IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (service == null || options == null) {
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
            return;
        }
        JSONArray selectedEIds = options.optJSONArray("selectedEIds");
        // The out-of-circle rules are checked only when at least one external id was chosen and
        // external safety is on. An empty or absent selectedEIds array forwards the choice
        // directly.
        if (selectedEIds != null && selectedEIds.length() > 0 && ChatInfoUtils.isExternalSafetyOpen()) {
            OutUserAuthManager.getInstance().reqOutUserRules(activity, allowed -> {
                // When allowed is false, this lambda forwards nothing; reqOutUserRules also
                // receives callBackFunction and options.
                if (allowed) {
                    service.jsSelectCallbackNextMethod(activity, options, callBackFunction);
                }
            }, callBackFunction, options, true);
        } else {
            service.jsSelectCallbackNextMethod(activity, options, callBackFunction);
        }
    }
}
