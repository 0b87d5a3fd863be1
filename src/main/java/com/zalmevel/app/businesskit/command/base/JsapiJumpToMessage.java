/*
 * Opens a chat conversation named by a web page and positions it at a given message. execute reads
 * the group or person identifiers and works out whether the chat is secret. It builds a ChatTarget
 * and hands it either to the secret chat auth manager or to the normal conversation jump, then
 * reports success. A null request or any exception during these steps returns error -8.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.JsonUtils;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

//openMsgContext: 跳转到指定会话并定位至指定消息

public class JsapiJumpToMessage implements WebProCommand {
    @Override
    public void execute(FragmentActivity activity, View webView, JSONObject object, CallBackFunction callBackFunction) throws Exception {
        if(object != null){
            try {
                String groupId = JsonUtils.getString(object, "groupId");
                String cid = JsonUtils.getString(object, "cid");
                String uid = JsonUtils.getString(object, "uid");
                String msgId = JsonUtils.getString(object, "msgId");
                String targetName = JsonUtils.getString(object, "name");
                // secretType 1 means secret mode; any other value, including the default 0, means
                // a normal chat.
                int secretType = 0;
                if (object.has("secretType")) {
                    secretType = object.optInt("secretType");
                } else {
                    //如果未传递secretType,则用msg字段判定是否是秘信
                    String msg = JsonUtils.getString(object, "msg");
                    if(!TextUtils.isEmpty(msg)){
                        try {
                            // msg is parsed as a Message, and a non-empty secret token marks the
                            // chat as secret; a parse failure just leaves secretType at 0.
                            Message message = GsonUtil.getObject(msg, Message.class);
                            if(message != null && !TextUtils.isEmpty(message.getSecret_token())){
                                secretType = 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                ChatTarget chatTarget = null;
                // A group id takes priority, and cid and uid are used only when groupId is empty
                // and both are present; a groupId that does not parse as a long lets the outer
                // catch answer -8.
                if(!TextUtils.isEmpty(groupId)){
                    chatTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(groupId));
                    if(secretType == 1){
                        //秘信模式
                        chatTarget.setSecretMode(true);
                        //使用默认app token
                        chatTarget.setSecretToken(WeaverIMClient.getDefaultAuthToken());
                    }
                }else if(!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(uid)){
                    if(secretType == 1){
                        //秘信模式
                        chatTarget = ChatTarget.getSingleSecretMsgTarget(cid, uid);
                        //使用默认app token
                        chatTarget.setSecretToken(WeaverIMClient.getDefaultAuthToken());
                    }else{
                        chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
                    }
                }
                // If neither groupId nor a full cid/uid pair was given, chatTarget is still null
                // here and this call throws, which the catch turns into error -8.
                chatTarget.setName(targetName);
                if(chatTarget.isSecretMode()){
                    // Secret chats go through the auth manager, which receives the message id to
                    // jump to after it has dealt with the target.
                    SecretChatAuthManager.getInstance().authUserEndJumpToMessage(activity, chatTarget, msgId);
                }else{
                    //跳转到指定消息
                    AppLandModeManager.getInstance().jumpConversationByMsgId(activity, chatTarget, msgId);
                }
                callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
            } catch (Exception e) {
                e.printStackTrace();
                callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-8).toString());
            }
        }else{
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-8).toString());
        }
    }

    @Override
    public String name() {
        return "openMsgContext";
    }
}
