/*
 * Handles a web bridge request to pick people from inside the enterprise. It reads selection
 * limits, preselected, locked and blocked id lists and a title from the JSON request, opens the
 * selection screen through SelectUserHelper on the current activity, and answers the web caller
 * once a selection comes back. Keys it does not consume whose values are neither objects nor
 * arrays are joined as key=value pairs and passed along unchanged. The reply is a success object
 * merged with whatever fields the shared Constants.selectContactJSONData holds at callback time,
 * which is then cleared. The shared Constants.isJsApiSelectEnterPrise flag is set on every call.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择人员(只能选择企业内部人员)
 */
public class CommandChoosePerson implements MainProCommand {
    /**
     * Any failure while building the request is printed and swallowed, and a missing current
     * activity ends the call early. In both cases dataCallBack is never invoked, so the web side
     * gets no answer.
     */
    @Override
    public void execute(JSONObject obj, final CallBackFunction dataCallBack)
            throws Exception {
        try {
            // The flag is raised before the activity check, so it stays set even when no selection
            // screen opens.
            Constants.isJsApiSelectEnterPrise = true;
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }
            // These are the defaults used when a key is absent: maxCount and minCount stay -1,
            // selectType and dataType stay 0, hideFriend stays false and the title stays empty.
            int maxCount = -1, minCount = -1, selectType = 0, dataType = 0;
            boolean hideFriend = false;
            ArrayList<String> selectedIds = new ArrayList<>();
            ArrayList<String> selectedEIds = new ArrayList<>();
            ArrayList<String> nocancelIds = new ArrayList<>();
            ArrayList<String> noselectIds = new ArrayList<>();
            ArrayList<String> nocancelEIds = new ArrayList<>();
            ArrayList<String> noselectEIds = new ArrayList<>();
            ArrayList<String> extraParams = new ArrayList<>();
            String titleString = "";
            if (obj != null) {
                // Keys listed here are consumed as named options and kept out of the key=value
                // passthrough. getType and onlyGroup are only excluded, never read here.
                // titleString is not listed, so it is used as the title and is also forwarded in
                // the passthrough.
                ArrayList<String> keyWords = new ArrayList<>();
                keyWords.add("maxCount");
                keyWords.add("minCount");
                keyWords.add("dataType");
                keyWords.add("getType");
                keyWords.add("onlyGroup");
                keyWords.add("hideFriend");
                keyWords.add("selectType");
                keyWords.add("selectedIds");
                keyWords.add("selectedEIds");
                keyWords.add("nocancelIds");
                keyWords.add("nocancelEIds");
                keyWords.add("noselectIds");
                keyWords.add("noselectEIds");
                // All six id lists are filled the same way. A missing key or a value that is not
                // an array leaves the list empty, empty strings are dropped, and duplicates and
                // order are kept as given. For example, ["u1","","u1"] becomes u1, u1.
                if (obj.has("selectedIds")) {
                    JSONArray selectedIdsArray = obj.optJSONArray("selectedIds");
                    if(selectedIdsArray != null && selectedIdsArray.length() > 0){
                        for (int j = 0; j < selectedIdsArray.length(); j++) {
                            String selectedId = selectedIdsArray.optString(j);
                            if (!TextUtils.isEmpty(selectedId)) {
                                selectedIds.add(selectedId);
                            }
                        }
                    }
                }
                if (obj.has("selectedEIds")) {
                    JSONArray selectedEIdsArray = obj.optJSONArray("selectedEIds");
                    if(selectedEIdsArray != null && selectedEIdsArray.length() > 0){
                        for (int j = 0; j < selectedEIdsArray.length(); j++) {
                            String selectedEID = selectedEIdsArray.optString(j);
                            if (!TextUtils.isEmpty(selectedEID)) {
                                selectedEIds.add(selectedEID);
                            }
                        }
                    }
                }
                if (obj.has("nocancelIds")) {
                    JSONArray nocancelIdsArray = obj.optJSONArray("nocancelIds");
                    if(nocancelIdsArray != null && nocancelIdsArray.length() > 0){
                        for (int i = 0; i < nocancelIdsArray.length(); i++) {
                            String nocancelID = nocancelIdsArray.optString(i);
                            if (!TextUtils.isEmpty(nocancelID)) {
                                nocancelIds.add(nocancelID);
                            }
                        }
                    }
                }
                if (obj.has("noselectIds")) {
                    JSONArray noselectIdsArray = obj.optJSONArray("noselectIds");
                    if(noselectIdsArray != null && noselectIdsArray.length() > 0){
                        for (int i = 0; i < noselectIdsArray.length(); i++) {
                            String noselectId = noselectIdsArray.optString(i);
                            if (!TextUtils.isEmpty(noselectId)) {
                                noselectIds.add(noselectId);
                            }
                        }
                    }
                }
                if (obj.has("nocancelEIds")) {
                    JSONArray nocancelEIdsArray = obj.optJSONArray("nocancelEIds");
                    if(nocancelEIdsArray != null && nocancelEIdsArray.length() > 0){
                        for (int j = 0; j < nocancelEIdsArray.length(); j++) {
                            String nocancelEID = nocancelEIdsArray.optString(j);
                            if (!TextUtils.isEmpty(nocancelEID)) {
                                nocancelEIds.add(nocancelEID);
                            }
                        }
                    }
                }
                if (obj.has("noselectEIds")) {
                    JSONArray noselectEIdsArray = obj.optJSONArray("noselectEIds");
                    if(noselectEIdsArray != null && noselectEIdsArray.length() > 0){
                        for (int j = 0; j < noselectEIdsArray.length(); j++) {
                            String noselectEID = noselectEIdsArray.optString(j);
                            if (!TextUtils.isEmpty(noselectEID)) {
                                noselectEIds.add(noselectEID);
                            }
                        }
                    }
                }
                try {
                    // optInt returns 0 when a key exists but its value cannot be read as a number,
                    // so {"maxCount":"x"} gives 0 rather than the -1 default.
                    if (obj.has("maxCount")) {
                        maxCount = obj.optInt("maxCount");
                    }
                    if (obj.has("minCount")) {
                        minCount = obj.optInt("minCount");
                    }
                    if (obj.has("dataType")) {
                        dataType = obj.optInt("dataType");
                    }
                    if (obj.has("selectType")) {
                        selectType = obj.optInt("selectType");
                    }
                    if (obj.has("hideFriend")) {
                        // Only the exact value 1 hides friends; 0, 2 or a missing key leave
                        // hideFriend false.
                        int hideFriendValue = obj.optInt("hideFriend");
                        if (hideFriendValue == 1) {
                            hideFriend = true;
                        }
                    }
                    if (obj.has("titleString")) {
                        titleString = obj.optString("titleString");

                    }
                    // 其余的简单类型参数拼接为 key=value 透传
                    try {
                        // Example: {"maxCount":5,"appId":"a1","flag":true,"list":[1]} yields
                        // appId=a1 and flag=true. maxCount is skipped because it is a consumed
                        // key, and list is skipped because it is an array. Pair order follows the
                        // JSON object's key iteration order.
                        Iterator<String> keys = obj.keys();
                        while (keys.hasNext()){
                            String key = keys.next();
                            Object buff = obj.opt(key);
                            if(!(buff instanceof JSONObject||buff instanceof JSONArray)&&!keyWords.contains(key)){
                                extraParams.add(key+"="+obj.optString(key));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The pairs are joined with & into one string such as appId=a1&flag=true; an empty
            // list gives an empty string.
            String  extraParam = TextUtils.join("&",extraParams);
            SelectUserHelper.selectUser(selectType, hideFriend, null, activity, null, maxCount, minCount, dataType,selectedIds,selectedEIds,nocancelIds,noselectIds,nocancelEIds,noselectEIds,titleString,false,extraParam, new SelectUserHelper.SelectUserCallback() {
                @Override
                public void onSelectCallback(HashSet<User> datas) {
                    // The reply starts as the standard success object and then copies in every
                    // field of Constants.selectContactJSONData, overwriting any success field that
                    // has the same key.
                    JSONObject returnMsg = AppJsonUtils.getSuccessObject();
                    try {
                        if (Constants.selectContactJSONData != null) {
                            Iterator<String> keys = Constants.selectContactJSONData.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                returnMsg.put(key, Constants.selectContactJSONData.opt(key));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppLog.i("CommandChoosePerson", returnMsg.toString());
                    dataCallBack.onCallBack(returnMsg.toString());
                    // Resetting the shared result after replying keeps a later selection from
                    // sending back this one's fields.
                    Constants.selectContactJSONData = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "selectEnterpriseContact";
    }
}
