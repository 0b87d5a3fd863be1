/*
 * Handles the JS command "select_add_group". It opens the group selection screen with options
 * taken from the page, then returns the chosen group ids to the page through the bridge callback.
 * The result is a success object holding the ids, or an error object if the selection screen
 * reports an error.
 */
package com.zalmevel.app.businesskit.command.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.message.conversation.TopicShareGroupSelectActivity;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加关联群
 */
public class JsapiAddSelectGroup implements WebProCommand {

    @Override
    public String name() {
        return "select_add_group";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject options, CallBackFunction callBackFunction) throws Exception {
        // A type of "relationGroup" selects mode 2; any other value, including a missing type,
        // selects mode 1.
        String type = Utils.getDataFromJson(options, "type");
        Bundle data = new Bundle();
        if (options != null) {
            // Ids to exclude are forwarded as the page's raw string, and only when non-empty.
            String noselectids = options.optString("noselectids");
            if (!TextUtils.isEmpty(noselectids)) {
                data.putString("noselectids", noselectids);
            }
        }
        // Tells the selection screen that the JS bridge started it.
        data.putBoolean("from_js", true);
        if ("relationGroup".equals(type)) {
            data.putInt("PARAMS_SELECT_TYPE", 2);
        } else {
            data.putInt("PARAMS_SELECT_TYPE", 1);
        }

        TopicShareGroupSelectActivity.launchActivity(activity, data, new ResultCallback<List<ChatTarget>>() {

            @Override
            public void onSuccess(List<ChatTarget> result) {
                JSONArray selectGroupids = new JSONArray();
                // A null or empty selection still returns success, with an empty select_groupids
                // array.
                if (result != null && !result.isEmpty()) {
                    for (ChatTarget chatTarget : result) {
                        // Each group id is sent as a string.
                        selectGroupids.put("" + chatTarget.getGroupId());
                    }
                }

                JSONObject object = AppJsonUtils.getSuccessObject();
                // If adding the array fails, the exception is only printed and the success object
                // is sent without it.
                try {
                    object.put("select_groupids", selectGroupids);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBackFunction.onCallBack(object.toString());
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
            }
        });
    }
}
