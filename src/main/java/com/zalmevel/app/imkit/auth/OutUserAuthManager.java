/*
 * Checks with the server whether the current user may act toward out-of-circle chat targets, and
 * keeps one shared instance that remembers what the caller was about to send or open. Each
 * reqOutUserRules overload stores its own arguments in fields and resets most of the others, then
 * calls the two-argument form. That form shows a progress dialog, fetches the rules on an io
 * thread and handles the answer on the main thread. The callback receives true when the action may
 * go on and false otherwise, and the plugin rule type also opens the binding web page. The getters
 * return what the latest overload stored, so each new request replaces the previous context.
 */
package com.zalmevel.app.imkit.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.model.OutUserRuleResult;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds the context of one pending out-of-circle action at a time, because the fields are instance
 * state on a shared object.
 */
public class OutUserAuthManager {
    /**
     * Created on the first getInstance call and then reused, so every caller reads and writes the
     * same fields.
     */
    private static OutUserAuthManager authManager;
    private boolean isfullOnlyImg;//是否全屏
    private boolean resend;//是否重发
    private boolean isOhtherSend;//是否别的地方调用
    private boolean openChat;//是否打开会话，true是直接打开，false是不直接打开
    private boolean isCurrentTarget;//是否是当前会话操作
    /**
     * Set by the main request and by startOpenOutAuthView, so it holds the activity of whichever
     * ran last.
     */
    private Activity mContext;
    private Bundle mbundle;//自定义消息
    private MsgObject msgObject;//发送消息
    private UIMessage uiMessage;//发送失败消息重发【网络失败】
    /**
     * Loaded lazily on the first binding page open and reused after that.
     */
    private IAppLandModeService load;
    private List<AtTarget> list;
    private MsgObject[] msgObjects;
    private Object object;
    private List<MsgObject> objects;
    private JSONObject jsonObject;
    private String message;

    private ArrayList<ChatTarget> chatTargetList;//传递出圈会话的List
    /**
     * Relative path, turned into a full address by Utils.formatUrl when the binding page opens.
     */
    private String auth_url = "/mobile/profile/external/bindAccount";
    private String emoji;//是否是表情
    /**
     * Rule type codes from the server. They are compared as strings, so only "1", "2" and "3"
     * match and any other type makes the callback get false.
     */
    private int has_out_premission = 1;
    private int show_out_tips = 2;
    private int show_out_plugins = 3;
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public Object getObject() {
        return object;
    }

    public List<MsgObject> getObjects() {
        return objects;
    }


    public boolean isOpenChat() {
        return openChat;
    }

    public boolean isCurrentTarget() {
        return isCurrentTarget;
    }


    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public UIMessage getUiMessage() {
        return uiMessage;
    }

    public boolean isResend() {
        return resend;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }

    public boolean isOhtherSend() {
        return isOhtherSend;
    }

    public void setOhtherSend(boolean ohtherSend) {
        isOhtherSend = ohtherSend;
    }

    public Activity getmContext() {
        return mContext;
    }

    public Bundle getMbundle() {
        return mbundle;
    }

    public MsgObject getMsgObject() {
        return msgObject;
    }

    public boolean isIsfullOnlyImg() {
        return isfullOnlyImg;
    }

    public ArrayList<ChatTarget> getChatTargetList() {
        return chatTargetList;
    }

    public String getMessage() {
        return message;
    }

    public List<AtTarget> getList() {
        return list;
    }

    public MsgObject[] getMsgObjects() {
        return msgObjects;
    }

    /**
     * Callers must use this shared instance, because the request overloads leave their arguments
     * in its fields for the getters to read back.
     */
    public static OutUserAuthManager getInstance() {
        if (authManager == null) {
            authManager = new OutUserAuthManager();
        }
        return authManager;
    }

    public ArrayList<String> selectedIds;//添加到Group的QId
    public ArrayList<String> selectedEIds;//添加到Group的EId

    /**
     * Sets both selection lists to null rather than emptying them, so later readers must expect
     * null.
     */
    public void resetSelectIds() {
        if (selectedIds != null) {
            selectedIds = null;//清空数据
        }
        if (selectedEIds != null) {
            selectedEIds = null;//清空E圈数据
        }
    }

    /**
     * 出圈单人
     */
    public boolean isNeedOutUserAuth(ChatTarget target) {
        // A null target counts as not needing authorization.
        if (target != null) {
            return target.isOutUser();
        }
        return false;
    }

    /**
     * NewGroup出圈
     */
    public boolean isNeedOutUserAuthForCreateGroup(ChatTarget target) {
        if (target != null) {
            // For group creation, the target counts as out-of-circle if any one of the three flags
            // is set.
            return target.isOutGroup() || target.isOutAndTopic() || target.isOutAndEntity();
        }
        return false;
    }

    /**
     * 出圈多人
     */
    public boolean isNeedOutUserAuth(List<ChatTarget> list) {

        // The list itself must not be null, or the loop throws, but null entries are skipped. The
        // scan stops at the first out user: for [null, inner, outer] it returns true on the third
        // entry.
        for (ChatTarget next : list) {
            if (next != null) {
                if (next.isOutUser()) {
                    return true;
                }
            }
        }
        return false;
    }


    public void registerOutUserBindPhoneListener(Fragment fragment) {
        // EventBus throws if the fragment is already registered or has no subscriber methods. Such
        // failures are printed and ignored here, so the caller carries on.
        try {
            EventBus.getDefault().register(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void unregisterOutUserBindPhoneListener(Fragment fragment) {
        // Unregister failures are printed and ignored as well, so this can be called without first
        // checking registration.
        try {
            EventBus.getDefault().unregister(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a forward-style context of targets, text, @ targets and messages. resend is not
     * touched here, so it keeps its value from an earlier overload or from setResend.
     */
    public void reqOutUserRules(Activity activity, Callback<Boolean> callback,ArrayList<ChatTarget> chatTargetList, String message,List<AtTarget> list,MsgObject...msgObjects){
        this.chatTargetList=chatTargetList;
        this.message=message;
        this.list=list;
        this.msgObjects=msgObjects;
        mbundle=null;
        isfullOnlyImg=false;
        msgObject=null;
        isOhtherSend=false;
        uiMessage=null;
        emoji=null;
        object=null;
        objects=null;
        openChat=false;
        isCurrentTarget=false;
        jsonObject=null;
        isSelected=false;
        reqOutUserRules(activity,callback);
    }

    /**
     * Stores only a custom-message bundle; resend is left as it was.
     */
    public void reqOutUserRules(Activity activity, Callback<Boolean> callback, Bundle bundle) {
        mbundle = bundle;
        chatTargetList=null;
        message=null;
        list=null;
        msgObjects=null;
        isfullOnlyImg=false;
        msgObject=null;
        isOhtherSend=false;
        uiMessage=null;
        emoji=null;
        object=null;
        objects=null;
        openChat=false;
        isCurrentTarget=false;
        jsonObject=null;
        isSelected=false;
        reqOutUserRules(activity,callback);
    }

    /**
     * Stores one message and the full-screen image flag; resend is left as it was.
     */
    public void reqOutUserRules(Activity activity, Callback<Boolean> callback, MsgObject msgObject, boolean isfullOnlyImg) {
        this.msgObject = msgObject;
        this.isfullOnlyImg = isfullOnlyImg;
        mbundle = null;
        chatTargetList=null;
        message=null;
        list=null;
        msgObjects=null;
        isOhtherSend=false;
        uiMessage=null;
        emoji=null;
        object=null;
        objects=null;
        openChat=false;
        isCurrentTarget=false;
        jsonObject=null;
        isSelected=false;
        reqOutUserRules(activity,callback);
    }

    /**
     * 离线发送[网络错误]
     */
    public void reqOutUserRules(Activity activity, Callback<Boolean> callback, UIMessage uiMessage) {
        // Stores a failed message for a resend after a network error; emoji is cleared, unlike in
        // the overload below.
        this.uiMessage = uiMessage;
        msgObject=null;
        isfullOnlyImg=false;
        mbundle = null;
        chatTargetList=null;
        message=null;
        list=null;
        msgObjects=null;
        isOhtherSend=false;
        emoji=null;
        object=null;
        objects=null;
        openChat=false;
        isCurrentTarget=false;
        jsonObject=null;
        isSelected=false;
        reqOutUserRules(activity,callback);
    }

    /**
     * 离线发送[网络错误]
     */
    public void reqOutUserRules(Activity activity, Callback<Boolean> callback, UIMessage uiMessage, String emoji) {
        // Like the overload above, but also keeps the emoji value that getEmoji returns.
        this.uiMessage = uiMessage;
        this.emoji = emoji;
        msgObject=null;
        isfullOnlyImg=false;
        mbundle = null;
        chatTargetList=null;
        message=null;
        list=null;
        msgObjects=null;
        isOhtherSend=false;
        object=null;
        objects=null;
        openChat=false;
        isCurrentTarget=false;
        jsonObject=null;
        isSelected=false;
        reqOutUserRules(activity,callback);
    }

    /**
     * @param resend      是否重发
     * @param isOhtherSend 其他的发送接口使用
     */
    public void reqOutUserRules(Activity activity, Callback<Boolean> callback, MsgObject msgObject, boolean resend, boolean isOhtherSend) {
        // The only overload that sets resend and isOhtherSend from its arguments; the others that
        // change them set them to false.
        this.msgObject = msgObject;
        this.resend = resend;
        this.isOhtherSend = isOhtherSend;
        isfullOnlyImg=false;
        mbundle = null;
        chatTargetList=null;
        message=null;
        list=null;
        msgObjects=null;
        uiMessage=null;
        emoji=null;
        object=null;
        objects=null;
        openChat=false;
        isCurrentTarget=false;
        jsonObject=null;
        isSelected=false;
        reqOutUserRules(activity,callback);
    }

    /**
     * Same data as the first overload minus the target list, but it clears chatTargetList and sets
     * resend to false.
     */
    public void reqOutUserRules(Activity activity, Callback<Boolean> callback, String message, List<AtTarget> list, MsgObject... msgObjects) {
        msgObject = null;
        resend = false;
        isOhtherSend = false;
        isfullOnlyImg=false;
        mbundle = null;
        chatTargetList=null;
        this.message = message;
        this.list = list;
        this.msgObjects = msgObjects;
        uiMessage=null;
        emoji=null;
        object=null;
        objects=null;
        openChat=false;
        isCurrentTarget=false;
        jsonObject=null;
        isSelected=false;
        reqOutUserRules(activity,callback);
    }

    /**
     * 打开直接创建的会话
     *
     * @param callback       callback
     * @param openChat       是否打开会话
     * @param object         ChatTarget Qid
     * @param currentTarget 是否是当前会话的出圈信息
     * @param msgObjects     附加消息
     */
    public void reqOutUserRules(
            Activity activity,
            Callback<Boolean> callback,
            ArrayList<ChatTarget> chatTargetList,
            List<MsgObject> msgObjects,
            Object object,
            boolean openChat,
            boolean currentTarget
    ) {
        // Used when a chat is created directly: the targets, the extra messages and the open-chat
        // and current-target flags are kept for the getters.
        msgObject = null;
        resend = false;
        isOhtherSend = false;
        isfullOnlyImg=false;
        mbundle = null;
        this.chatTargetList=chatTargetList;
        this.object = object;
        this.objects =msgObjects;
        this.openChat = openChat;
        this.isCurrentTarget=currentTarget;
        message=null;
        list=null;
        // The list parameter shadows the array field, so this.msgObjects is needed to clear the
        // array; the list itself is stored in objects.
        this.msgObjects=null;
        uiMessage=null;
        emoji=null;
        jsonObject=null;
        isSelected=false;
        reqOutUserRules(activity,callback);
    }

    public void reqOutUserRules(Activity activity, Callback<Boolean> callback, Object object, JSONObject jsonObject){
        // Stores an opaque object and a JSON payload; isSelected is always false on this path.
        msgObject = null;
        resend = false;
        isOhtherSend = false;
        isfullOnlyImg=false;
        mbundle = null;
        chatTargetList=null;
        this.object = object;
        objects=null;
        openChat = false;
        isCurrentTarget=false;
        message=null;
        list=null;
        msgObjects=null;
        uiMessage=null;
        emoji=null;
        this.jsonObject=jsonObject;
        isSelected=false;
        reqOutUserRules(activity,callback);
    }
    public void reqOutUserRules(Activity activity, Callback<Boolean> callback, Object object, JSONObject jsonObject,boolean isSelected){
        // Same as the overload above, except that isSelected is taken from the argument.
        msgObject = null;
        resend = false;
        isOhtherSend = false;
        isfullOnlyImg=false;
        mbundle = null;
        chatTargetList=null;
        this.object = object;
        objects=null;
        openChat = false;
        isCurrentTarget=false;
        message=null;
        list=null;
        msgObjects=null;
        uiMessage=null;
        emoji=null;
        this.jsonObject=jsonObject;
        this.isSelected=isSelected;
        reqOutUserRules(activity,callback);
    }
    /**
     * Every overload ends here. It records the activity and shows a blocking dialog. It then
     * fetches the rules and hands the outcome to the callback once, on the main thread.
     */
    public void reqOutUserRules(Activity activity, Callback<Boolean> callback) {
        mContext=activity;
        // A new dialog is made for each request, bound to the given activity, and both result
        // paths dismiss it.
        final ProgressDialogManager dialogManager = new ProgressDialogManager(activity);
        dialogManager.showProgressDialog(null);

        // Runs the blocking GET inside Single.create, so an exception from the request reaches the
        // error handler. A null bean also goes there, because RxJava 2 refuses null success
        // values.
        Single.create((SingleOnSubscribe<OutUserRuleResult>) emitter -> {
            String url = Utils.formatUrl(NewAPIConst.outUserRulesUrl);
            OutUserRuleResult executeReturn = EmOkHttp.get()
                    .url(url)
                    .build()
                    .executeReturnBean(OutUserRuleResult.class);
            emitter.onSuccess(executeReturn);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(outUserRuleResult -> {
                    dialogManager.dismissProgressDialog();
                    // The callback gets the rule outcome for a successful response with data and a
                    // known type. In every other case, and on any error, a message is shown and it
                    // gets false.
                    if (outUserRuleResult != null && outUserRuleResult.status) {
                        if (outUserRuleResult.data != null) {
                            String rule = outUserRuleResult.data.rule;
                            // type drives the decision; the rule string is read but not used.
                            String type = outUserRuleResult.data.type;
                            //已经绑定了手机号 true
                            if (("" + has_out_premission).equals(type)) {
                                if (callback != null) {
                                    callback.onCallback(true);
                                }
                                //提示绑定手机号 true
                            } else if (("" + show_out_tips).equals(type)) {
                                // Type "2" shows the server's tip text but still lets the action
                                // go on.
                                ToastUtils.showShort(outUserRuleResult.data.tips);
                                if (callback != null) {
                                    callback.onCallback(true);
                                }
                                //跳转H5 绑定手机号 false
                            } else if (("" + show_out_plugins).equals(type)) {
                                // Type "3" opens the binding page first, then tells the caller to
                                // stop.
                                startOpenOutAuthView(activity);
                                if (callback != null) {
                                    callback.onCallback(false);
                                }
                            } else {
                                refuse(null, callback);
                            }
                            // Returning here keeps a handled response with data from also reaching
                            // the refuse call below.
                            return;
                        }
                    }
                    // Reached when status is false or data is null; the server's msg is shown when
                    // it is not empty.
                    refuse(outUserRuleResult != null ? outUserRuleResult.msg : null, callback);
                }, throwable -> {
                    // Errors close the dialog, show a message, and the callback gets false.
                    dialogManager.dismissProgressDialog();
                    refuse(null, callback);
                });
    }

    /**
     * A rule that could not be read: the server's message, or a generic one, is shown and the
     * callback gets false.
     */
    private void refuse(String msg, Callback<Boolean> callback) {
        // An empty or null message falls back to localized text looked up by id, with a built-in
        // default.
        ToastUtils.showShort(TextUtils.isEmpty(msg) ? LanguageUtil.getTextFromId("61516", "网络或者服务器无响应") : msg);
        if (callback != null) {
            callback.onCallback(false);
        }
    }

    /**
     * Also replaces mContext, so a later getmContext returns this activity.
     */
    public void startOpenOutAuthView(Activity mContext) {
        this.mContext = mContext;
        if (load == null) {
            // EmobileServiceLoader supplies the implementation; it is cached in load so repeated
            // opens reuse it.
            load = EmobileServiceLoader.load(IAppLandModeService.class);
        }
        load.startWebView(mContext, Utils.formatUrl(auth_url));
    }
}
