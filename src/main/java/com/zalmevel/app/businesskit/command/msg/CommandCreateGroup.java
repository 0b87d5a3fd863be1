/*
 * Lets the web page open the native member picker to start a chat. Pre-selected ids are gathered
 * from param's "members", the picker runs on the current activity, and the picked users go to
 * OpenIntentUtility.createGroup. Its callback answers the page: a single user yields type 1 with
 * "uid", more users type 2 with "gid", both set to the returned objectId. The two id lists are
 * instance fields cleared at the start of each execute.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.util.CommonCallBack;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandCreateGroup implements MainProCommand {
    /**
     * Ids taken from members.users, passed to the picker as the first id list.
     */
    private ArrayList<String> mIds = new ArrayList<>();
    /**
     * Uids taken from members.toExternal entries, passed to the picker as the second id list.
     */
    private ArrayList<String> mEIds = new ArrayList<>();

    @Override
    public void execute(JSONObject param, final CallBackFunction dataCallBack) throws Exception {
        try {
            // Clearing first keeps ids from a previous call out of this one.
            mIds.clear();
            mEIds.clear();
            if (param != null) {
                AppLog.i("JS_LOG_TAG", "CommandCreateGroup:param--" + param.toString());
                JSONObject members = param.optJSONObject("members");

                if (members != null && members.has("users")) {
                    String ids = members.optString("users");
                    // users is a comma-separated string, so "a,,b" gives [a, b] because empty
                    // pieces are skipped. Without a comma the whole string is added as is, so an
                    // empty users value adds one empty id.
                    if (ids.contains(",")) {
                        String[] idsArray = ids.split(",");
                        for (String id : idsArray) {
                            if (!TextUtils.isEmpty(id)) {
                                mIds.add(id);
                            }
                        }
                    } else {
                        mIds.add(ids);
                    }
                }

                if (members != null && members.has("toExternal")) {
                    // Each toExternal entry must be an object with a non-empty "uid", and other
                    // entries are skipped. A value that is not an array yields null and adds
                    // nothing.
                    JSONArray toExternal = members.optJSONArray("toExternal");
                    if (toExternal != null && toExternal.length() > 0) {
                        for (int i = 0; i < toExternal.length(); i++) {
                            JSONObject data = toExternal.optJSONObject(i);
                            if (data != null) {
                                String id = data.optString("uid");
                                if (!TextUtils.isEmpty(id)) {
                                    mEIds.add(id);
                                }
                            }
                        }
                    }
                }
            }
            // A null param still reaches here, so the picker opens with both lists empty.
            final Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            SelectUserHelper.selectUser(1, activity,
                  mIds,
                  mEIds,
                  null,
                  null,
                  null,
                  null,
                  LanguageUtil.getTextFromId("52859", "发起群聊"),
                  new SelectUserHelper.SelectUserCallback() {
                      @Override
                      public void onSelectCallback(HashSet<User> users) {
                          // activity was captured before the picker opened, so group creation uses
                          // that activity even if another one is now on top.
                          OpenIntentUtility.createGroup(users, activity, new CommonCallBack() {
                              @Override
                              public void onCallBack(String objectId, String module, int code) {
                                  try {
                                      JSONObject callbackObject = AppJsonUtils.getSuccessObject();
                                      // Example: picking one user adds {type:1, uid:objectId} to
                                      // the success object, while picking three adds {type:2,
                                      // gid:objectId}. The code and module arguments are not read,
                                      // so this reply goes out whatever createGroup reports.
                                      if (users.size() == 1) {
                                          callbackObject.put("type", 1);
                                          callbackObject.put("uid", objectId);
                                      } else {
                                          callbackObject.put("type", 2);
                                          callbackObject.put("gid", objectId);
                                      }
                                      // This is the only place a reply is sent, so if the picker
                                      // or createGroup never calls back, the page hears nothing.
                                      dataCallBack.onCallBack(callbackObject.toString());
                                      AppLog.i("JS_LOG_TAG", "CommandCreateGroup:callBack--" + callbackObject.toString());
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                  }
                              }
                          });
                      }
                  });
        } catch (Exception e) {
            // Exceptions while building the lists or opening the picker are only printed, and the
            // page gets no reply.
            e.printStackTrace();
        }
    }

    @Override public String name() {
        return "createGroup";
    }
}
