/*
 * Sends a chat message whose text is a URL, after fetching a preview for that link. run posts the
 * URL to a preview endpoint and, on a 200 response with data, fills a LinkInfo with description,
 * image and title. It then shows the UI message at 100 percent through the callback unless that
 * callback was cancelled, drops the cached task, rewrites the message as a card when a title
 * exists, and sends it through WeaverIMClient with the same callback wrapper. An exception in the
 * preview step or in the send is caught and marks the UI message failed through onFailed.
 */
package com.zalmevel.app.imlib;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.CallbackWrapper;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.Dyp;
import com.zalmevel.app.imlib.model.Etpl;
import com.zalmevel.app.imlib.model.LinkInfo;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.provider.Executable;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONObject;

public class MessageLinkTask implements Executable {

    public static final String TAG = "MessageLinkTask";
    /**
     * Not final so that resetCallback can swap it; run and onFailed use whichever wrapper is
     * current when they reach it.
     */
    private CallbackWrapper<SendMessageCallback> callbackWrapper;
    private final Message localMessage;
    private final UIMessage finalUiMsg;
    private final String subTitle;
    private final ChatTarget target;

    public MessageLinkTask(ChatTarget target, Message localMessage, UIMessage finalUiMsg, String subTitle,
                           CallbackWrapper<SendMessageCallback> callback) {
        this.target = target;
        this.localMessage = localMessage;
        this.finalUiMsg = finalUiMsg;
        this.subTitle = subTitle;
        this.callbackWrapper = callback;
    }

    public void resetCallback(CallbackWrapper<SendMessageCallback> callback) {
        this.callbackWrapper = callback;
    }

    @Override
    public void run() throws Exception {
        try {
            // The URL to preview is the message's own text.
            String orgUrl = IMUtils.getMsgTxt(localMessage.getMsgO());
            JSONObject reqJson = new JSONObject();
            reqJson.put("url", orgUrl);
            JSONObject json = EmOkHttp.postJson().url(NewAPIConst.previewUrl)
                    .content(reqJson.toString()).build().executeReturnJson();
            LinkInfo linkInfo = new LinkInfo();
            linkInfo.setUrl(orgUrl);
            // A null response, a non-200 code or missing data leaves LinkInfo holding only the
            // URL; with no title, setMsgLinkInfo then leaves the message unchanged.
            if (json != null) {
                try {
                    int code = json.optInt("code");
                    JSONObject jsonData = json.optJSONObject("data");
                    if (code == 200 && jsonData != null) {
                        linkInfo.setDesc(jsonData.optString("description"));
                        linkInfo.setIcon(jsonData.optString("imgSrc"));
                        linkInfo.setTitle(jsonData.optString("title"));
                    }
                } catch (Exception e) {
                    // Parse errors in the preview are swallowed, so a bad preview still lets the
                    // message be sent.
                    e.printStackTrace();
                }
            }
            // 将结果以UI进度发出去,本地刷新
            finalUiMsg.content = orgUrl;
            finalUiMsg.linkInfo = linkInfo;
            // A cancelled callback skips only the UI update; the message is still sent below.
            if (!callbackWrapper.isCanceled()) {
                finalUiMsg.status.setProgress(100);
                SendMessageCallback callback = callbackWrapper.getCallback();
                callback.onMessageActionMainThread(finalUiMsg);
            }

            // Removed before sending, so the cache no longer holds this task while the send runs
            // or fails.
            removeCachedLinkTask();

            //重新制定卡片样式并且发送
            setMsgLinkInfo(localMessage, linkInfo);
            // Send errors are caught here so that a message already shown at 100 percent is
            // marked failed by onFailed.
            try {
                WeaverIMClient.getInstance().sendMessage(target, localMessage, subTitle, callbackWrapper);
            } catch (Exception e) {
                onFailed();
                e.printStackTrace();
            }
        } catch (Exception e) {
            onFailed();
            e.printStackTrace();
        }
    }

    private void onFailed() {
        removeCachedLinkTask();
        if (!callbackWrapper.isCanceled()) {
            finalUiMsg.status.failed();
            SendMessageCallback callback = callbackWrapper.getCallback();
            callback.onMessageActionMainThread(finalUiMsg);
        }
    }


    private void setMsgLinkInfo(Message message, LinkInfo linkInfo) {
        if (linkInfo == null) {
            return;
        }
        // Without a title no card is built and the message goes out with its original body.
        if (TextUtils.isEmpty(linkInfo.getTitle())) {
            return;
        }
        Etpl etpl = new Etpl();
        Dyp linkCard = new Dyp();
        linkCard.setTitle(linkInfo.getTitle());
        linkCard.setV(linkInfo.getUrl());
        linkCard.setDesc(linkInfo.getDesc());
        linkCard.setIcon(linkInfo.getIcon());
        etpl.setId("101");

        etpl.setDyp(linkCard);
        // The template is attached before serializing, so the JSON stored by setMsg carries the
        // card.
        message.getMsgO().setEtpl(etpl);
        message.setMsg(GsonUtils.toJson(message.getMsgO()));
    }


    private void removeCachedLinkTask() {
        // Keyed by content; when run has reached its UI update, this is the URL, otherwise it is
        // whatever content the UI message held before.
        AppCache.removeCachedLinkTask(finalUiMsg.content);
    }
}
