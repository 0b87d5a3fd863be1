/*
 * Lets a web page join the group chat attached to a business entity and optionally open that chat.
 * execute shows a progress dialog, then, on an io thread, posts cid, uid, entityId and module to
 * the join endpoint and maps the reply to a bridge callback. It then completes the Single so that
 * the main-thread consumers dismiss the dialog, with the subscription bound to the activity
 * lifecycle. Replies carry code "0" when the join action succeeded and "2" when the server
 * answered but the action code differed, each with the returned group id.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * api.joinEntityGroup(params);<br>
 * params: module, entityId, openChat<br>
 * <p>
 * openChat：0表示不打开群聊，其他值表示加入成功后打开群聊<br>
 */

public class JsapiJoinEntityGroup implements WebProCommand {

    @Override
    public void execute(FragmentActivity activity, final View webView, final JSONObject object, final CallBackFunction callBackFunction) throws Exception {
        try {
            final String module = object.optString("module");
            final String entityId = object.optString("entityId");
            // openChat stays a string, and only the exact text "0" suppresses opening the chat, so
            // a missing value (an empty string) opens it.
            final String openChat = object.optString("openChat");
            final ProgressDialogManager mDMg = new ProgressDialogManager(activity);
            mDMg.showProgressDialog(null);
            Single.create(new SingleOnSubscribe<Boolean>() {
                @Override
                public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                    // The current login cid and uid are read from shared preferences at call time
                    // and sent with the request.
                    JSONObject resultObj = joinEntityGroup(module, entityId, new SimpleUser(SharedPreferencesUtil.getLoginCid(), SharedPreferencesUtil.getLoginUid()));
                    // A null response from a request that threw also fails this check and yields
                    // error -141.
                    if (isSuccessReq(resultObj)) {
                        final JSONObject data = resultObj.optJSONObject("data");
                        // The group id sits in data.data of the response, and actionMsg.code in
                        // the same object decides between result code "0" and "2".
                        String groupId = data.optString("data");
                        if ("0".equals(data.optJSONObject("actionMsg").optString("code"))) {
                            callBackFunction.onCallBack(getSuccessJson("0", groupId));
                            if(!"0".equals(openChat)){
                                // Runs only after the success callback has been sent; groupId is
                                // parsed to a long and wrapped in a group chat target before the
                                // conversation starts.
                                AppLandModeManager.getInstance().startConversation(activity, ChatTarget.getGroupMsgTarget(NumberUtil.parseLong(groupId), 8));
                            }
                        } else {
                            callBackFunction.onCallBack(getSuccessJson("2", groupId));
                        }
                    } else {
                        callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-141).toString());
                    }
                    // Completes the Single in all three branches so the success consumer dismisses
                    // the progress dialog; an exception thrown above skips this and reaches the
                    // error consumer instead.
                    emitter.onSuccess(true);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(RxLifecycleUtils.autoBindLifecycle(activity))
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            mDMg.dismissProgressDialog();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors thrown in subscribe, such as a reply lacking data or
                            // actionMsg, end up here: the dialog closes and a toast appears, with
                            // no bridge callback from this path.
                            mDMg.dismissProgressDialog();
                            AppToast.toastShort(LanguageUtil.getTextFromId("97343", "添加失败"));
                        }
                    });
        } catch (Exception e) {
            // Only synchronous failures, while reading parameters or building the chain, reach
            // this catch; the page then gets error -130.
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-130).toString());
            e.printStackTrace();
        }
    }

    /**
     * Posts the join request as JSON and returns the parsed reply, or null when building or
     * sending throws.
     */
    private JSONObject joinEntityGroup(String module, String entityId, SimpleUser simpleUser) {
        try {
            String joinUrl = Utils.formatUrl(NewAPIConst.joinEntityGroup);
            JSONObject params = new JSONObject();
            params.put("cid", simpleUser.getCid());
            params.put("uid", simpleUser.getUid());
            params.put("entityId", entityId);
            params.put("module", module);
            return EmOkHttp.postJson().content(params.toString()).url(joinUrl).build().executeReturnJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request fields as the join call, aimed at the check endpoint; returns null on any
     * exception.
     */
    private JSONObject checkEntityGroup(String entityId, String module, SimpleUser simpleUser) {
        try {
            String checkUrl = Utils.formatUrl(NewAPIConst.checkEntityGroup);
            JSONObject param = new JSONObject();
            param.put("entityId", entityId);
            param.put("module", module);
            param.put("cid", simpleUser.getCid());
            param.put("uid", simpleUser.getUid());
            return EmOkHttp.postJson().content(param.toString()).url(checkUrl).build().executeReturnJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A reply counts as successful only with code "200" and status true; a null reply is a
     * failure.
     */
    private boolean isSuccessReq(JSONObject obj) {
        return obj != null && "200".equals(obj.optString("code")) && obj.optBoolean("status");
    }

    /**
     * Starts from the standard jsapi success object for this command name and adds the result code
     * and group id.
     */
    private String getSuccessJson(String code, String groupId) {
        JSONObject jsApiSuccessObj = AppJsonUtils.getJsApiSuccessObj(name());
        try {
            jsApiSuccessObj.put("code", code);
            jsApiSuccessObj.put("groupId", groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsApiSuccessObj.toString();
    }

    @Override
    public String name() {
        return "joinEntityGroup";
    }
}
