/*
 * Turns the page's chat ids into a ChatTarget, opens that chat for choosing messages, and answers
 * the page when the choice comes back through SelectSyncChatHistoryCallback. A single-chat pair
 * wins over a group id. If neither is usable, the page gets "no chat given" and nothing opens.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * "selectSyncChatHistory": opens the chat (group "scgid", or single "sccid"+"scuid") in
 * select-history mode; the page gets the user's choice: isSelectAll and the chosen msgIds.
 */
public class JsapiSelectSyncChatHistory implements WebProCommand {

    /** The messages the user chose to sync, or all of them. */
    public interface SelectSyncChatHistoryCallback {
        /**
         * msgIds may be null; execute then answers it as an empty array.
         */
        void onSelectResult(boolean isSelectAll, ArrayList<String> msgIds);
    }

    @Override
    public String name() {
        return "selectSyncChatHistory";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject param, final CallBackFunction callBack) throws Exception {
        String scgid = param.optString("scgid");
        String sccid = param.optString("sccid");
        String scuid = param.optString("scuid");
        ChatTarget target = null;
        // Both sccid and scuid must be non-empty. If only one of them is given, scgid is tried
        // instead: for example, sccid "a", scuid "" and scgid "12" open group 12.
        if (!TextUtils.isEmpty(sccid) && !TextUtils.isEmpty(scuid)) {
            target = ChatTarget.getSingleMsgTarget(sccid, scuid);
        } else if (!TextUtils.isEmpty(scgid)) {
            // A scgid that is not a whole number, such as "12x", or one beyond long's range,
            // leaves target null. That ends in the error answer instead of throwing out of
            // execute.
            try {
                target = ChatTarget.getGroupMsgTarget(Long.parseLong(scgid));
            } catch (NumberFormatException e) {
                target = null;
            }
        }
        if (target == null) {
            callBack.onCallBack(AppJsonUtils.getErrorObject("no chat given").toString());
            return;
        }
        AppLandModeManager.getInstance().startConversationWithSelectHistory(activity, target, (isSelectAll, msgIds) -> {
            try {
                JSONObject result = AppJsonUtils.getSuccessObject();
                result.put("isSelectAll", isSelectAll);
                // A JSONArray built from the list gives the page a plain string array, so it
                // always finds a msgIds key.
                result.put("msgIds", new JSONArray(msgIds == null ? new ArrayList<String>() : msgIds));
                callBack.onCallBack(result.toString());
            } catch (Exception e) {
                callBack.onCallBack(AppJsonUtils.getErrorObject().toString());
            }
        });
    }
}
