/*
 * Dispatches a session status push to the notice handler by session_type and flag. Types 1, 5 and
 * 9 go to the single-chat methods with the fuser. Types 2 and 7 go to the group methods, with a
 * Group built from group_id. Type 4 goes to the system-message methods, keyed by the group field.
 * Within a type, flag 0 reports an unread count, 2 a read change, and 1 or 3 the top status taken
 * from req_info.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySessionStatusChanged extends CallbackParser {

    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);

        // All three keys must be present; read_count is read with getInt but is not checked here,
        // so a missing read_count throws out of parse.
        if (result != null && result.has("req_info") && result.has("info") && result.has("flag")) {
            JSONObject info = result.getJSONObject("info");
            IMSession.Info data = GsonUtil.getObject(info.toString(), IMSession.Info.class);
            int readCount = result.getInt("read_count");
            JSONObject reqInfo = result.getJSONObject("req_info");
            int flag = result.getInt("flag");
            // topStatus stays 0 when req_info has no top_status, because optInt returns 0 for an
            // absent key.
            int topStatus = 0;
            if (reqInfo != null) {
                topStatus = reqInfo.optInt("top_status");
            }

            if (data.session_type == 1
                    || data.session_type == 5
                    || data.session_type == 9) {

                User user = data.fuser;
                if (flag == 0) {
                    LibHandlerStub.getInstance().getNoticeHandler().onSingleChatSetUnread(data.session_type, user, data.unread_count);
                } else if (flag == 2) {
                    LibHandlerStub.getInstance().getNoticeHandler().onSingleChatMarkRead(data.session_type, user, flag == 0);
                } else if (flag == 1 || flag == 3) {
                    // Flag 1 or 3 for a user of another team goes to onOtherTeamSessionTop, which
                    // receives only the status, without the session type or user.
                    if (user.isOtherTeamSession()) {
                        LibHandlerStub.getInstance().getNoticeHandler().onOtherTeamSessionTop(topStatus);
                    } else {
                        LibHandlerStub.getInstance().getNoticeHandler().onSingleChatSessionTop(data.session_type, user, topStatus);
                    }
                }
            } else if (data.session_type == 2 || data.session_type == 7) {
                long group_id = data.group_id;
                // Type 2 gives a Group built with 0 as its second argument, and type 7 one built
                // with 1.
                boolean askFlag = (data.session_type == 7);
                Group group = new Group(group_id, askFlag ? 1 : 0);
                if (flag == 0) {
                    LibHandlerStub.getInstance().getNoticeHandler().onGroupChatUnreadCount(group, data.unread_count);
                } else if (flag == 2) {
                    LibHandlerStub.getInstance().getNoticeHandler().onGroupMsgReadChanged(group, flag == 0, readCount);
                } else if (flag == 1 || flag == 3) {
                    LibHandlerStub.getInstance().getNoticeHandler().onGroupChatSessionTop(group, topStatus);
                }
            } else if (data.session_type == 4) {
                // For type 4 the group field, not group_id, identifies the session; flags 2 and 3
                // are not handled for this type.
                long stype = data.group;
                if (flag == 0) {
                    LibHandlerStub.getInstance().getNoticeHandler().onSysChatUnreadCount(stype, data.unread_count);
                } else if (flag == 1) {
                    LibHandlerStub.getInstance().getNoticeHandler().onSysMsgSessionTop(stype, topStatus);
                }
            }
        }
    }
}
