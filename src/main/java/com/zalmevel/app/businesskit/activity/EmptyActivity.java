/*
 * Acts as a pass-through screen opened by notification taps, and always finishes itself. It builds
 * an EmptyParam describing what to open, from a ready-made extra, from plain extras, or from push
 * JSON carried in extras or in a serialized message payload. It also fills a ClickNotificationVo
 * that is broadcast when a listener is registered. Otherwise it caches the param and either
 * finishes into the existing task or starts StartActivity. The cached param and the
 * KEY_IS_FROM_EMPTY_ACTIVITY flag are shared with other screens, and reset() clears both.
 */
package com.zalmevel.app.businesskit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.model.EmptyParam;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.model.SysMsgType;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.push.PushMessageHandler;
import com.zalmevel.app.imlib.push.model.PushMessage;
import com.zalmevel.app.imlib.sdk.param.RemindDataValue;
import com.zalmevel.app.imlib.sdk.param.RemindMsg;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.IGetXiaomiPushInfoService;
import com.zalmevel.app.util.bean.ClickNotificationVo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.util.utils.Utils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class EmptyActivity extends BaseUIActivity {

  private IGetXiaomiPushInfoService mXiaomiService;
  /**
   * Extra key for a serialized message whose "content" field holds URL-encoded JSON.
   */
  private String mMessageKey = "key_message";
  /**
   * Fallback message and title taken from that payload. They are used only when the plain "imMsg"
   * and "title" extras are empty.
   */
  private String mXiaoMiTitle = "", mXiaoMiMsgStr = "";
  /**
   * Foreground state captured at the start of onCreate and stored in the cached param.
   */
  private boolean isFront;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // The extra object is turned into JSON and its "content" is URL-decoded as UTF-8 and parsed
      // again. For example, content "%7B%22title%22%3A%22Hi%22%2C%22imMsg%22%3A%7B%7D%7D" becomes
      // {"title":"Hi","imMsg":{}}. The title is kept only when an imMsg key is present.
      if (getIntent() != null && getIntent().getSerializableExtra(mMessageKey) != null) {
        String json = GsonUtil.toJson(getIntent().getSerializableExtra(mMessageKey));
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("content")) {
          String content = jsonObject.optString("content");
          if (!TextUtils.isEmpty(content)) {
            jsonObject = new JSONObject(URLDecoder.decode(content, "utf-8"));
            if (jsonObject.has("imMsg")) {
              JSONObject imMsg = jsonObject.optJSONObject("imMsg");
              if (imMsg != null) {
                mXiaoMiMsgStr = imMsg.toString();
              }
              if (jsonObject.has("title")) {
                mXiaoMiTitle = jsonObject.optString("title");
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // Any parse failure leaves both fallbacks empty, and processing continues.
      e.printStackTrace();
    }

    try {
      isFront = AppActivityManager.getInstance().isForeground();
      // When a ready EmptyParam extra is supplied, all extra and push parsing is skipped and isSys
      // stays false.
      EmptyParam param = (EmptyParam) getIntent().getSerializableExtra("EMPTY_PARAM");
      ClickNotificationVo bean = new ClickNotificationVo();
      bean.setPushType("remote");
      boolean isSys = false;
      if (param == null) {
        param = new EmptyParam();
        int type = getIntent().getIntExtra("EMPTY_TYPE", -1);

        // Type 999 finishes at once, with nothing broadcast, cached or started.
        if (type == 999) {
          finish();
          return;
        }

        String url = getIntent().getStringExtra("EMPTY_URL");
        ChatTarget chatTarget = getIntent().getParcelableExtra("EMPTY_CHAT_TARGET");
        String chatTargetStr = getIntent().getStringExtra("EMPTY_CHAT_TARGET_KEY");
        String currentUid = getIntent().getStringExtra("EMPTY_CURRENT_UID");
        String currentCid = getIntent().getStringExtra("EMPTY_CURRENT_CID");
        String menuId = getIntent().getStringExtra("EMPTY_MENU_ID");
        isSys = getIntent().getBooleanExtra("IS_SYSTEM_MSG", false);

        param.setCurrentCid(currentCid);
        param.setCurrentUid(currentUid);
        param.setType(type);
        param.setUrl(url);
        param.setMenuId(menuId);
        param.setChatTarget(chatTarget);
        // A parcelable chat target takes priority; the JSON string is read only when it is absent.
        if (chatTarget == null && !TextUtils.isEmpty(chatTargetStr)) {
          param.setChatTarget(GsonUtils.fromJson(chatTargetStr, ChatTarget.class));
        }
        // This menu id opens the clear-cache settings screen and ends here, before any broadcast.
        if (!TextUtils.isEmpty(menuId) && menuId.equals("EMPTY_CLEAR_ALL_CACHE_MENU_ID")) {//清除所有缓存
          SettingContainActivity.launch(this, "TYPE_SETTING_CLEAR_CACHE");
          finish();
          return;
        }

        // Sets type 3 with the system message's origin message; push parsing below may still
        // overwrite the type.
        UISysMessage sysMessage = getIntent().getParcelableExtra("EMPTY_SYSTEM_MESSAGE");
        if (sysMessage != null && sysMessage.originMessage != null) {
          param.setMessage(sysMessage.originMessage);
          param.setType(3);
        }


        //通知栏推送处理
        String messageStr = "", titleStr = "", imNotifyStr = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
          messageStr = getIntent().getExtras().getString("imMsg");
          titleStr = getIntent().getExtras().getString("title");
          imNotifyStr = getIntent().getExtras().getString("imNotify");
        }

        // Plain extras take priority, and the serialized-payload values fill only the empty ones.
        if (TextUtils.isEmpty(messageStr)) {
          if (!TextUtils.isEmpty(mXiaoMiMsgStr)) {
            messageStr = mXiaoMiMsgStr;
          }
        }
        if (TextUtils.isEmpty(titleStr)) {
          if (!TextUtils.isEmpty(mXiaoMiTitle)) {
            titleStr = mXiaoMiTitle;
          }
        }

        try {
          // The push message's imMsg JSON fills the broadcast bean and may redirect the param. A
          // failure here keeps what the extras set, and the broadcast still goes out.
          if (!TextUtils.isEmpty(messageStr)) {
            JSONObject imMsgObject = new JSONObject(messageStr);
            PushMessage pushMessage = GsonUtil.getObject(imMsgObject.toString(), PushMessage.class);
            pushMessage.setTitle(titleStr);
            bean.setTitle(pushMessage.getTitle());
            bean.setBadge(pushMessage.getBadge());
            bean.setImMsg(imMsgObject.toString());
            if (pushMessage.getMsg() != null) {
              bean.setUserInfo(GsonUtil.toJson(pushMessage.getMsg()));
            }
            bean.setBody(pushMessage.content);

            SharedPreferencesUtil.init(AppApplication.getInstance());

            // A chat push changes the param only when it carries a chat target, which it stores
            // with type 2.
            if (PushMessageHandler.isChatMessage(pushMessage)) {
              if (pushMessage.getChatTarget() != null) {
                param.setChatTarget(pushMessage.getChatTarget());
                param.setType(2);
              }
            } else if (PushMessageHandler.isSystemMessage(pushMessage)) {
              // Builds a Message from the system push: the group comes from the push, the type
              // from its sys data when present, and the time is the current time in seconds.
              Msg msgObj = pushMessage.getMsg();
              Message message = new Message();
              SysMsgType msgType = new SysMsgType();
              msgType.setGroup(pushMessage.getGroup() + "");
              SysDataValue sysDataValue = msgObj != null ? msgObj.getSys() : null;
              if (sysDataValue != null) {
                msgType.setType(sysDataValue.getType());
              }
              message.setMsg_type(msgType);
              message.setMsgtime(System.currentTimeMillis() / 1000);
              message.setUnread_num(pushMessage.getUnreadCount());
              message.setMsgO(msgObj);
              if (msgObj != null && msgObj.getSys() != null) {
                // For groups that Utils.isSystemH5Message accepts, the built message and its
                // sender ids are stored with type 3. Other groups open the group's system chat
                // target with type 2.
                if (Utils.isSystemH5Message(NumberUtil.parseLong(msgObj.getSys().getGroup()))) {
                  User from = pushMessage.getFrom_user();
                  if (from != null) {
                    if (!TextUtils.isEmpty(from.getCid())) {
                      message.setFrom_cid(from.getCid());
                    }
                    if (!TextUtils.isEmpty(from.getUid())) {
                      message.setFrom_uid(from.getUid());
                    }
                  }
                  param.setMessage(message);
                  param.setType(3);
                } else {
                  ChatTarget systemTarget = ChatTarget.getSystemTarget(pushMessage.getGroup());
                  if (systemTarget != null) {
                    param.setChatTarget(systemTarget);
                    param.setType(2);
                  }
                }
              } else {
                // Without sys data, the system chat target is named after the push title.
                ChatTarget systemTarget = ChatTarget.getSystemTarget(pushMessage.getGroup());
                if (systemTarget != null) {
                  systemTarget.setName(pushMessage.getTitle());
                  param.setChatTarget(systemTarget);
                  param.setType(2);
                }
              }
            }
          } else if (!TextUtils.isEmpty(imNotifyStr)) {
            RemindDataValue remindDataValue = RemindMsg.getRemindDataValueFromMsg(imNotifyStr);
            if(remindDataValue!=null){
              param.setType(4);
              param.setRemindDataValue(remindDataValue);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // Runs whatever the parsing result; the overload returns early when no listener is
      // registered.
      sendBroadcast(bean);

      // With a registered listener, the broadcast receiver takes over, and nothing is cached or
      // launched.
      if (Constants.hasRegisterListenNotification) {
        finish();
        return;
      }

      AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_IS_FROM_EMPTY_ACTIVITY", true);
      // Removes this activity from the manager's list before the main-activity check and the
      // launch below.
      AppActivityManager.getInstance().removeActivity(this);
      if (OpenIntentUtility.isHasMainActivity()) {
        // The main activity exists, so the param is saved with the foreground flag and this screen
        // finishes into the existing task.
        param.setFront(isFront);
        CacheAPI.save(param, CacheType.DEFAULT, null);

        // When the app was in the foreground and the param has type 5 or came from a
        // system-message extra, it is opened right away instead of waiting.
        if (isFront && (param.getType() == 5
            || isSys)) {
          handleEmptyParam(param);
          // handled here: the main screen's resume has nothing left to open
          reset();
        }

        finish();
        return;
      }

      boolean isHasLoginInfo = false;
      // Not logged in while extras exist: the flag is cleared and the param is not saved, though
      // StartActivity is still launched. Null extras count as having login info.
      if (getIntent() != null && getIntent().getExtras() != null && !LoginClient.hasLogin()) {
        DataHelper.getHelper().setNeedDealShare(false);
        isHasLoginInfo = false;
        AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_IS_FROM_EMPTY_ACTIVITY", false);
      } else {
        isHasLoginInfo = true;
      }
      AppCacheUtils.putString("KEY_CURRENT_CHAT_STR", "");

      if (isHasLoginInfo) {
        CacheAPI.save(param, CacheType.DEFAULT, null);
      }

      // StartActivity is launched whether or not the param was saved.
      startActivity(new Intent(this, StartActivity.class));

    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached after a normal launch or an exception. The early returns call finish on their own.
    finish();
  }

  private void handleEmptyParam(EmptyParam param) {
    // A null param is ignored; otherwise it is dispatched with this activity's launch mode.
    if (param != null) {
      OpenIntentUtility.dealEmptyParam(param, isActivityLaunchMode(), this);
    }
  }

  private void sendBroadcast(ClickNotificationVo bean) {
    // Only the action and the bean extra are sent, and only when a notification listener has
    // registered.
    if (!Constants.hasRegisterListenNotification) {
      return;
    }

    Intent intent = new Intent("ON_CLICK_NOTIFICATION");
    intent.putExtra("ON_CLICK_NOTIFICATION_BEAN", bean);
    sendBroadcast(intent);

  }


  /**
   * Clears the entry flag and removes the cached EmptyParam, so an already-handled notification is
   * not opened again.
   */
  public static void reset() {
    AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_IS_FROM_EMPTY_ACTIVITY", false);
    CacheAPI.remove(com.zalmevel.app.util.cache.utils.CacheType.DEFAULT, "", EmptyParam.class);
  }

  @Override
  protected boolean needTopBar() {
    return true;
  }
}
