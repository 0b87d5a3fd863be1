/*
 * Handles the JS bridge "showMsg" request. It parses the given message JSON into a Message, maps
 * it to a UIMessage, and resolves an optional group or single chat target from the request. It
 * then opens the chat-record view for that message.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class ShowMsgCommand implements MainProCommand {
    @Override
    public void execute(JSONObject data, CallBackFunction function) throws Exception {
        // A missing data object or "msg" object returns without calling the callback.
        if (data == null || data.optJSONObject("msg") == null) {
            return;
        }
        MessageMapper messageMapper = new MessageMapper();
        JSONObject msgt = data.optJSONObject("msg");
        JSONObject groupObj = data.optJSONObject("group");
        JSONObject userObj = data.optJSONObject("user");
        String source = Utils.getString(data, "sourceType");
        Message msg = GsonUtil.getObject(msgt.toString(), Message.class);
        // When the parsed message has no msgO object, it is built from the message's msg string.
        if (msg.getMsgO() == null) {
            msg.setMsgO(GsonUtil.getObject(msg.getMsg(), Msg.class));
        }
        UIMessage uiMessage = messageMapper.transformMessage(msg, true);
        // Any message that is not a chat record is tied to the current chat target and stored as
        // the message being shown.
        if (uiMessage.messageType != UIMessageType.TYPE_CHAT_RECORD) {
            uiMessage.chatRecordTarget = WeaverContext.getCurrentChatTarget();
            WeaverContext.setCurrentShowMessage(uiMessage);
        }
        ChatTarget chatTarget = null;
        boolean hasChatTarget = false;
        try {
            // A group id takes precedence over the user. A non-numeric id throws, and the
            // exception is caught, so chatTarget stays null.
            if (groupObj != null) {
                String id = Utils.getDataFromJson(groupObj, "id");
                if (!TextUtils.isEmpty(id)) {
                    chatTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(id));
                    hasChatTarget = true;
                }
            }
            if (!hasChatTarget && userObj != null) {
                String uid = Utils.getDataFromJson(userObj, "uid");
                String cid = Utils.getDataFromJson(userObj, "cid");
                if (!TextUtils.isEmpty(uid)) {
                    // Source type "3" opens the secret single chat
                    if ("3".equals(source)) {
                        chatTarget = ChatTarget.getSingleSecretMsgTarget(cid, uid);
                    } else {
                        chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the view even when no target was resolved, passing a null chatTarget.
        AppLandModeManager.getInstance().startChatRecordMsg(AppActivityManager.getInstance().getCurrentActivity(), uiMessage, chatTarget, true);
    }

    @Override
    public String name() {
        return "showMsg";
    }
}
