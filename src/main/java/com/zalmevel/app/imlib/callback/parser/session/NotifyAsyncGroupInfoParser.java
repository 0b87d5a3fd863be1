/*
 * Turns an asynchronous group-info push into a NotifyAsyncGroupInfoResult and passes it to the
 * notice handler of the LibHandlerStub singleton. Each entry of the datas array is expected to
 * carry a groupinfo object. Gson maps that object to Group, and GroupInfo.fromGroup converts it.
 * The converted entries keep their array order.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.NotifyAsyncGroupInfoResult;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyAsyncGroupInfoParser extends CallbackParser {

    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);

        try {
            List<GroupInfo> groupInfoList = new ArrayList<>();
            // Without datas the handler is still called, with an empty list.
            if (result != null && result.has("datas")) {
                JSONArray jsonArray = result.getJSONArray("datas");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject mJsonObject = jsonArray.getJSONObject(i);
                    if (mJsonObject != null) {
                        // getJSONObject throws when groupinfo is missing, and the catch below then
                        // drops the whole batch, including entries already converted.
                        JSONObject jsonobject = mJsonObject.getJSONObject("groupinfo");
                        if (jsonobject != null) {
                            Group group = GsonUtil.getObject(jsonobject.toString(), Group.class);
                            groupInfoList.add(GroupInfo.fromGroup(group));
                        }
                    }
                }
            }

            NotifyAsyncGroupInfoResult notifyAsyncGroupInfoResult = new NotifyAsyncGroupInfoResult();
            notifyAsyncGroupInfoResult.setGroupInfoList(groupInfoList);
            LibHandlerStub.getInstance().getNoticeHandler().NotifyAsyncGroupInfo(notifyAsyncGroupInfoResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
