/*
 * Sends a group-note message, built from the page's JSON, into the chat currently open in the app,
 * and reports failures back to the page as error JSON. If the current chat is a group with
 * anonymous mode on, execute waits 700 ms and then asks the user on the current FragmentActivity
 * to confirm sending under the real name. Confirming posts RefreshAnonymous and continues;
 * cancelling replies with an error and sends nothing. continueSendMsg maps the parameters onto a
 * GroupNoteListItem, wraps it as one MsgObject and sends it through MessageManager to one chat
 * target. After a success or a stream error, it broadcasts message-list and conversation-list
 * refreshes 100 ms later.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.event.RefreshAnonymous;
import com.zalmevel.app.businesskit.model.AddGroupNoteDataCallbckData;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.SendMessageResult;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.model.GroupNoteListItem;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Registered with the bridge under the name returned by name(); execute is its only entry point.
 */
public class JsapiAddGroupNoteDataCallback implements MainProCommand {
    @Override
    public void execute(final JSONObject param, final CallBackFunction mFunction) throws Exception {
        // Used only to decide whether to confirm; continueSendMsg reads the current target again
        // when it sends.
        final ChatTarget chatTarget = WeaverContext.getCurrentChatTarget();
        // A null target, a single chat, or a group with anonymous mode off skips the prompt and
        // sends at once.
        if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP && WeaverIMClient.getInstance().isAnonymousEnable(chatTarget.getGroupId())) {
            // 匿名状态下延迟700ms后提示将以真实姓名发送
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity is looked up after the delay, so the dialog goes onto whatever
                    // screen is in front at that moment.
                    Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                    if (activity instanceof FragmentActivity) {
                        // Declining the dialog sends nothing and replies to the page with an error.
                        DialogUtils.showNomalDialog((FragmentActivity) activity, LanguageUtil.getTextFromId(activity, "40291", "提示"), LanguageUtil.getTextFromId("152353", "匿名状态下会以真实姓名发送，确定发送？"), new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog mDialog) {
                                EventBus.getDefault().post(new RefreshAnonymous());
                                continueSendMsg(param, mFunction);
                            }
                        }, new EMobileDialog.OnDialogCancelListener() {
                            @Override
                            public void onClick(EMobileDialog mDialog, boolean isCancel) {
                                mDialog.dismissWithAnimation();
                                mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                            }
                        });
                    } else {
                        EventBus.getDefault().post(new RefreshAnonymous());
                        continueSendMsg(param, mFunction);
                    }
                }
            }, 700);
        } else {
            continueSendMsg(param, mFunction);
        }
    }

    private void continueSendMsg(JSONObject object, final CallBackFunction mFunction) {
        // A null parameter object ends here without calling the page back.
        if (object == null) {
            return;
        }
        // If Gson cannot map the JSON, mData is null and nothing is sent or reported.
        AddGroupNoteDataCallbckData mData = GsonUtil.getObject(object.toString(), AddGroupNoteDataCallbckData.class);
        if (mData != null) {
            GroupNoteListItem item = new GroupNoteListItem();
            item.setNoteId(mData.getNoteId());
            item.setTargetId(mData.getTargetId());
            item.setTitle(mData.getTitle());
            item.setCreatorName(mData.getCreatorName());
            item.setDetail(mData.getDetail());
            // total arrives as a string; for example "12" becomes 12, and missing or non-numeric
            // input falls back to 0.
            item.setTotal(NumberUtil.parseInt(mData.getTotal(), 0));
            item.setUser(new User(mData.getCid(), mData.getUid()));
            final List<MsgObject> list = new ArrayList<>();
            final List<ChatTarget> chatTargets = new ArrayList<>();
            // Both lists hold exactly one entry, so this sends one note message to one chat.
            list.add(MsgObject.getGroupSolitaireObject(item));
            chatTargets.add(WeaverContext.getCurrentChatTarget());
            MessageManager.getInstance().sendMessage(chatTargets, list).compose(RxThreadUtils.observableToMain()).subscribe(new BaseObserver<SendMessageResult>() {
                @Override
                public void onSuccess(SendMessageResult result) {
                    // Share failure is checked before send failure, so a result that has both
                    // reports only the share error.
                    if (result.isAddShareFailed()) {
                        mFunction.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("207513", "共享失败")).toString());
                    } else if (result.isSendFailed()) {
                        mFunction.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("74235", "发送失败")).toString());
                    } else {
                        // The anonymous state is refreshed again only when the sent message's
                        // status value is 1.
                        if (result.message.status.getValue() == 1) {
                            EventBus.getDefault().post(new RefreshAnonymous());
                        }
                        if (result.isSuccess()) {
                            // The list refresh is posted 100 ms later, and only when the result
                            // reports success.
                            MainHandler.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    // The cast is valid because chatTargets was created as an
                                    // ArrayList.
                                    WeaverIM.broadcastRefreshMessageList(AppApplication.getInstance(), (ArrayList<ChatTarget>) chatTargets);
                                    WeaverIM.broadcastRefreshConversationList(AppApplication.getInstance());
                                }
                            }, 100);
                        }
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    // On a stream error the page gets a generic error, but the lists are still
                    // refreshed, since the send may have partly taken effect.
                    mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                    MainHandler.postDelay(new Runnable() {
                        @Override
                        public void run() {
                            WeaverIM.broadcastRefreshMessageList(AppApplication.getInstance(), (ArrayList<ChatTarget>) chatTargets);
                            WeaverIM.broadcastRefreshConversationList(AppApplication.getInstance());
                        }
                    }, 100);
                }
            });
        }
    }

    @Override
    public String name() {
        return "addGroupNoteDataCallback";
    }
}
