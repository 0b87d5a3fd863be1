/*
 * Reacts to a session status push in only one case: flag 4 on a session of type 2. It copies
 * session_type, delta_flag and group_id from info into a SessionReminderResult and passes it to
 * the notice handler's onNotifyEditMyReminder. Every other push returns without a call.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.SessionReminderResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyNewSessionStatusChanged extends CallbackParser {

    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);

        // req_info must be present even though only info and flag are read here.
        if (result != null && result.has("req_info") && result.has("info") && result.has("flag")) {

            //返回标志位
            int flag = result.getInt("flag");
            if (flag != 4) {
                return;
            }

            JSONObject info = result.getJSONObject("info");
            if (info != null) {
                // getInt and getString throw JSONException when session_type, delta_flag or
                // group_id is missing, and that exception leaves parse.
                int sessionType = info.getInt("session_type");
                if (sessionType == 2) {
                    int delta_flag = info.getInt("delta_flag");
                    String group_id = info.getString("group_id");
                    SessionReminderResult sessionReminderResult = new SessionReminderResult();
                    sessionReminderResult.setSession_type(sessionType);
                    sessionReminderResult.setDelta_flag(delta_flag);
                    sessionReminderResult.setGroup_id(group_id);
                    LibHandlerStub.getInstance().getNoticeHandler().onNotifyEditMyReminder(sessionReminderResult);
                }
            }
        }
    }
}
