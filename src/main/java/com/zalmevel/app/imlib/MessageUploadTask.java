/*
 * Uploads the file attached to a chat message, then either sends the message or completes a
 * resend, reporting progress and outcome through callback wrappers. One constructor serves a first
 * send, with a separate local Message, a subtitle and a send callback. The other serves a resend
 * of a failed message: it works on the UI message's own Message and reports through a resend
 * callback. run hands the file to the configured upload client. On success the returned file id is
 * written into the message's first data entry, the cached upload task is removed and the local
 * path is cached by file id; a wrapper that is null or canceled is skipped.
 */
package com.zalmevel.app.imlib;

import android.text.TextUtils;

import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.CallbackWrapper;
import com.zalmevel.app.imlib.callback.ResendFailMsgCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.callback.UploadCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgFile;
import com.zalmevel.app.imlib.model.MsgVideo;
import com.zalmevel.app.imlib.provider.Executable;
import com.zalmevel.app.imlib.provider.IUploadClient;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.log.AppLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息上传请求task
 */
public class MessageUploadTask implements Executable {

    public static final String TAG = MessageUploadTask.class.getSimpleName();

    /**
     * The upload is made for this conversation, and on the send path the message is sent to it.
     */
    private final ChatTarget target;

    /**
     * Set only by the send constructor; null marks the task as a resend and picks the resend
     * branch in onSuccess.
     */
    private final Message localMessage;

    /**
     * Supplies the local file path and carries the progress and status that callbacks receive; on
     * the resend path its own message receives the file id.
     */
    private final UIMessage finalUiMsg;

    private final String subTitle;

    /**
     * Not final so resetCallback can swap it; the upload callback reads this field each time an
     * event arrives, so a swap affects every later progress and result event.
     */
    private CallbackWrapper<SendMessageCallback> callbackWrapper;

    /**
     * Set only by the resend constructor and null on the send path, so at most one of the two
     * wrappers is in use.
     */
    private CallbackWrapper<ResendFailMsgCallback> resendFailCallbackWrapper;

    public MessageUploadTask(ChatTarget target, Message localMessage,
            UIMessage finalUiMsg, String subTitle, CallbackWrapper<SendMessageCallback> callbackWrapper) {
        this.target = target;
        this.localMessage = localMessage;
        this.finalUiMsg = finalUiMsg;
        this.subTitle = subTitle;
        this.callbackWrapper = callbackWrapper;
    }

    public MessageUploadTask(ChatTarget target, UIMessage finalUiMsg, CallbackWrapper<ResendFailMsgCallback> resendFailCallbackWrapper) {
        this.target = target;
        this.finalUiMsg = finalUiMsg;
        this.localMessage = null;
        this.subTitle = null;
        this.resendFailCallbackWrapper = resendFailCallbackWrapper;
    }

    public void resetCallback(CallbackWrapper<SendMessageCallback> callbackWrapper) {
        this.callbackWrapper = callbackWrapper;
    }

    @Override
    public void run() throws Exception {
        // Without a registered upload client the task logs and returns, so no callback is told and
        // the message status is left as it was.
        IUploadClient uploadClient = WeaverIMClient.getUploadClient();
        if (uploadClient == null) {
            WLog.e(TAG, "须设置上传实现");
            return;
        }
        File file = new File(finalUiMsg.file);
        // The client message id goes to the upload call. It comes from the local message on the
        // send path, otherwise from the UI message's message, and stays empty if neither exists.
        String localMessageId = "";
        if (localMessage != null) {
            localMessageId = localMessage.getCli_msgid();
            AppLog.i(TAG ,"localMessageId:" + localMessageId);
        } else if( finalUiMsg != null && finalUiMsg.message != null) {
            localMessageId =  finalUiMsg.message.getCli_msgid();
        }
        uploadClient.upload(target, file,
                FileDownLoadConfig.DownLoadPermissionType.PERMISSION_DOWNLOAD,
                new UploadCallback() {
                    @Override
                    public void onProgress(int progress) {
                        LogUtils.d(TAG, "onProgress: " + progress);
                        // On the send path each progress value is pushed to the send callback. On
                        // the resend path it is only stored on the UI message, and no callback is
                        // called.
                        if (callbackWrapper != null && !callbackWrapper.isCanceled()) {
                            finalUiMsg.status.setProgress(progress);
                            callbackWrapper.getCallback().onMessageActionMainThread(finalUiMsg);
                        }
                        if (resendFailCallbackWrapper != null && !resendFailCallbackWrapper.isCanceled()) {
                            finalUiMsg.status.setProgress(progress);
                        }
                    }

                    @Override
                    public void onSuccess(String fileId, String extra) {
                        LogUtils.d(TAG, "onSuccess, fileId: " + fileId);
                        // An empty or null file id counts as a failed upload and takes the same
                        // path as onFailed.
                        if (TextUtils.isEmpty(fileId)) {
                            onFailed();
                        } else {
                            // The cached task keyed by the local file path is removed on success
                            // as well as on failure.
                            removeCachedUploadTask();
                            if (localMessage != null) {
                                // The id has to be written before sendMessage so that the sent
                                // message carries the uploaded file's id.
                                setMsgFileId(localMessage, fileId, extra);
                                try {
                                    // An exception here marks the message as failed and
                                    // reports it to the send callback.
                                    WeaverIMClient.getInstance().sendMessage(target, localMessage, subTitle, callbackWrapper);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (callbackWrapper != null && !callbackWrapper.isCanceled()) {
                                        finalUiMsg.status.failed();
                                        callbackWrapper.getCallback().onMessageActionMainThread(finalUiMsg);
                                    }
                                }
                            } else {
                                // Resend path: the UI message's own message receives the id, and
                                // the UI message's fileId and id are synced from it before the
                                // resend callback sees it.
                                setMsgFileId(finalUiMsg.message, fileId, extra);
                                finalUiMsg.fileId = fileId;
                                finalUiMsg.id = finalUiMsg.message.getCli_msgid();
                                if (resendFailCallbackWrapper != null && !resendFailCallbackWrapper.isCanceled()) {
                                    resendFailCallbackWrapper.getCallback().onSuccessMainThread(finalUiMsg);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                        LogUtils.e(TAG , "onFailed...");
                        removeCachedUploadTask();
                        if (callbackWrapper != null && !callbackWrapper.isCanceled()) {
                            finalUiMsg.status.failed();
                            callbackWrapper.getCallback().onMessageActionMainThread(finalUiMsg);
                        }
                        // Both wrappers are checked because the constructor decides which one the
                        // task carries; the other stays null and is skipped.
                        if (resendFailCallbackWrapper != null && !resendFailCallbackWrapper.isCanceled()) {
                            finalUiMsg.status.failed();
                            resendFailCallbackWrapper.getCallback().onErrorMainThread(finalUiMsg);
                        }
                    }
                }, localMessageId);
    }

    private void removeCachedUploadTask() {
        AppCache.removeCachedUploadTask(finalUiMsg.file);
    }

    /**
     * Writes the file id into the message's first data entry, choosing the slot by kind: 2001 and
     * 2002 set the image source, 3001 sets both the video source and its id, 6001 sets the media
     * source, and any other kind sets the file id and source. With no data entries, nothing is
     * written and the local path is not cached.
     */
    private void setMsgFileId(Message message, String fileId, String extra) {
        ArrayList<MsgDataValue> arrayList = message.getMsgO().getDt();
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }

        MsgDataValue msgDataValue = arrayList.get(0);

        if (message.getKind() == 2001 || message.getKind() == 2002) {
            msgDataValue.getImg().setSrc(fileId);
        } else if (message.getKind() == 3001) {
            MsgVideo msgVideo = msgDataValue.getVideo();
            msgVideo.setSrc(fileId);
            msgVideo.setId(fileId);
        } else if (message.getKind() == 6001) {
            msgDataValue.getMedia().setSrc(fileId);
        } else {
            MsgFile msgFile = msgDataValue.getFile();
            msgFile.setId(fileId);
            msgFile.setSrc(fileId);
            // For the file slot only, extra is parsed as JSON and its docType, if present, is
            // stored on the file. Unparsable extra is printed and ignored, and the id already set
            // stays in place.
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    if (jsonObject.has("docType")) {
                        msgFile.setDt(jsonObject.getString("docType"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Maps the returned file id to the local file path in AppCache; this is skipped when the
        // UI message has no path.
        if (!TextUtils.isEmpty(finalUiMsg.file)) {
            // cache local path
            AppCache.cacheFileId2LocalPath(fileId, finalUiMsg.file);
        }
    }

}
