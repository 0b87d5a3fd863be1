/*
 * Fetches the member data for one group note, identified by noteId and targetId, and returns it to
 * the page. The request runs on the io scheduler and is delivered on the main thread. The
 * Gson-serialized data goes back with errCode 0 and a success message, and missing ids or a failed
 * request get a generic error.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.model.GroupSolitaireMembersData;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class JsapiGetGroupNoteMembersCallback implements MainProCommand {
    @Override
    public void execute(JSONObject object, final CallBackFunction dataCallBack) throws Exception {
        // optString returns an empty string for a missing key, which the check below treats as
        // invalid; object itself has to be non-null.
        String noteId = object.optString("noteId");
        String targetId = object.optString("targetId");
        if (TextUtils.isEmpty(noteId) || TextUtils.isEmpty(targetId)) {
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
            return;
        }
        WeaverIMClient.getInstance().getGroupSolitaireMembers(noteId, targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupSolitaireMembersData>() {
                    @Override
                    public void accept(GroupSolitaireMembersData groupSolitaireMembersData) throws Exception {
                        // The data's fields sit at the top level of the reply, and errCode and
                        // errMsg are added next to them, replacing any fields with the same names.
                        JSONObject resultObj = new JSONObject(GsonUtil.toJson(groupSolitaireMembersData));
                        resultObj.put("errCode", 0);
                        resultObj.put("errMsg", LanguageUtil.getTextFromId("207692", "调用成功"));
                        dataCallBack.onCallBack(resultObj.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from the request is reduced to a generic error object with no
                        // details.
                        dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                    }
                });
    }

    @Override
    public String name() {
        return "getGroupNoteMembers";
    }
}
