/*
 * Answers a web-page bridge call with the entity fields of a group. The group id comes from the
 * "group_id" parameter, or, when that is empty, from the current chat if that chat is a group
 * conversation. A group found in AppCache is answered at once. Otherwise the group is fetched on
 * an IO thread, answered on the main thread, and the subscription is bound to the activity's
 * lifecycle. Null parameters, an id of zero, a failed fetch and exceptions on the synchronous path
 * all reply with the shared error object.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class JsapiGetCurrentGroupEntityInfo implements WebProCommand {

    @Override
    public void execute(final FragmentActivity fragmentActivity, final View targetView, final JSONObject jsonObject, final CallBackFunction function) throws Exception {
        if (jsonObject != null) {
            String groupId = jsonObject.optString("group_id");
            try {
                // Zero doubles as "no group": it stays zero when neither the parameter nor a group
                // chat supplies an id, and it also results when the parsed id is zero.
                long queryGroupId = 0;
                if (!TextUtils.isEmpty(groupId)) {
                    queryGroupId = NumberUtil.parseLong(groupId);
                } else {
                    ChatTarget chatTarget = WeaverContext.getCurrentChatTarget();
                    if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
                        queryGroupId = chatTarget.getGroupId();
                    }
                }
                if (queryGroupId == 0) {
                    function.onCallBack(AppJsonUtils.getErrorObject().toString());
                    return;
                }

                // The cache is checked first, so a known group needs no network round trip and its
                // callback fires before execute returns.
                GroupInfo groupInfo = AppCache.getCachedGroup(queryGroupId);
                if (groupInfo == null) {

                    // The result arrives asynchronously, so execute returns before the callback
                    // fires on this path.
                    WeaverIMClient.getInstance().getGroupInfo(queryGroupId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(RxLifecycleUtils.<GroupInfo>autoBindLifecycle(fragmentActivity))
                            .subscribe(new Consumer<GroupInfo>() {
                                @Override
                                public void accept(GroupInfo groupInfo) throws Exception {
                                    JSONObject returnObject = renderReturnObject(groupInfo);
                                    function.onCallBack(returnObject.toString());
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    function.onCallBack(AppJsonUtils.getErrorObject().toString());
                                }
                            });

                } else {
                    function.onCallBack(renderReturnObject(groupInfo).toString());
                }


            } catch (Exception e) {
                e.printStackTrace();
                function.onCallBack(AppJsonUtils.getErrorObject().toString());
            }


        } else {
            function.onCallBack(AppJsonUtils.getErrorObject().toString());
        }

    }

    /**
     * Builds the success object tagged with this command's name and copies four fields from
     * groupInfo.ext.entity_info. putOpt leaves out a key whose value is null instead of writing
     * null. The ext and entity_info chain is read without checks, so a null in it throws
     * NullPointerException; on the cached path, execute's catch turns that into the error reply.
     */
    private JSONObject renderReturnObject(GroupInfo groupInfo) {
        JSONObject returnObject = AppJsonUtils.getJsApiSuccessObj(name());
        try {
            returnObject.putOpt("mid", groupInfo.ext.entity_info.mid);
            returnObject.putOpt("minfo", groupInfo.ext.entity_info.minfo);
            returnObject.putOpt("module", groupInfo.ext.entity_info.module);
            returnObject.putOpt("type", groupInfo.ext.entity_info.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnObject;
    }

    @Override
    public String name() {
        // The bridge name, also embedded in the success object by renderReturnObject.
        return "getCurrentGroupEntityInfo";
    }
}
