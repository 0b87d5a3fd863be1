/*
 * Handles the "groupMemberManager" bridge command: reads a group id from the JSON arguments, takes
 * that group's info from the local cache or, on a miss, fetches it through the IM client, and then
 * opens the group member list with the group's mask and name. Both the cached path and the
 * asynchronous success path go through gotoGroupManager, which replies success once the list is
 * started. Missing JSON, an empty gid and fetch errors are each answered with an error object.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 打开群成员管理
 */
public class JsapiOpenGroupMemberManager implements WebProCommand {
    @Override
    public void execute(FragmentActivity activity, View viewParent, JSONObject jsonData, final CallBackFunction callBackFunction) throws Exception {
        if (jsonData != null) {
            final String gid = jsonData.optString("gid");
            if (!TextUtils.isEmpty(gid)) {
                // A non-numeric gid such as "abc" makes Long.parseLong throw
                // NumberFormatException, which leaves execute through its throws clause rather
                // than reaching the callback.
                long groupId = Long.parseLong(gid);
                // Only a cache miss triggers the network fetch below.
                GroupInfo groupInfo = AppCache.getCachedGroup(groupId);
                if (groupInfo != null) {
                    gotoGroupManager(activity, gid, groupInfo, callBackFunction);
                } else {
                    // On success the fetched GroupInfo takes the same gotoGroupManager path as a
                    // cache hit.
                    WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(gid), new ResultCallback<GroupInfo>() {
                        @Override
                        public void onSuccess(GroupInfo result) {
                            gotoGroupManager(activity, gid, result, callBackFunction);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            // The IM error code is passed into the error object returned to the
                            // page.
                            callBackFunction.onCallBack(AppJsonUtils.getErrorObject(errorMsg.getErrorCode()).toString());
                        }
                    });
                }
            } else {
                // A gid key that is absent or empty ends here, since optString returns an empty
                // string.
                callBackFunction.onCallBack(AppJsonUtils.getErrorObject("参数为空").toString());
            }
        } else {
            // Separate message from the empty-gid case, so the page can tell a missing argument
            // object from a missing gid.
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject("接口数据为空").toString());
        }
    }

    private void gotoGroupManager(Activity activity, String gid, GroupInfo groupInfo, final CallBackFunction callBackFunction) {
        try {
            // A null groupInfo from the fetch makes the mask or name access throw, which the catch
            // turns into an error reply.
            AppLandModeManager.getInstance().startGroupMemberList(activity, Long.parseLong(gid), 0, groupInfo.mask, groupInfo.groupName, false);
            // The success reply carries this command's name from name().
            callBackFunction.onCallBack(AppJsonUtils.getJsApiSuccessObj(name()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    @Override
    public String name() {
        // Also embedded in the success reply built in gotoGroupManager.
        return "groupMemberManager";
    }
}
