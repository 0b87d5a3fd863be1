/*
 * Turns the IM client's raw message models (Msg, Message, UIMessage, UIChatRecord) into display
 * text and UI state through static helpers, with no instance state. Conversation previews run
 * getSessionSubTitle or getSysMsgBrief → getChatMsgBrief → getMsgTxt → getMsgTxtContent, which
 * fills localized templates from ImMultiLanguageMemoryCache with the message's kvs and with user
 * names from AppCache. Mention text is stored as ":@id;" tokens matched by AT_PATTERN;
 * getMsgAtContent and getAtStringMsg turn tokens into names, and getReformatAtText turns names
 * back into tokens. Other helpers derive at-me, reply and read state, sort messages for forwarding
 * permission checks, and build RxJava Singles that call instruction endpoints. Many methods read
 * the login cid/uid from SharedPreferencesUtil, and several mutate the model objects they are
 * given.
 */
package com.zalmevel.app.imlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.annotation.DeviceType;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.callback.result.AtMsgReadDetail;
import com.zalmevel.app.imlib.callback.result.AttentionItem;
import com.zalmevel.app.imlib.callback.result.ExtInfo;
import com.zalmevel.app.imlib.callback.result.GetInstructInfoResult;
import com.zalmevel.app.imlib.callback.result.GetInstructionsData;
import com.zalmevel.app.imlib.callback.result.GetMsgReadStatusResult;
import com.zalmevel.app.imlib.callback.result.MsgReadStatus;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.constant.IMLanguage;
import com.zalmevel.app.imlib.domain.AtContent;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatDraft;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.DefaultKeyValues;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.I18NKeyValues;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.Etpl;
import com.zalmevel.app.imlib.model.FullRichTxt;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.JvsData;
import com.zalmevel.app.imlib.model.JvsUser;
import com.zalmevel.app.imlib.model.LkItem;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.model.MessageOperationMenuExec;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgFile;
import com.zalmevel.app.imlib.model.MsgFmt;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.MsgTxtV;
import com.zalmevel.app.imlib.model.NoticeAno;
import com.zalmevel.app.imlib.model.OriginSender;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.imlib.model.Rmsg;
import com.zalmevel.app.imlib.model.SKVUser;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.module.client.params.GetInstructInfoParams;
import com.zalmevel.app.imlib.sdk.param.MsgForwardPremissionIds;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.bean.RemindConfig;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.dialog.InstructInfoDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.open.AppOpenUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMUtils {
    public static List<Integer> sMsgKindList = new ArrayList<>();

    /**
     * Process-wide language value, replaced through setCurrentLanguage; it starts as zh_cn.
     */
    public static IMLanguage currentLanguage = IMLanguage.zh_cn;
    // 预览开关状态 默认没有这个字段打开预览
    private static boolean isLinkMsgPreviewOpen = true;

    /**
     * Objects whose runtime class is exactly User are kept as the same instance; every subclass
     * instance is replaced by a new plain User built from its cid and uid, so the list holds no
     * subclass fields. The collection must be non-null; an empty one gives an empty list.
     */
    public static <T extends User> ArrayList<User> parseUserArrayList(Collection<T> users) {
        ArrayList<User> userList = new ArrayList<>();
        for(T user : users) {
            if(user.getClass().equals(User.class)) {
                userList.add(user);
            } else {
                userList.add(new User(user.getCid(), user.getUid()));
            }
        }
        return userList;
    }

    public static void setCurrentLanguage(IMLanguage currentLanguage) {
        IMUtils.currentLanguage = currentLanguage;
    }

    /**
     * Builds {"users":[{"uid":..,"cid":..},...]}, keeping the collection's iteration order by
     * copying it into a list first. If a JSON call throws, the exception is printed and the object
     * as built so far is returned, which is "{}" when the failure comes before "users" is put.
     */
    public static <T extends User> String parseUserList2Json(Collection<T> users) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            List<T> srcList = new ArrayList<>(users);
            for (int i = 0; i < srcList.size(); i++) {
                JSONObject tmpObj = new JSONObject();
                tmpObj.put("uid", srcList.get(i).getUid());
                tmpObj.put("cid", srcList.get(i).getCid());
                jsonArray.put(i, tmpObj);
            }

            jsonObject.put("users", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Builds {"groups":[{"groupid":id},...]}; an empty collection gives {"groups":[]}, and a JSON
     * failure returns whatever was added before it.
     */
    public static String getGroupIdsJson(Collection<String> groupIds) {
        JSONObject groupJson = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String id : groupIds) {
                JSONObject tmpObj = new JSONObject();
                tmpObj.put("groupid", id);
                jsonArray.put(tmpObj);
            }
            groupJson.put("groups", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupJson.toString();
    }

    /**
     * Null or empty input returns "" rather than "[]". Each element is written through toString(),
     * so a list of numbers 1 and 2 becomes ["1","2"]; elements must be non-null.
     */
    public static <T> String list2JsonArray(List<T> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (T s : list) {
            jsonArray.put(s.toString());
        }
        return jsonArray.toString();
    }

    /**
     * All four conditions must hold: the remind message id is neither empty nor "0", the remind
     * flag is non-zero and the session still has unread messages. A session with remind_msgid "57"
     * and flag 1 but unread_count 0 gives false.
     */
    public static boolean hasAtMe(IMSession session) {
        return !TextUtils.isEmpty(session.info.remind_msgid) && !"0".equals(session.info.remind_msgid)
                && session.info.remind_flag != 0 && session.info.unread_count > 0;
    }

    /**
     * For the five listed sysType values the generic system brief is used at once. For other
     * types, a system payload that carries an entity is shown as "sender: entity name", or the
     * bare entity name when no sender name resolves; anything else falls back to the generic
     * brief.
     */
    public static String getSysMsgBrief(long sysType, Msg message) {
        if (sysType == 103 || sysType == 104 || sysType == 108 || sysType == 109 || sysType == 110) {
            return getChatMsgBrief(message, ConversationType.SYSTEM);
        }
        SysDataValue dt = message.getSys();
        if (dt != null) {
            MsgEntity et = dt.getEt();
            if (et != null) {
                String sender = getMsgSenderName(message);
                return (TextUtils.isEmpty(sender) ? "" : sender + ": ") + et.getNm();
            }
        }
        return getChatMsgBrief(message, ConversationType.SYSTEM);
    }

    /**
     * Resolves the display name of a message's sender. On a cache miss it starts an asynchronous
     * user-info request and drops the result in the empty consumer, so this call still goes on
     * with the miss. With a cached user, display "1" picks the name carried in the message,
     * otherwise the cached name. Without one, a few fixed sender cid/uid pairs map to localized
     * labels (the last one compares against the login cid), and any other sender falls back to the
     * message's sname.
     */
    private static String getMsgSenderName(Msg message) {
        UserInfo cachedUser = AppCache.getCachedUserDetail(message.getScid(), message.getSuid());
        if (cachedUser == null) {
            // 缓存用户详情
            WeaverIMClient.getUserInfoProvider().getUserInfo(new User(message.getScid(), message.getSuid()))
                    .subscribe(new Consumer<UserInfo>() {
                        @Override
                        public void accept(UserInfo userInfo) throws Exception {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        }
        if (cachedUser != null) {
            if ("1".equals(message.getDisplay())) {
                return message.getSname();
            }
            return cachedUser.getName();
        } else if ("10000".equals(message.getScid()) && "10000".equals(message.getSuid())) {
            return LanguageUtil.getTextFromId("109822", "系统小助手");
        } else if ("10004".equals(message.getSuid()) && ("10000").equals(message.getScid())) {
            return LanguageUtil.getTextFromId("207369", "审批机器人");
        } else if ("10005".equals(message.getSuid()) && ("10000").equals(message.getScid())) {
            return LanguageUtil.getTextFromId("149380", "文件小助手");
        } else if ("100001840000000001".equals(message.getSuid()) && SharedPreferencesUtil.getLoginCid().equals(message.getScid())) {
            return LanguageUtil.getTextFromId("257760", "系统管理员");
        }
        return message.getSname();
    }

    /**
     * Maps the DeviceType constants to fixed English labels; any value not listed, including
     * negative ones, returns "Unknown".
     */
    public static String getDeviceTypeTxt(int device) {
        switch (device) {
            case DeviceType.PC:
                return "Pc";
            case DeviceType.ANDROID:
                return "Android";
            case DeviceType.IPHONE:
                return "iPhone";
            case DeviceType.IPAD:
                return "iPad";
            case DeviceType.API:
                return "Api";
            case DeviceType.WEB:
                return "Web";
            case DeviceType.MOB_WEB:
                return "Mobile Web";
            case DeviceType.MAC:
                return "Mac";
            case DeviceType.LINUX:
                return "Linux";
            case DeviceType.WINDOWS:
                return "Windows";
            case DeviceType.ANDROID_PAD:
                return "Android Pad";
            default:
                return "Unknown";
        }
    }

    /**
     * Maps an input filter type to the message type code used for filtering: -1 gives 0, values
     * not listed give 7000, and 1003 maps to itself. For example, 7 gives 6001 and 3333 gives
     * 6002.
     */
    public static int getFilterMsgType(int originType) {
        switch (originType) {
            case -1:
                return 0;
            case 1:
                return 1001;
            case 2:
                return 2001;
            case 3:
                return 3001;
            case 4:
                return 4001;
            case 5:
                return 5001;
            case 6:
                return 9000;
            case 7:
                return 6001;
            case 8:
                return 8000;
            case 17:
                return 1004;
            case 20:
                return 2100;
            case 24:
                return 9001;
            case 1003:
                return 1003;
            case 3333:
                return 6002;
            default:
                return 7000;
        }
    }

    /**
     * Passes an empty prefix and an empty target group id. As a result, a group-notice message
     * whose ano carries any non-empty group id is labelled as another group's notice.
     */
    private static String getChatMsgBrief(Msg message, ConversationType type) {
        return getChatMsgBrief(message, type, "", "");
    }

    /**
     * Builds the one-line preview of a message. A null message gives the localized "unsupported
     * type" text. The sender name is prepended for system and other-team conversations, and in
     * groups only for messages that need it. A "[label]" is added for types that display one.
     * Types outside needMsgDetail (in non-system, non-other-team conversations) stop at sender +
     * prefix + label. The rest append the message text. For example, a group file "a.pdf" from
     * Ann, with type label T, yields "Ann: [T]a.pdf".
     */
    private static String getChatMsgBrief(Msg message, ConversationType type, String prefix, String targetGroupID) {
        if (message == null) {
            return LanguageUtil.getTextFromId("93290", "暂不支持该消息类型");
        }
        String sendName = "";
        boolean sender = type == ConversationType.SYSTEM
                || type == ConversationType.OTHER_TEAM
                || (type == ConversationType.GROUP && needSenderName(message));
        if (sender) {
            sendName = getMsgSenderName(message);
        }
        // A null or blank name becomes "", so no dangling ": " appears; otherwise the ": "
        // separator is appended here.
        sendName = ((sendName != null && !TextUtils.isEmpty(sendName.trim())) ? sendName + ": " : "");
        int msgType = NumberUtil.parseInt(message.getType());
        String classPrefix = needDisplayType(message) ? MsgTypeS.getTypeString(message) : "";
        classPrefix = TextUtils.isEmpty(classPrefix) ? "" : "[" + classPrefix + "]";
        // Any exception here, for example from a notice whose group id is null, is printed and
        // leaves the ordinary type label unchanged.
        try {
            //当为群公告类型并且不是当前群的群公告时，显示的消息摘要，等于"群聊的公告"，无论是谁发的
            if (UIMessageType.TYPE_NOTICE == msgType && message.getDt() != null && message.getDt().get(0) != null
                    && message.getDt().get(0).getAno() != null
                    && !message.getDt().get(0).getAno().getGroupId().equals(targetGroupID)) {
                classPrefix = "[" + LanguageUtil.getTextFromId("107391", "群聊的公告") + "]";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only system and other-team conversations always show message text; in private and group
        // conversations the type has to be listed in needMsgDetail.
        if (type != ConversationType.SYSTEM && type != ConversationType.OTHER_TEAM
                && !needMsgDetail(message)) {
            return sendName + prefix + classPrefix;
        }
        String msgEnt = getMsgTxt(message);
        msgEnt = msgEnt.trim();
        //对于有些自定义消息内容会自带[类型]
        if ((msgType == UIMessageType.TYPE_ENTITY || msgType == UIMessageType.TYPE_LOCATION || msgType == UIMessageType.TYPE_FILE || msgType == UIMessageType.TYPE_TXT_IMG) && msgEnt.startsWith(classPrefix)) {
            msgEnt = msgEnt.replace(classPrefix, "");
        }
        // For group shares whose text already starts with the label, the text is returned on its
        // own so that the label appears once.
        if (msgType == UIMessageType.TYPE_GROUP_SHARE && msgEnt.startsWith(classPrefix)) {
            return sendName + prefix + msgEnt;
        }
        return sendName + prefix + classPrefix + msgEnt;
    }

    /**
     * Lists the message types whose text content is appended to the preview; every other type
     * shows only its sender and type label.
     */
    private static boolean needMsgDetail(Msg msg) {
        int msgType = NumberUtil.parseInt(msg.getType());
        return msgType == UIMessageType.TYPE_TXT || msgType == UIMessageType.TYPE_REVOKE || msgType == UIMessageType.TYPE_MSG_BLOCK || msgType == UIMessageType.TYPE_SHAKE || msgType == UIMessageType.TYPE_RICH_TXT
                || msgType == UIMessageType.TYPE_SESSION_INNER_NOTIFICATION || msgType == UIMessageType.TYPE_FILE || msgType == UIMessageType.TYPE_ENTITY || msgType == UIMessageType.TYPE_NOTICE || msgType == UIMessageType.TYPE_LOCATION
                || msgType == UIMessageType.TYPE_TXT_IMG || msgType == UIMessageType.TYPE_INTERNATIONAL || msgType == UIMessageType.TYPE_GROUP_SHARE || msgType == UIMessageType.TYPE_GROUP_SOLITAIRE || msgType == UIMessageType.TYPE_ADD_ONE;
    }

    /**
     * Revoke, in-session notification and shake messages get no sender prefix in group previews;
     * every other type does.
     */
    private static boolean needSenderName(Msg message) {
        return !isRevokeMsg(message) && !isNotificationMsg(message) && !isShakeMsg(message);
    }

    //能否显示类型[]
    private static boolean needDisplayType(Msg message) {
        // A "[label]" is shown for every type except plain text, rich text and the three types
        // that needSenderName excludes.
        return !(isTxtMsg(message) || isRichTxtMsg(message) ||
                !needSenderName(message)
        );
    }

    /**
     * Each type predicate compares the string type with the decimal form of a UIMessageType
     * constant, so a padded value such as "01" does not match.
     */
    private static boolean isTxtMsg(Msg message) {
        return TextUtils.equals(message.getType(), String.valueOf(UIMessageType.TYPE_TXT));
    }

    private static boolean isRichTxtMsg(Msg message) {
        return TextUtils.equals(message.getType(), String.valueOf(UIMessageType.TYPE_RICH_TXT));
    }

    private static boolean isAddOneMsg(Msg message) {
        return TextUtils.equals(message.getType(), String.valueOf(UIMessageType.TYPE_ADD_ONE));
    }

    /**
     * Counts as a revoke when either the current type or the backup type (typeBak) holds the
     * revoke code.
     */
    private static boolean isRevokeMsg(Msg message) {
        return TextUtils.equals(message.getType(), String.valueOf(UIMessageType.TYPE_REVOKE))
                || TextUtils.equals(message.getTypeBak(), String.valueOf(UIMessageType.TYPE_REVOKE));
    }

    private static boolean isShakeMsg(Msg message) {
        return TextUtils.equals(message.getType(), String.valueOf(UIMessageType.TYPE_SHAKE));
    }

    private static boolean isNotificationMsg(Msg message) {
        return TextUtils.equals(message.getType(), String.valueOf(UIMessageType.TYPE_SESSION_INNER_NOTIFICATION));
    }

    private static boolean isImgTxtMsg(Msg message) {
        return TextUtils.equals(message.getType(), String.valueOf(UIMessageType.TYPE_TXT_IMG));
    }

    /**
     * Secret sessions (session_type 9 or secret == 1) always show the fixed secret subtitle.
     * Otherwise info.title holds the last message as JSON. It is parsed, its missing sender ids
     * are filled from the session's fuser, and it is briefed with a ding prefix when tf is "1" or
     * "3". A parse or brief failure is printed and the raw title string is returned instead.
     */
    public static String getSessionSubTitle(IMSession session) {
        if (session.info != null && (session.info.session_type == 9 || session.info.secret == 1)) {
            return ResourcesUtils.getSecretConversationSubTitle();
        }

        String msgTitle = session.info == null ? "" : session.info.title;

        if (TextUtils.isEmpty(msgTitle)) {
            return "";
        }

        try {
            Msg msg = GsonUtil.getObjectForParser(msgTitle, Msg.class);
            User currentUser = session.info.fuser;
            if (currentUser != null && msg != null) {
                if (TextUtils.isEmpty(msg.getSuid())) {
                    msg.setSuid(currentUser.getUid());
                }
                if (TextUtils.isEmpty(msg.getScid())) {
                    msg.setScid(currentUser.getCid());
                }
            }
            String dingPrefix = (msg != null && !TextUtils.isEmpty(msg.getTf())
                    && ("1".equals(msg.getTf()) || "3".equals(msg.getTf())))
                    ? Utils
                    .getDingPrefix() : "";
            // The session's group id is passed as a string, so a notice from a different group is
            // labelled as another group's notice. A null parse result makes getChatMsgBrief return
            // the localized "unsupported type" text.
            msgTitle = IMUtils.getChatMsgBrief(msg, getConversationType(session.info.session_type), dingPrefix,""+session.info.group_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgTitle;
    }

    /**
     * Session types 1, 9, 4 and 5 map to private, secret private, system and other team; every
     * other value, including 2, is treated as a group.
     */
    private static ConversationType getConversationType(int session_type) {
        switch (session_type) {
            case 1:
                return ConversationType.PRIVATE;
            case 9:
                return ConversationType.SECRET_PRIVATE;
            case 4:
                return ConversationType.SYSTEM;
            case 5:
                return ConversationType.OTHER_TEAM;
            default:
                return ConversationType.GROUP;
        }
    }

    /**
     * Parses a stored message JSON. When typeBak is set and does not parse to 1, it replaces the
     * type: typeBak "5" turns type "1" into "5", while typeBak "1" leaves the type as is. The
     * brief is always built as for a group conversation. Empty input returns "".
     */
    public static String getChatMsgBrief(String recordJson) {
        if (TextUtils.isEmpty(recordJson)) {
            return "";
        }
        Msg message = GsonUtil.getObject(recordJson, Msg.class);
        if (!TextUtils.isEmpty(message.getTypeBak()) && (NumberUtil.parseInt(message.getTypeBak()) != 1)) {
            message.setType(message.getTypeBak());
        }
        return getChatMsgBrief(message, ConversationType.GROUP);
    }

    /**
     * isMe is true when the login user sent the message. isSelf is true only when the login user
     * sent a shake, revoke or block message, which selects the ".self" template variant.
     */
    public static String getMsgTxt(Msg message) {
        int msgType = NumberUtil.parseInt(message.getType());
        boolean isSelf = false;
        if (message.senderIsMe()) {
            isSelf = msgType == UIMessageType.TYPE_SHAKE || msgType == UIMessageType.TYPE_REVOKE || msgType == UIMessageType.TYPE_MSG_BLOCK;
        }
        return getMsgTxt(message, message.senderIsMe(), isSelf);
    }

    /**
     * Same isMe/isSelf rule as getMsgTxt, but the text is rendered through the id18n-only path.
     */
    public static String getMsgTxtbyId18N(Msg message) {
        int msgType = NumberUtil.parseInt(message.getType());
        boolean isSelf = false;
        if (message.senderIsMe()) {
            isSelf = msgType == UIMessageType.TYPE_SHAKE || msgType == UIMessageType.TYPE_REVOKE || msgType == UIMessageType.TYPE_MSG_BLOCK;
        }
        return getMsgTxtbyId18N(message, message.senderIsMe(), isSelf);
    }

    /**
     * Reads only the first data value. For text, the id18n template is used, and k "1" overrides
     * the suffix with ".o" or ".u" depending on the sender. In-session notifications are rendered
     * again with isMe false. A video call without text shows its ano value. Anything else, or a
     * missing or empty dt, returns "".
     */
    public static String getMsgTxtbyId18N(Msg message, boolean isMe, boolean isSelf) {
        String msgContent = "";
        if (message == null || message.getDt() == null || message.getDt().size() < 1 || message.getDt() == null) {
            return msgContent;
        }
        List<MsgDataValue> dataValues = message.getDt();
        if (dataValues != null) {
            MsgDataValue dataValue = dataValues.get(0);
            if (dataValue != null) {
                if (dataValue.getTxt() != null) {
                    MsgTxt txt = dataValue.getTxt();
                    String suffix = isSelf ? ".self" : "";
                    if (TextUtils.equals("1", txt.getK())) {
                        suffix = message.senderIsMe() ? ".o" : ".u";
                    }
                    msgContent = getMsgTxtContent2(txt, suffix, isMe);

                    if (UIMessageType.TYPE_SESSION_INNER_NOTIFICATION == NumberUtil.parseInt(message.getType())) {
                        msgContent = getMsgTxtContent2(txt, suffix, false);
                    }
                } else if (NumberUtil.parseInt(message.getType()) == UIMessageType.TYPE_VIDEO_CALL) {
                    NoticeAno ano = dataValue.getAno();
                    if (ano != null) {
                        msgContent = ano.getV();
                    }
                }
            }
        }
        return msgContent;
    }

    /**
     * Renders the display text of a message from its first data value. Type "26" (the rich-text
     * code) is flattened by getRichSubTitle first. Text payloads go through getMsgTxtContent with
     * a template suffix. Text-image, entity, file and notice payloads return their title, name,
     * name or notice text. The message type must be non-null. Missing data gives "".
     */
    public static String getMsgTxt(Msg message, boolean isMe, boolean isSelf) {
        String msgContent = "";
        if (message == null || message.getDt() == null || message.getDt().isEmpty() || message.getDt() == null) {
            return msgContent;
        }
        List<MsgDataValue> dataValues = message.getDt();
        if (message.getType().equals("26")) {
            String msgTxt = getRichSubTitle(message);
            return getMsgTxtContent(26, new MsgTxt(msgTxt), isSelf ? ".self" : "", isMe);
        }
        if (dataValues != null) {
            MsgDataValue dataValue = dataValues.get(0);
            if (dataValue != null) {
                if (dataValue.getTxt() != null) {
                    MsgTxt txt = dataValue.getTxt();
                    String suffix = isSelf ? ".self" : "";
                    if (TextUtils.equals("1", txt.getK())) {
                        suffix = message.senderIsMe() ? ".o" : ".u";
                    }
                    // For revokes with kvs, the template id is chosen from two facts: whether the
                    // original sender (ou) is the login user, and whether it equals the message's
                    // sender. This yields four cases. The choice is written into the message's own
                    // MsgTxt, so it persists on that object.
                    if (UIMessageType.TYPE_REVOKE == NumberUtil.parseInt(message.getType())) {
                        Map<String, String> kvs = txt.getKvs();
                        if (kvs != null && kvs.size() > 0) {
                            OriginSender originSender = txt.getOu();
                            if (originSender != null) {
                                if (originSender.isLoginUser() && originSender.getC().equals(message.getScid()) && originSender.getU().equals(message.getSuid())) {
                                    txt.setId18n("103839");
                                } else if (originSender.isLoginUser() && (!originSender.getC().equals(message.getScid()) || !originSender.getU().equals(message.getSuid()))) {
                                    txt.setId18n("103845");
                                } else if (!originSender.isLoginUser() && originSender.getC().equals(message.getScid()) && originSender.getU().equals(message.getSuid())) {
                                    txt.setId18n("103838");
                                    // Only in the "someone else revoked their own message" case is
                                    // the stored %NAME% replaced in kvs by the cached user's
                                    // current name, when that name differs.
                                    String name = kvs.get("%NAME%");
                                    if (!TextUtils.isEmpty(name)) {
                                        // 使用缓存中的最新用户名
                                        UserInfo userInfo = AppCache.getCachedUserDetail(originSender.getC(), originSender.getU());
                                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName()) && !userInfo.getName().equals(name)) {
                                            kvs.put("%NAME%", userInfo.getName());
                                        }
                                    }
                                } else if (!originSender.isLoginUser() && (!originSender.getC().equals(message.getScid()) || !originSender.getU().equals(message.getSuid()))) {
                                    txt.setId18n("103843");
                                }
                            } else {
                                // With no original sender recorded, the generic revoke template id
                                // is used.
                                txt.setId18n("103843");
                                if (originSender != null && SharedPreferencesUtil.getLoginCid().equals(originSender
                                        .getC()) && SharedPreferencesUtil.getLoginUid().equals(originSender.getU())) {
                                    suffix = ".self.b";
                                }
                            }
                        }
                    }
                    msgContent = getMsgTxtContent(NumberUtil.parseInt(message.getType()), txt, suffix, isMe);

                    // In-session notifications are re-rendered as type 14 with isMe false, so
                    // %NAME% is not forced to "you" by isMe. The jvs fallback in getMsgTxtContent
                    // may still show the login user as "you" for type 14.
                    if (UIMessageType.TYPE_SESSION_INNER_NOTIFICATION == NumberUtil.parseInt(message.getType())) {
                        msgContent = getMsgTxtContent(14, txt, suffix, false);
                    }
                    // For group shares, sub-type t "2" returns g["n"] directly and ignores the
                    // template text. Otherwise English invitation text ending in "invites you to
                    // join the group" is capitalized, and replace changes every "invites" in the
                    // string.
                    if (NumberUtil.parseInt(message.getType()) == UIMessageType.TYPE_GROUP_SHARE) {
                        ArrayList<MsgDataValue> dt = message.getDt();
                        if (dt != null && !dt.isEmpty()) {
                            MsgDataValue msgDataValue = dt.get(0);
                            if (msgDataValue != null && msgDataValue.getTxt() != null) {
                                if (TextUtils.equals("2", msgDataValue.getTxt().getT())) {
                                    Map<String, String> g = msgDataValue.getTxt().getG();
                                    if (g != null) {
                                        return g.get("n");
                                    }
                                }
                            }
                        }
                        if (msgContent.endsWith("invites you to join the group")) {
                            return msgContent.replace("invites", "Invites");
                        }
                    }
                } else if (isImgTxtMsg(message) && dataValue.getTl() != null) {
                    msgContent = dataValue.getTl().getT();
                } else if (NumberUtil.parseInt(message.getType()) == UIMessageType.TYPE_ENTITY) {
                    //【实体消息】
                    MsgEntity entity = dataValue.getEntity();
                    if (entity != null) {
                        msgContent = entity.getNm();
                    }
                } else if (NumberUtil.parseInt(message.getType()) == UIMessageType.TYPE_FILE) {
                    //【文件】
                    MsgFile file = dataValue.getFile();
                    if (file != null) {
                        msgContent = file.getNm();
                    }
                } else if (NumberUtil.parseInt(message.getType()) == UIMessageType.TYPE_NOTICE) {
                    //【群公告】
                    NoticeAno ano = dataValue.getAno();
                    if (ano != null) {
                        msgContent = ano.getV();
                    }
                }
            }
        }
        return msgContent;
    }

    /**
     * Convenience entry with type -1 and no template suffix, so filterCurrentUser never shows the
     * login user as "you" here.
     */
    public static String getMsgTxtContent(MsgTxt txt, boolean isMe) {
        return getMsgTxtContent(-1, txt, "", isMe);
    }

    /**
     * Fills a MsgTxtV template. When i18n is empty or kvs is null the result is null, not "". With
     * a template and no %UNAME%, each key is substituted: %TIME% is formatted when numeric and
     * kept raw otherwise, and %NAME% becomes "you" unless the i18n key is im.user.group.add. With
     * %UNAME% present, the server text vv is used and every occurrence of the %NAME% value is
     * replaced by "you". With no template, vv is returned.
     */
    public static String getMsgTxtVContent(MsgTxtV txt) {
        if (txt == null) {
            return "";
        }
        String msgContent = null;
        String itemYou = LanguageUtil.getTextFromId("66141", "您");
        if (!(TextUtils.isEmpty(txt.getI18n()) || txt.getKvs() == null)) {
            String template = ImMultiLanguageMemoryCache.getTemplate(txt.getI18n(), txt.getId18n());
            if (!TextUtils.isEmpty(template)) {
                if (TextUtils.isEmpty(txt.getKvs().get("%UNAME%"))) {
                    for (String key : txt.getKvs().keySet()) {
                        String dataStr = txt.getKvs().get(key);

                        try {
                            if ("%TIME%".equals(key)) {
                                dataStr = DateTimeUtils.getSimpleDateTimeDisplay(Long.valueOf(dataStr));
                            }
                        } catch (Exception e) {
                        }
                        if ("%NAME%".equals(key) && !"im.user.group.add".equalsIgnoreCase(txt.getI18n())) {
                            dataStr = itemYou;
                        }
                        template = template.replace(key, dataStr);
                    }
                    msgContent = template;
                } else {
                    msgContent = txt.getVv();
                    if (!TextUtils.isEmpty(txt.getKvs().get("%NAME%"))) {
                        msgContent = msgContent.replace(txt.getKvs().get("%NAME%"), itemYou);
                    }
                }
            } else {
                msgContent = txt.getVv();
            }
        }
        return msgContent;
    }

    /**
     * 将NAME/UNAME更新为缓存中的最新名称，有变化时返回true
     *
     * @param txt
     * @param message
     * @return
     */
    public static boolean getMsgJvsContent(MsgTxt txt, UIMessage message) {
        boolean isChange = false;
        if (txt.getKvs() == null || txt.getJvs() == null) {
            return isChange;
        }
        Map<String, String> kvs = txt.getKvs();
        JvsData jvs = txt.getJvs();
        JvsUser nameJvsUser = jvs.getNameData();
        String nType = txt.getId18n();

        // For this one template id the stored names are left as they are.
        if (!TextUtils.isEmpty(nType) && "148838".equals(nType)) {
            return isChange;
        }
        List<JvsUser> unameJvsUsers = jvs.getUnameData();
        String name = kvs.get("%NAME%");
        String uname = kvs.get("%UNAME%");
        if (nameJvsUser != null) {
            UserInfo userInfo = AppCache.getCachedUserDetail(nameJvsUser.getC(), nameJvsUser.getU());
            // A NAME is only replaced when the message does not use its own sender name (display
            // "1"). message.message.getMsgO() must be non-null to get past this check.
            // replaceFirst matches the old name literally and changes only its first occurrence.
            if (!TextUtils.isEmpty(name) && userInfo != null && !TextUtils.isEmpty(userInfo.getName()) && !userInfo.getName().equals(name) && !"1".equals(message.message.getMsgO().getDisplay())) {
                message.content = message.content.replaceFirst(Pattern.quote(name), Matcher.quoteReplacement(userInfo.getName()));
                txt.setV(message.content);
                kvs.put("%NAME%", userInfo.getName());
                isChange = true;
            }
        }
        // Rebuilds the %UNAME% list from cached users in two forms, joined by "、" and by ",".
        // Users missing from the cache are skipped. A change is recorded only when at least one
        // name resolved and the stored value equals neither form. Example: stored "A、B", cache
        // names A and Bob → the first "A、B" in the content becomes "A,Bob", and kvs keep the comma
        // form.
        if (!TextUtils.isEmpty(uname) && unameJvsUsers != null && unameJvsUsers.size() > 0) {
            StringBuffer unameBuffer = new StringBuffer();
            StringBuffer lastNumUname = new StringBuffer();
            for (int i = 0; i < unameJvsUsers.size(); i++) {
                JvsUser jvsUser = unameJvsUsers.get(i);
                UserInfo userInfo = AppCache.getCachedUserDetail(jvsUser.getC(), jvsUser.getU());
                if (null != userInfo && !TextUtils.isEmpty(userInfo.getName())) {
                    unameBuffer.append(userInfo.getName());
                    lastNumUname.append(userInfo.getName());
                    if (i != (unameJvsUsers.size() - 1)) {
                        unameBuffer.append("、");
                        lastNumUname.append(",");
                    }
                }
            }
            if (lastNumUname.length() > 0 && !uname.equals(unameBuffer.toString()) && !uname.equals(lastNumUname.toString())) {
                message.content = message.content.replaceFirst(Pattern.quote(uname), Matcher.quoteReplacement(lastNumUname.toString()));
                kvs.put("%UNAME%", lastNumUname.toString());
                txt.setV(message.content);
                isChange = true;
            }
        }

        return isChange;
    }

    /**
     * Returns "" when the user is not cached. Only for types 10 and 14 is the login user shown as
     * the localized "you"; every other type shows their cached name.
     */
    private static String filterCurrentUser(String cid, String uid, int type) {
        String content = "";
        //类型10和14中当前登录用户显示为"您"
        if (((type == 10) || (type == 14)) && cid.equals(SharedPreferencesUtil.getLoginCid()) && uid.equals(SharedPreferencesUtil.getLoginUid())) {
            content = LanguageUtil.getTextFromId("66141", "您");
        } else {
            UserInfo user = AppCache.getCachedUserDetail(cid, uid);
            if (null != user) {
                content = user.getName();
            }
        }
        return content;
    }

    /**
     * Central template renderer. Without i18n/id18n or kvs, the raw text is used, with its
     * mentions resolved. Otherwise the template is looked up by i18n+suffix and id18n, and
     * placeholders are filled from kvs, with fallbacks from jvs user data. It mutates txt: a null
     * i18n becomes "", and lk entries overwrite kvs values. A missing template returns the raw
     * text without mention resolution.
     */
    private static String getMsgTxtContent(int type, MsgTxt txt, String suffix, boolean isMe) {
        if (txt == null) {
            return "";
        }
        String itemYou = LanguageUtil.getTextFromId("66141", "您");
        String msgContent;
        if ((TextUtils.isEmpty(txt.getId18n()) && TextUtils.isEmpty(txt.getI18n())) || txt.getKvs() == null) {
            // 无多语言模板参数时使用原文
            msgContent = txt.getV();
            ArrayList<Aus> aus = txt.getAus();
            if (aus != null && aus.size() > 0) {
                msgContent = getAtStringMsg(txt);
            }
        } else {
            if (txt.getI18n() == null) {
                txt.setI18n("");
            }
            // The suffix picks a variant key. For example, i18n "im.x" with isSelf gives
            // "im.x.self", and k "1" gives "im.x.o" or "im.x.u".
            String template = ImMultiLanguageMemoryCache.getTemplate(txt
                    .getI18n() + suffix, txt.getId18n());
            if (!TextUtils.isEmpty(template)) {
                if (txt.getKvs() != null && txt.getKvs().containsKey("%UNAME%")
                        && TextUtils.equals(LanguageUtil.getTextFromId("174058", "统计助手"), txt.getKvs().get("%UNAME%"))) {
                    txt.getKvs().put("%UNAME%", LanguageUtil.getTextFromId("174058", "统计助手"));
                }
                // The regex "\\\\" matches one literal backslash, so every backslash in the
                // template is removed.
                template = template.replaceAll("\\\\", "");
                // When the viewer is the sender and %UNAME% has a value, only %UNAME% and %NAME%
                // are filled and the method returns early. For example, "%NAME% invited %UNAME%"
                // with UNAME "Bo" gives "您 invited Bo"; any other placeholder stays literal.
                if (isMe && !TextUtils.isEmpty(txt.getKvs().get("%UNAME%"))) {
                    template = template.replace("%UNAME%", txt.getKvs().get("%UNAME%"));
                    if (!TextUtils.isEmpty(txt.getKvs().get("%NAME%"))) {
                        template = template.replace("%NAME%", itemYou);
                    }
                    return template;
                } else if (template.contains("%NAME%")
                        && txt.getKvs().containsKey("%NAME%")
                        && txt.getKvs().containsKey("%UNAME%")
                        && TextUtils.isEmpty(txt.getKvs().get("%UNAME%"))
                        && TextUtils.isEmpty(txt.getKvs().get("%NAME%")) && txt.getJvs() != null) {
                    //NAME和UNAME均为空时，用jvs中的用户名替换NAME
                    JvsUser jvsUser = txt.getJvs().getNameData();
                    if (jvsUser != null) {
                        String content = filterCurrentUser(jvsUser.getC(), jvsUser.getU(), type);
                        if (!TextUtils.isEmpty(content)) {
                            msgContent = template.replace("%NAME%", content + " ");
                            return msgContent;
                        }
                    }
                }
                //lk中包含的键替换为对应的多语言模板
                if (txt.getLk() != null && !txt.getLk().isEmpty() && txt.getKvs() != null && !txt.getKvs().isEmpty()) {
                    Map<String, LkItem> lks = txt.getLk();
                    Map<String, String> kvs = txt.getKvs();
                    for (Map.Entry<String, LkItem> kv : lks.entrySet()) {
                        String key = kv.getKey();
                        if (kvs.containsKey(key)) {
                            String template_new = ImMultiLanguageMemoryCache.getId18nTemplate(kv.getValue().id18n);
                            if (!TextUtils.isEmpty(template_new)) {
                                kvs.put(key, template_new);
                            }
                        }
                    }
                }
                msgContent = template;
                // Empty values are skipped, so their placeholder stays in the text; this lets the
                // %NAME% fallback below still find "%NAME%" to replace.
                for (String key : txt.getKvs().keySet()) {
                    String dataStr = txt.getKvs().get(key);
                    try {
                        if ("%TIME%".equals(key)) {
                            dataStr = DateTimeUtils.getSimpleDateTimeDisplay(Long.valueOf(dataStr));
                        }
                    } catch (Exception e) {
                    }
                    // When the viewer is the sender, %NAME% becomes "you", except for the
                    // im.user.group.add template.
                    if (isMe && "%NAME%".equals(key) && !"im.user.group.add".equalsIgnoreCase(txt.getI18n())) {
                        dataStr = itemYou;
                    }
                    if (!TextUtils.isEmpty(dataStr)) {
                        msgContent = msgContent.replace(key, dataStr);
                    }
                }
                //NAME为空时，用jvs中的用户名替换NAME
                if (template.contains("%NAME%")
                        && txt.getKvs().containsKey("%NAME%")
                        && txt.getKvs().containsKey("%UNAME%")
                        && TextUtils.isEmpty(txt.getKvs().get("%NAME%")) && txt.getJvs() != null) {
                    JvsUser jvsUser = txt.getJvs().getNameData();
                    if (jvsUser != null) {
                        String content = filterCurrentUser(jvsUser.getC(), jvsUser.getU(), type);
                        if (!TextUtils.isEmpty(content)) {
                            msgContent = msgContent.replace("%NAME%", content + " ");
                            return msgContent;
                        }
                    }
                }
                // Video-call templates get the MsgTxt's t value appended after a space.
                if ("im.v.call".equals(txt.getI18n())) {
                    msgContent += " " + txt.getT();
                }
            } else {
                msgContent = txt.getV();
            }
        }
        return msgContent;
    }

    /**
     * Renders only by id18n and never substitutes kvs, so any placeholders in the template stay
     * literal. When the viewer is not the sender, a few ids are swapped for their counterpart
     * template ids. Backslashes are stripped, and one id gets t appended. A missing template falls
     * back to the raw text. With no id18n, the raw text with mentions resolved is used. The suffix
     * argument is not read.
     */
    private static String getMsgTxtContent2(MsgTxt txt, String suffix, boolean isMe) {
        if (txt == null) {
            return "";
        }
        String itemYou = LanguageUtil.getTextFromId("66141", "您");
        String msgContent = txt.getV();
        String nType = txt.getId18n();
        if (!isMe) {
            if ("103876".equals(nType)) {
                nType = "103877";
            } else if ("103875".equals(nType) || "107631".equals(nType)) {
                nType = "103872";
            } else if ("103869".equals(nType)) {
                nType = "103870";
            }
        }

        if (!TextUtils.isEmpty(nType)) {
            String template = ImMultiLanguageMemoryCache.getId18nTemplate(nType);
            if (!TextUtils.isEmpty(template)) {
                template = template.replaceAll("\\\\", "");
                if("103871".equals(txt.getId18n())){
                    template += " " + txt.getT();
                }
                msgContent = template;
            } else {
                msgContent = txt.getV();
            }
        } else {
            // 服务端返回Id18n为空
            msgContent = txt.getV();
            ArrayList<Aus> aus = txt.getAus();
            if (aus != null && aus.size() > 0) {
                msgContent = getAtStringMsg(txt);
            }
        }
        return msgContent;
    }

    /**
     * 返回格式化过的带参数的message
     */
    public static String formatJvsKvsStr(String nType, JvsData jvs, Map<String, String> kvs, String msgContent) {
        if (TextUtils.isEmpty(nType)) {
            return msgContent;
        }
        String template = ImMultiLanguageMemoryCache.getId18nTemplate(nType);
        if (!TextUtils.isEmpty(template)) {
            String uName = null;
            String uName2 = null;
            String uName3 = null;

            if (jvs != null) {
                JvsUser nameJvsUser = jvs.getNameData();
                if (nameJvsUser != null) {
                    UserInfo userInfo = AppCache.getCachedUserDetail(nameJvsUser.getC(), nameJvsUser.getU());

                    if (userInfo != null) {
                        uName = userInfo.getName();
                    } else {
                        uName = nameJvsUser.getU();
                    }
                }
                List<JvsUser> unameJvsUsers = jvs.getUnameData();
                if (unameJvsUsers != null && unameJvsUsers.size() > 0) {
                    StringBuilder userNameBuild = new StringBuilder();
                    for (int i = 0; i < unameJvsUsers.size(); i++) {
                        UserInfo userInfo = AppCache.getCachedUserDetail(unameJvsUsers.get(i).getC(), unameJvsUsers.get(i).getU());
                        if (userInfo == null) {
                            userNameBuild.append(unameJvsUsers.get(i).getU());
                        } else {
                            userNameBuild.append(userInfo.getName());
                        }

                        if (i != (unameJvsUsers.size() - 1)) {
                            userNameBuild.append(",");
                        }
                    }
                    uName2 = userNameBuild.toString();
                }
                if (!TextUtils.isEmpty(jvs.getUnum())) {
                    uName3 = jvs.getUnum();
                }
            }
            if (kvs != null) {
                if (TextUtils.isEmpty(uName) && kvs.containsKey("%NAME%")) {
                    uName = kvs.get("%NAME%");
                }
                if (TextUtils.isEmpty(uName2) && kvs.containsKey("%UNAME%")) {
                    uName2 = kvs.get("%UNAME%");
                }
                if (TextUtils.isEmpty(uName3) && kvs.containsKey("%UNUM%")) {
                    uName3 = kvs.get("%UNUM%");
                }
            }
            if (!TextUtils.isEmpty(uName)) {
                template = template.replace("%NAME%", uName);
            }
            if (!TextUtils.isEmpty(uName2)) {
                template = template.replace("%UNAME%", uName2);
            }
            if (!TextUtils.isEmpty(uName3)) {
                template = template.replace("%UNUM%", uName3);
            }
            return template;
        }
        return msgContent;
    }


    public static AtContent getMsgRemoveAtContent(Msg message) {
        if (message == null || message.getDt() == null || message.getDt().isEmpty() || message.getDt() == null) {
            return new AtContent("", null);
        }

        MsgDataValue msgDataValue = message.getDt().get(0);
        if (msgDataValue == null) {
            return new AtContent("", null);
        }
        int removeCount = 0;
        String content = "";
        List<AtLink> atLinkList = new ArrayList<>();
        List<Aus> aus = null;
        if (msgDataValue.getTxt() != null) {
            MsgTxt txt = msgDataValue.getTxt();
            content = txt.getV();
            aus = txt.getAus();
        } else if (msgDataValue.getAno() != null) {
            NoticeAno ano = msgDataValue.getAno();
            content = ano.getV();
            aus = ano.getAus();
        }
        String loginCid = SharedPreferencesUtil.getLoginCid();
        try {
            if (aus != null && !aus.isEmpty()) {
                // If aus holds two entries with the same id, the later one wins.
                Map<String, Aus> map = new ArrayMap<>();
                for (Aus atUser : aus) {
                    map.put(atUser.getId(), atUser);
                }
                Matcher matcher = AT_PATTERN.matcher(content);
                int beginIndex;
                int endIndex;
                while (matcher.find()) {
                    String s1 = matcher.group();
                    String id = s1.substring(2, s1.length() - 1);
                    Aus atUser1 = map.get(id);
                    if (atUser1 != null) {
                        AtTarget atUserTarget;
                        // Mention type "1" is a user (a blank cid falls back to the login cid).
                        // "2" is the all-members target when cid/id are the fixed pair, otherwise
                        // a group. "3", "4", "6" and "8" map to their own targets, and anything
                        // else is unknown. Types "5" and "7" are handled only in getMsgAtContent,
                        // so here they become unknown targets.
                        if ("1".equals(atUser1.getT())) {
                            atUserTarget = AtTarget.getAtUserTarget(TextUtils.isEmpty(atUser1.getCid()) ? loginCid : atUser1.getCid(), atUser1.getId(), atUser1.getNm());
                        } else if ("2".equals(atUser1.getT())) {
                            if (TextUtils.equals(atUser1.getCid(), "10000") && TextUtils.equals(atUser1.getId(), "88")) {
                                atUserTarget = AtTarget.getAtAllTarget();
                            } else {
                                atUserTarget = AtTarget.getAtGroupTarget(atUser1.getCid(), atUser1.getId(), atUser1.getNm());
                            }
                        } else if ("3".equals(atUser1.getT())) {
                            atUserTarget = AtTarget.getAtDepartmentTarget(atUser1.getCid(), atUser1.getId(), atUser1.getNm());
                        } else if ("4".equals(atUser1.getT())) {
                            atUserTarget = AtTarget.getAtEntityMemberTarget();
                        } else if ("6".equals(atUser1.getT())) {
                            atUserTarget = AtTarget.getAtIdentityTarget(atUser1.getId(), atUser1.getNm(), atUser1.getSid());
                        } else if ("8".equals(atUser1.getT())) {
                            atUserTarget = AtTarget.getAtOrderTarget(atUser1);
                        }else {
                            atUserTarget = AtTarget.getAtUnkownTarget(atUser1.getCid(), atUser1.getId(), atUser1.getNm());
                        }
                        String atUserName = atUserTarget.name;
                        if ("6".equals(atUserTarget.type)) {
                            atUserName = LanguageUtil.getTextFromId("181398", "所有") + atUserTarget.name;
                        }
                        //移除后的位置偏移差值
                        int atUserNameLength = id.length() + 2 - atUserName.length();

                        // The "; " form is tried first so its space is removed with the token;
                        // replaceFirst handles repeated ids in match order.
                        if (content.contains(":@" + id + "; ")) {
                            content = content.replaceFirst(":@" + id + "; ", "");
                        } else if (content.contains(":@" + id + ";")) {
                            content = content.replaceFirst(":@" + id + ";", "");
                        }
                        beginIndex = matcher.start() - removeCount;
                        removeCount += atUserNameLength;
                        endIndex = matcher.end() - removeCount + 1;
                        atLinkList.add(new AtLink(atUserTarget, beginIndex, endIndex));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AtContent(content, atLinkList);
    }

    /**
     * Only the first data value is read; empty input returns an AtContent with "" and a null link
     * list.
     */
    public static AtContent getMsgAtContent(Msg message) {
        if (message == null || message.getDt() == null || message.getDt().isEmpty() || message.getDt() == null) {
            return new AtContent("", null);
        }
        MsgDataValue msgDataValue = message.getDt().get(0);
        return getAtContentByMsgDtIdToName(msgDataValue);
    }

    /**
     * 将消息中的:@id;转换为@名称
     *
     * @param msgDataValue
     * @return
     */
    public static AtContent getAtContentByMsgDtIdToName(final MsgDataValue msgDataValue) {
        String content = "";
        List<Aus> aus = null;
        if (msgDataValue != null) {
            if (msgDataValue.getTxt() != null) {
                MsgTxt txt = msgDataValue.getTxt();
                content = StringUtil.unescapeHtml4(txt.getV());
                aus = txt.getAus();
            } else if (msgDataValue.getAno() != null) {
                NoticeAno ano = msgDataValue.getAno();
                content = ano.getV();
                aus = ano.getAus();
            }
            return getMsgAtContent(content, aus);
        } else {
            return new AtContent("", null);
        }
    }

    /**
     * 将@名称还原为:@id;格式
     *
     * @param txt
     * @return
     */
    public static String getAtUidByMsgDtNameToId(MsgTxt txt) {
        if(txt == null){
            return null;
        }
        if (txt.getAus() == null || txt.getAus().isEmpty()) {
            return txt.getV();
        }
        ArrayList<Aus> aus = txt.getAus();
        List<AtTarget> atUserList = new ArrayList<>();
        for (Aus atUser : aus) {
            String atName = atUser.getNm();//@显示名称
            String id = atUser.getId();//@对应id
            String cid = atUser.getCid();//@对应公司id
            String type = atUser.getT();//@类型
            String subId = atUser.getSid();
            String fd = atUser.getFd();//@符号
            AtTarget atUserTarget = null;
            if (cid.equals("10000") && id.equals("88")) {
                atUserTarget = AtTarget.getAtAllTarget();
            } else if ("6".equals(type)) {
                //身份
                atUserTarget = AtTarget.getAtIdentityTarget(id, atName, subId);
            } else if ("8".equals(type)) {
                atUserTarget = AtTarget.getAtOrderTarget(id, cid, atName, fd);
            } else {
                atUserTarget = AtTarget.getAtUserTarget(cid, id, atName);
            }
            atUserList.add(atUserTarget);
        }
        String referencedContent = getReformatAtText(txt.getV(), atUserList);
        return referencedContent;
    }

    public static String getReformatAtText(String originAtText, List<AtTarget> atUserList) {
        if (atUserList == null) {
            return originAtText;
        }
        try {
            if (!TextUtils.isEmpty(originAtText)) {
                originAtText = originAtText.replaceAll("（", "(").replaceAll("）", ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (AtTarget atTarget : atUserList) {
            String atUserName = atTarget.name;
            if ("6".equals(atTarget.type)) {
                atUserName = LanguageUtil.getTextFromId("181398", "所有") + atTarget.name;
            }
            if (atUserName.contains("（") && atUserName.endsWith("）")) {
                atUserName = atUserName.replace("（", "(").replace("）", ")");
            }
            originAtText = originAtText.replaceFirst(Pattern.quote(getAtFdString(atTarget.fd) + atUserName + " "), ":@" + atTarget.id + "; ");
        }
        return originAtText;
    }

    private static final Pattern AT_PATTERN = Pattern.compile(":@(.*?);+");

    public static AtContent getMsgAtContent(String content, List<Aus> aus) {
        String loginCid = SharedPreferencesUtil.getLoginCid();
        List<AtLink> atUserList = new ArrayList<>();
        try {
            Map<String, Aus> map = new ArrayMap<>();
            if (aus != null && !aus.isEmpty()) {
                for (Aus atUser : aus) {
                    if (atUser != null) {
                        map.put(atUser.getId(), atUser);
                    }
                }
            }
            Matcher matcher = AT_PATTERN.matcher(content);
            int removeCount = 0;
            int beginIndex;
            int endIndex;
            while (matcher.find()) {
                String s1 = matcher.group();
                String id = s1.substring(2, s1.length() - 1);
                Aus atUser1 = map.get(id);
                if (atUser1 != null) {
                    AtTarget atUserTarget;
                    if ("1".equals(atUser1.getT())) {
                        atUserTarget = AtTarget.getAtUserTarget(TextUtils.isEmpty(atUser1.getCid()) ? loginCid : atUser1.getCid(), atUser1.getId(), atUser1.getNm());
                    } else if ("2".equals(atUser1.getT())) {
                        if (TextUtils.equals(atUser1.getCid(), "10000") && TextUtils.equals(atUser1.getId(), "88")) {
                            atUserTarget = AtTarget.getAtAllTarget();
                        } else {
                            atUserTarget = AtTarget.getAtGroupTarget(atUser1.getCid(), atUser1.getId(), atUser1.getNm());
                        }
                    } else if ("3".equals(atUser1.getT())) {
                        atUserTarget = AtTarget.getAtDepartmentTarget(atUser1.getCid(), atUser1.getId(), atUser1.getNm());
                    } else if ("5".equals(atUser1.getT())) {
                        atUserTarget = AtTarget.getAtSubCompanyTarget(atUser1.getCid(), atUser1.getId(), atUser1.getNm());
                    } else if ("4".equals(atUser1.getT())) {
                        atUserTarget = AtTarget.getAtEntityMemberTarget();
                    } else if ("6".equals(atUser1.getT())) {
                        atUserTarget = AtTarget.getAtIdentityTarget(atUser1.getId(), atUser1.getNm(), atUser1.getSid());
                    } else if ("7".equals(atUser1.getT())) {
                        if (atUser1.getOb() != null) {
                            if (!TextUtils.isEmpty(atUser1.getOb().getUrl())) {
                                atUserTarget = AtTarget.getOpenUrlCommonTarget(atUser1.getId(), atUser1.getOb().getId18n(), atUser1.getNm(), atUser1.getOb().getUrl());
                            } else if (!TextUtils.isEmpty(atUser1.getOb().getSt()) && !TextUtils.isEmpty(atUser1.getOb().getTxt())) {
                                atUserTarget = AtTarget.getRemindCommonTarget(atUser1.getId(), atUser1.getOb().getId18n(), atUser1.getNm(), atUser1.getOb().getSt(), atUser1.getOb().getTxt());
                            } else if (!TextUtils.isEmpty(atUser1.getOb().getScheme())) {
                                atUserTarget = AtTarget.getOpenThirdCommonTarget(atUser1.getId(), atUser1.getOb().getId18n(), atUser1.getNm(), atUser1.getOb().getScheme());
                            } else if (!TextUtils.isEmpty(atUser1.getOb().getTaskid())) {
                                atUserTarget = AtTarget.getTaskCommonTarget(atUser1.getId(), atUser1.getOb().getId18n(), atUser1.getNm(), atUser1.getOb().getTaskid());
                            } else {
                                atUserTarget = AtTarget.getAtUnkownTarget(atUser1.getCid(), atUser1.getId(), atUser1.getNm());
                            }
                        } else {
                            atUserTarget = AtTarget.getAtUnkownTarget(atUser1.getCid(), atUser1.getId(), atUser1.getNm());
                        }
                    } else if ("8".equals(atUser1.getT())) {
                        atUserTarget = AtTarget.getAtOrderTarget(atUser1);
                    } else {
                        atUserTarget = AtTarget.getAtUnkownTarget(atUser1.getCid(), atUser1.getId(), atUser1.getNm());
                    }

                    //将:@id;替换为显示名称，并记录替换后的位置
                    String atUserName = atUserTarget.name;
                    if ("6".equals(atUserTarget.type)) {
                        atUserName = LanguageUtil.getTextFromId("181398", "所有") + atUserTarget.name;
                    }
                    int atUserNameLength;
                    // Command mentions are replaced by the name with no fd symbol, so their shrink
                    // uses id+3 instead of id+2.
                    if ("7".equals(atUserTarget.type)) {
                        atUserNameLength = id.length() + 3 - atUserName.length();

                        if (content.contains(":@" + id + "; ")) {
                            content = content.replaceFirst(":@" + id + "; ", atUserName + " ");
                        } else if (content.contains(":@" + id + ";")) {
                            content = content.replaceFirst(":@" + id + ";", atUserName + " ");
                        }
                    } else {
                        atUserNameLength = id.length() + 2 - atUserName.length();

                        if (content.contains(":@" + id + "; ")) {
                            content = content.replaceFirst(":@" + id + "; ", getAtFdString(atUserTarget.fd) + atUserName + " ");
                        } else if (content.contains(":@" + id + ";")) {
                            content = content.replaceFirst(":@" + id + ";", getAtFdString(atUserTarget.fd) + atUserName + " ");
                        }
                    }
                    // matcher positions refer to the original text, so the total shrink of earlier
                    // replacements is subtracted to map them onto the rewritten content. The +1
                    // extends the end over the trailing space.
                    beginIndex = matcher.start() - removeCount;
                    removeCount += atUserNameLength;
                    endIndex = matcher.end() - removeCount + 1;
                    atUserList.add(new AtLink(atUserTarget, beginIndex, endIndex));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AtContent(content, atUserList);
    }

    /**
     * A missing fd defaults to "@".
     */
    public static String getAtFdString(String fd) {
        if (!TextUtils.isEmpty(fd)) {
            return fd;
        }
        return "@";
    }

    /**
     * Plain-text mention resolution without offsets, used for previews. Each distinct id is
     * handled once, and its first token is replaced with fd+name (or just the name for type "7")
     * with no trailing space added. msgTxt must have a non-null aus list.
     */
    public static String getAtStringMsg(MsgTxt msgTxt) {
        String resultMsg;
        Matcher matcher = AT_PATTERN.matcher(msgTxt.getV());
        List<String> atIds = new ArrayList<>();
        resultMsg = msgTxt.getV();
        while (matcher.find()) {
            String s1 = matcher.group();
            String atid = s1.substring(2, s1.length() - 1);
            if (atIds.contains(atid)) {
                continue;
            }
            atIds.add(atid);
            for (Aus atUser : msgTxt.getAus()) {
                if (atUser.getId().equals(atid)) {
                    String atName = atUser.getNm();
                    if ("6".equals(atUser.getT())) {
                        atName = LanguageUtil.getTextFromId("181398", "所有") + atUser.getNm();
                    }
                    if ("7".equals(atUser.getT())) {
                        resultMsg = resultMsg.replaceFirst(":@" + atid + ";", atName);
                    } else if (resultMsg.contains(":@" + atid + ";")) {
                        resultMsg = resultMsg.replaceFirst(":@" + atid + ";", getAtFdString(atUser.getFd()) + atName);
                    } else if (resultMsg.contains(":@" + atid + "; ")) {
                        resultMsg = resultMsg.replaceFirst(":@" + atid + "; ", getAtFdString(atUser.getFd()) + atName);
                    }
                    break;
                }
            }
        }
        return resultMsg;
    }


    /**
     * Renders a mention label as an image: a single-line blue TextView is measured, scaled by the
     * user's font setting, drawn to a bitmap, and given bounds equal to its intrinsic size.
     */
    public static Drawable generateAtDrawable(String txt, Context mContext) {
        TextView textView = new TextView(mContext);
        textView.setText(txt);
        textView.setSingleLine(true);
        textView.setTextSize(SizeUtils.sp2px(14));
        setTextFont(textView);
        textView.setTextColor(Color.parseColor("#1085FF"));
        // AT_MOST with a very large bound lets the view take its text's natural width and height.
        int viewSize = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(Integer.MAX_VALUE >> 2), View.MeasureSpec.AT_MOST);
        textView.measure(viewSize, viewSize);
        Drawable drawable = convertViewToDrawable(textView);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        return drawable;
    }

    /**
     * 根据系统设置内容大小同步聊天界面字体大小
     */
    public static void setTextFont(TextView textView) {
        try {
            int index = AppCacheUtils.get("currentIndex", Integer.valueOf(1)).intValue();
            float f = (index - 1) * 0.1f;// 1.0 1.1 1.2 1.3
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * (1 + f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view must already be measured; zero measured width or height makes Bitmap.createBitmap
     * throw. The drawable returned is a mutable ARGB_4444 copy of the view's drawing cache, taken
     * before the cache bitmap is recycled and destroyed.
     */
    public static Drawable convertViewToDrawable(View view) {
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        view.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = view.getDrawingCache();
        Bitmap bitmap2 = cacheBitmap.copy(Bitmap.Config.ARGB_4444, true);
        cacheBitmap.recycle();
        view.destroyDrawingCache();
        return new BitmapDrawable(bitmap2);
    }

    /**
     * Titles that start with "{" are parsed as a localized key set. When i18n is set, the
     * current-language value from defaultX is preferred, then the template for i18n/id18n, which
     * can itself be empty. Non-JSON titles, titles without i18n, and parse failures return the raw
     * string; null becomes "".
     */
    public static String getSessionTitle(String title) {
        if (title == null) {
            title = "";
        }

        try {
            // 数据是json结构时才需要转义
            if (title.startsWith("{")) {
                DefaultKeyValues defaultKeyValues = GsonUtil.getObject(title, DefaultKeyValues.class);
                // i18n字段有值，说明需要转义
                if (!TextUtils.isEmpty(defaultKeyValues.getI18n())) {
                    String sessionTitle = null;
                    I18NKeyValues defaultX = defaultKeyValues.getDefaultX();
                    if (defaultX != null) {
                        sessionTitle = defaultX.getCurrentNullable();
                    }
                    if (!TextUtils.isEmpty(sessionTitle)) {
                        return sessionTitle;
                    }
                    sessionTitle = ImMultiLanguageMemoryCache.getTemplate(defaultKeyValues.getI18n(), defaultKeyValues.getId18n());
                    return sessionTitle;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * 获取聊天记录中消息的摘要
     *
     * @param record
     * @return
     */
    public static String getMessageSummary(UIChatRecord record) {
        final int msgType = record.messageType;
        final long moduleType = record.moduleType;
        final String content = record.content;

        // Starts from "[type]" and then appends content according to type. Text and message-block
        // types return the bare content.
        String msgBrief = String.format("[%s]", ResourcesUtils.getTypeString(msgType));
        switch (msgType) {
            case UIMessageType.TYPE_TXT:
            case UIMessageType.TYPE_MSG_BLOCK:
                return content;
            case UIMessageType.TYPE_VOICE:
            case UIMessageType.TYPE_MEDIA:
            case UIMessageType.TYPE_IMG:
            case UIMessageType.TYPE_CHAT_RECORD:
                // 仅显示类型
                break;
            case UIMessageType.TYPE_ENTITY:
                // Entity records replace the generic label with the entity type name found from
                // moduleType.
                msgBrief = String.format("[%s]", getEntityTypeName(String.valueOf(moduleType)));
                msgBrief += content;
                break;
            case UIMessageType.TYPE_GROUP_SHARE:
                // Share type 1 uses the card label, 2 the topic label, and any other value the
                // group-share label. The label is not added again when the content already starts
                // with it.
                if (record.msgShareType == 1) {
                    if (!content.startsWith("[" + LanguageUtil.getTextFromId("87574", "名片") + "]")) {
                        msgBrief = String.format("[%s]", LanguageUtil.getTextFromId("87574", "名片"));
                        msgBrief += content;
                    } else {
                        msgBrief = content;
                    }
                } else if (record.msgShareType == 2) {
                    if (!content.startsWith("[" + LanguageUtil.getTextFromId("57260", "话题") + "]")) {
                        msgBrief = "[" + LanguageUtil.getTextFromId("57260", "话题") + "]";
                        msgBrief += content;
                    } else {
                        msgBrief = content;
                    }
                } else {
                    if (!content.startsWith("[" + LanguageUtil.getTextFromId("85779", "群分享") + "]")) {
                        msgBrief = "[" + LanguageUtil.getTextFromId("85779", "群分享") + "]";
                        msgBrief += content;
                    } else {
                        msgBrief = content;
                    }
                }
                break;
            default:
                // For other types, empty content leaves only "[label]".
                msgBrief += TextUtils.isEmpty(content) ? "" : content;
                break;
        }
        return msgBrief;
    }

    /**
     * 富文本转为展示文本，图片显示为[图片]
     *
     * @param contain
     * @return
     */
    public static String getRichTextShowTxt(MsgObject contain) {
        // Items with neither a text nor an image part add nothing; contain must be non-null.
        List<FullRichTxt> list = contain.getRichTxts();
        StringBuffer sb = new StringBuffer();
        if (list == null || list.isEmpty()) {
            return sb.toString();
        }
        for (int i = 0; i < list.size(); i++) {
            FullRichTxt item = list.get(i);
            if (item.rTxt != null) {
                sb.append(item.rTxt.getTxt());
            } else if (item.rImg != null) {
                sb.append("[" + LanguageUtil.getTextFromId("41835", "图片") + "]");
            }
        }
        return sb.toString();
    }

    /**
     * 获取消息的摘要
     *
     * @param message
     * @return
     */
    public static String getMessageSummary(final UIMessage message) {
        // A ding message shows the ding prefix plus its trimmed content, whatever its type.
        // Otherwise the result starts from "[label]". Notice, text, block and add-one messages use
        // the content alone, and rich text uses its flattened text. Other listed types append a
        // name or title to the label, and unlisted types keep only "[label]".
        String msgBrief = String.format("[%s]", ResourcesUtils.getTypeString(message.messageType));
        if (isDingMessage(message)) {
            msgBrief = Utils.getDingPrefix() + message.content.trim();
        } else {
            switch (message.messageType) {
                case UIMessageType.TYPE_NOTICE:
                    msgBrief = message.content;
                    break;
                case UIMessageType.TYPE_TXT:
                case UIMessageType.TYPE_MSG_BLOCK:
                case UIMessageType.TYPE_ADD_ONE:
                    msgBrief = message.content;
                    break;
                case UIMessageType.TYPE_FILE:
                    msgBrief += message.entityName;
                    break;
                case UIMessageType.TYPE_ENTITY:
                    msgBrief = String.format("[%s]", getEntityTypeName(message.entityImType + ""));
                    msgBrief += message.entityName;
                    break;
                case UIMessageType.TYPE_LOCATION:
                    msgBrief += message.locationContent;
                    break;
                case UIMessageType.TYPE_TXT_IMG:
                    msgBrief += message.txtImgTitle;
                    break;
                case UIMessageType.TYPE_GROUP_SHARE:
                    // The group-share branch reads msgShareData without a null check, so it must
                    // be set for this message type.
                    int share_type = message.msgShareData.share_type;
                    if (1 == share_type) {
                        msgBrief = "[" + LanguageUtil.getTextFromId("87574", "名片") + "]" + message.msgShareData.u_name;
                    } else if (2 == share_type) {
                        msgBrief = "[" + LanguageUtil.getTextFromId("57260", "话题") + "]" + message.msgShareData.s_groupName;
                    } else {
                        msgBrief = "[" + LanguageUtil.getTextFromId("85779", "群分享") + "]" + message.msgShareData.Invitee_name
                                + LanguageUtil.getTextFromId("87018", "邀请你加入群聊");
                    }
                    break;
                case UIMessageType.TYPE_GROUP_SOLITAIRE:
                    msgBrief += message.content;
                    break;
                case UIMessageType.TYPE_RICH_TXT:
                    msgBrief = getRichSubTitle(message);
                    break;
                default:
                    break;
            }
        }
        return msgBrief;
    }

    /**
     * Returns null when the system fmt is missing. When fz is set and the dynamic part has no kvs,
     * it seeds them with ${creator}$ and ${createTime}$ as empty strings; this writes into the
     * message. Dynamic kvs are then merged into fmt's own map in place, and dynamic values win on
     * key clashes. The result is that map, or the dynamic map when fmt has none.
     */
    public static Map<String, String> getFmtAllKvs(UIMessage message) {
        if (message.message == null || message.message.getMsgO() == null || message.message.getMsgO().getSys() == null
                || message.message.getMsgO().getSys().getFmt() == null) {
            return null;
        }
        MsgFmt fmt = message.message.getMsgO().getSys().getFmt();
        if (!TextUtils.isEmpty(fmt.getFz()) && fmt.getDyp() != null
                && (fmt.getDyp().kvs == null || fmt.getDyp().kvs.isEmpty())) {
            if (fmt.getDyp().kvs == null) {
                fmt.getDyp().kvs = new HashMap<>();
            }
            fmt.getDyp().kvs.put("${creator}$", "");
            fmt.getDyp().kvs.put("${createTime}$", "");
        }
        Map<String, String> kvs = fmt.getKvs();
        if (fmt.getDyp() != null && fmt.getDyp().kvs != null && !fmt.getDyp().kvs.isEmpty()) {
            if (kvs != null) {
                kvs.putAll(fmt.getDyp().kvs);
                return kvs;
            }
            return fmt.getDyp().kvs;
        }
        return kvs;
    }

    /**
     * A rich-text record with content shows that content on its own; every other record uses its
     * "[label]" summary.
     */
    private static String getChatRecordSubMsgTitle(UIChatRecord record) {
        if (record.messageType == UIMessageType.TYPE_RICH_TXT && !TextUtils.isEmpty(record.content)) {
            return record.content;
        }
        return getMessageSummary(record);
    }

    /**
     * 合并转发消息的摘要，最多取前三条
     */
    public static String getRecordSummary(UIMessage message) {
        // Joins the subtitles of the first one to three records with single spaces; an empty list
        // gives "". chatRecordList must be non-null.
        int size = message.chatRecordList.size();
        StringBuffer summary = new StringBuffer();
        if (size >= 3) {
            summary.append(getChatRecordSubMsgTitle(message.chatRecordList.get(0)));
            summary.append(" ");
            summary.append(getChatRecordSubMsgTitle(message.chatRecordList.get(1)));
            summary.append(" ");
            summary.append(getChatRecordSubMsgTitle(message.chatRecordList.get(2)));
        } else if (size >= 2) {
            summary.append(getChatRecordSubMsgTitle(message.chatRecordList.get(0)));
            summary.append(" ");
            summary.append(getChatRecordSubMsgTitle(message.chatRecordList.get(1)));
        } else if (size >= 1) {
            summary.append(getChatRecordSubMsgTitle(message.chatRecordList.get(0)));
        }
        return summary.toString();
    }

    /**
     * True when someone else replies (reply type 1) to a message sent by the login user.
     */
    public static boolean remindMe(UIMessage message) {
        return message.replyMessage != null && message.replyMessage.replyType == 1
                && message.replyMessage.sender.isLoginUser() && !message.sender.isLoginUser();
    }

    /**
     * Messages sent by the login user never count. A type "2" target counts for every reader. A
     * type "1" target counts only when its cid and id equal the login cid and uid. A type "6"
     * target counts only when the message is flagged isIdentityAt.
     */
    public static boolean atMe(UIMessage message) {
        if (message.sender.isLoginUser()) {
            return false;
        }
        List<AtLink> atLinkList = message.atLinkList;
        if (atLinkList != null && !atLinkList.isEmpty()) {
            for (AtLink atLink : atLinkList) {
                AtTarget atUserTarget = atLink.atTarget;
                if ("2".equals(atUserTarget.type)
                        || ("1".equals(atUserTarget.type) && TextUtils.equals(atUserTarget.cid, SharedPreferencesUtil.getLoginCid())
                        && TextUtils.equals(atUserTarget.id, SharedPreferencesUtil.getLoginUid()))
                        ||
                        ("6".equals(atUserTarget.type) && message.isIdentityAt)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否艾特身份
     *
     * @param message
     * @return
     */
    public static boolean atIdentityMe(UIMessage message) {
        if (message.sender.isLoginUser()) {
            return false;
        }
        List<AtLink> atLinkList = message.atLinkList;
        if (atLinkList != null && !atLinkList.isEmpty()) {
            for (AtLink atLink : atLinkList) {
                AtTarget atUserTarget = atLink.atTarget;
                if (("6".equals(atUserTarget.type) && message.isIdentityAt)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as atMe(UIMessage) for system messages, but identity mentions are not considered.
     */
    public static boolean atMe(UISysMessage message) {
        if (message.sender.isLoginUser()) {
            return false;
        }
        List<AtLink> atLinkList = message.atLinkList;
        if (atLinkList != null && !atLinkList.isEmpty()) {
            for (AtLink atLink : atLinkList) {
                AtTarget atUserTarget = atLink.atTarget;
                if ("2".equals(atUserTarget.type)
                        || ("1".equals(atUserTarget.type) && TextUtils.equals(atUserTarget.cid, SharedPreferencesUtil.getLoginCid())
                        && TextUtils.equals(atUserTarget.id, SharedPreferencesUtil.getLoginUid()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the list holds a type "2" target and also a personal match: the login user by
     * cid/uid, or an identity mention flagged isIdentityAt.
     */
    public static boolean isAtAllAndUser(UIMessage message) {
        if (message.sender.isLoginUser()) {
            return false;
        }
        List<AtLink> atLinkList = message.atLinkList;
        boolean hasAtAll = false;
        boolean hasAtUser = false;
        if (atLinkList != null && !atLinkList.isEmpty()) {
            for (AtLink atLink : atLinkList) {
                AtTarget atUserTarget = atLink.atTarget;
                if ("2".equals(atUserTarget.type)) {
                    hasAtAll = true;
                } else if (("1".equals(atUserTarget.type) && TextUtils.equals(atUserTarget.cid, SharedPreferencesUtil.getLoginCid())
                        && TextUtils.equals(atUserTarget.id, SharedPreferencesUtil.getLoginUid()))
                        ||
                        ("6".equals(atUserTarget.type) && message.isIdentityAt)) {
                    hasAtUser = true;
                }
            }
        }
        return hasAtAll && hasAtUser;
    }

    /**
     * True on the first type "2" target, unless the login user sent the message.
     */
    public static boolean atAllUser(UIMessage message) {
        if (message.sender.isLoginUser()) {
            return false;
        }
        List<AtLink> atLinkList = message.atLinkList;
        if (atLinkList != null && !atLinkList.isEmpty()) {
            for (AtLink atLink : atLinkList) {
                AtTarget atUserTarget = atLink.atTarget;
                if ("2".equals(atUserTarget.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否带@消息(不计类型为8的@)
     *
     * @param message
     * @return
     */
    public static boolean isAtMsg(UIMessage message) {
        if (message == null || message.atLinkList == null || message.atLinkList.size() <= 0) {
            return false;
        }
        for (AtLink atLink : message.atLinkList) {
            if (!"8".equals(atLink.atTarget.type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否带回复消息
     *
     * @param message
     * @return
     */
    public static boolean isReplyMsg(UIMessage message) {
        return message != null && message.replyMessage != null && message.replyMessage.replyType == 1;
    }

    /**
     * Reply type 1 and type 2 both count here, while isReplyMsg accepts only type 1.
     */
    public static boolean isReplyOrRefMsg(UIMessage message) {
        return message != null && message.replyMessage != null && (message.replyMessage.replyType == 1
                || message.replyMessage.replyType == 2);
    }

    /**
     * The tf flag "1" or "3" marks a ding message; any other value, including empty, does not.
     */
    public static boolean isDingMessage(UIMessage msgObj) {
        return msgObj != null && msgObj.message != null && msgObj.message.getMsgO() != null && !TextUtils
                .isEmpty(msgObj.message.getMsgO().getTf()) && ("1".equals(msgObj.message
                .getMsgO().getTf())
                || "3".equals(msgObj.message.getMsgO().getTf()));
    }

    /**
     * Sets the reply object's text. For a ding message with mentions the raw content is used,
     * otherwise the built reply text. A leading ding prefix is then removed, and replace removes
     * every occurrence of it. Any exception, such as a null aus on a ding message, is printed and
     * leaves rcon as already set.
     */
    public static void filterContainsPCMethod(UIMessage msgObj, Rmsg replyObj, ArrayList<Aus> aus,
                                              StringBuilder replyContent, String content) {
        try {
            if (isDingMessage(msgObj) && !aus.isEmpty()) {
                replyObj.setRcon(content);
            } else {
                replyObj.setRcon(replyContent.toString());
            }

            if (isDingMessage(msgObj)) {
                String rcon = replyObj.getRcon();
                if (rcon.startsWith(Utils.getDingPrefix())) {
                    replyObj.setRcon(rcon.replace(Utils.getDingPrefix(), ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDingMessage(Message message) {
        return message != null && message.getMsgO() != null && !TextUtils.isEmpty(message.getMsgO().getTf())
                && ("1".equals(message.getMsgO().getTf()) || "3".equals(message.getMsgO().getTf()));
    }

    /**
     * True for a rich-text message when any of its data values holds an image.
     */
    public static boolean isRangeImageTypeText(UIMessage message) {
        if (message.messageType == UIMessageType.TYPE_RICH_TXT && message.message != null && message.message.getMsgO() != null
                && message.message.getMsgO().getDt() != null && !message.message.getMsgO().getDt().isEmpty()) {
            for (MsgDataValue value : message.message.getMsgO().getDt()) {
                if (value.getImg() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the type against every field declared on UIMessageType. getInt ignores its object
     * argument for static fields. Fields that are not ints or cannot be read throw; the exception
     * is printed and the loop continues.
     */
    public static boolean isKownMsgType(UIMessage message) {
        int messageType = message.messageType;
        // 与UIMessageType中声明的类型值逐一比较
        for (Field field : UIMessageType.class.getDeclaredFields()) {
            try {
                if (messageType == field.getInt(field.getName())) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Shake, revoke and in-session notification messages are the gray-text types;
     * isGrayTextMessage applies the same set to a raw int.
     */
    public static boolean isGrayTxtMessage(UIMessage message) {
        int messageType = message.messageType;
        return messageType == UIMessageType.TYPE_SHAKE || messageType == UIMessageType.TYPE_REVOKE || messageType == UIMessageType.TYPE_SESSION_INNER_NOTIFICATION;
    }

    /**
     * Secret conversations (by type or secret mode) get the fixed notification subtitle; all
     * others get the ordinary conversation subtitle, with the varargs passed through.
     */
    public static String getMessageNotificationSubTitle(UIMessage message, ChatTarget target, Object... obj) {
        if (target != null && (target.getConversationType() == ConversationType.SECRET_PRIVATE || target
                .isSecretMode())) {
            return ResourcesUtils.getSecretNotificationSubTitle(target);
        }
        return getConversationSubTitle(message, target, obj);
    }

    public static ChatDraft getSessionSubDraft(Parcelable dataVal) {
        ChatDraft chatDraft = null;
        if (dataVal instanceof ChatDraft) {
            chatDraft = (ChatDraft) dataVal;
        } else if (dataVal instanceof MsgObject) {
            MsgObject msgObject = (MsgObject) dataVal;
            String msgTitle = getRichTextShowTxt(msgObject);
            List<AtTarget> atUserTargetList = msgObject.getAtTargetList();
            msgTitle = getReformatAtText(msgTitle, atUserTargetList);
            chatDraft = new ChatDraft(atUserTargetList, msgTitle, GsonUtil.toJson(dataVal));
        }
        return chatDraft;
    }

    /**
     * Same conversion as getSessionSubDraft: ChatDraft passes through, MsgObject becomes a draft,
     * anything else gives null.
     */
    public static ChatDraft getSessionDraft(Parcelable dataVal) {
        ChatDraft chatDraft = null;
        if (dataVal instanceof ChatDraft) {
            chatDraft = (ChatDraft) dataVal;
        } else if (dataVal instanceof MsgObject) {
            MsgObject msgObject = (MsgObject) dataVal;
            String msgTitle = getRichTextShowTxt(msgObject);
            List<AtTarget> atUserTargetList = msgObject.getAtTargetList();
            msgTitle = getReformatAtText(msgTitle, atUserTargetList);
            chatDraft = new ChatDraft(atUserTargetList, msgTitle, GsonUtil.toJson(dataVal));
        }
        return chatDraft;
    }

    /**
     * Checks only the first Aus entry's token. As a side effect, a leading newline before that
     * token is removed from the MsgTxt itself, and true is still returned.
     */
    public static boolean isContainsAt(MsgTxt txt) {
        String content = txt.getV();
        ArrayList<Aus> aus = txt.getAus();
        if (!TextUtils.isEmpty(content) && aus != null && !aus.isEmpty()
                && content.contains(":@" + aus.get(0).getId() + ";")) {
            // 去掉@前的换行
            if (content.startsWith("\n:@")) {
                try {
                    txt.setV(content.replaceFirst("\n:@", ":@"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Concatenates all text parts, with mentions resolved when they are present, and shows each
     * image part as a localized "[image]". isContainsAt runs last in the condition, so its newline
     * strip happens just before the text is resolved. The data list must be non-null.
     */
    public static String getRichSubTitle(Msg message) {
        ArrayList<MsgDataValue> dataValues = message.getDt();
        StringBuffer summary = new StringBuffer();
        for (MsgDataValue value : dataValues) {
            MsgTxt txt = value.getTxt();
            MsgImg img = value.getImg();
            if (txt != null) {
                String content = txt.getV();
                //包含@时将:@id;转换为@名称
                if (!TextUtils.isEmpty(content) && (content.length() > 1) && txt.getAus() != null
                        && !txt.getAus().isEmpty() && isContainsAt(txt)) {
                    content = getAtContentByMsgDtIdToName(value).content;
                }
                summary.append(content);
            }
            if (img != null) {
                summary.append("[" + LanguageUtil.getTextFromId("41835", "图片") + "]");
            }
        }
        return summary.toString();
    }

    private static String getRichSubTitle(UIMessage content) {
        if (content.message.getMsgO() == null || content.message.getMsgO().getDt() == null) {
            return "";
        }
        return getRichSubTitle(content.message.getMsgO());
    }

    /**
     * Builds the list subtitle for a UI message. The sender name is prefixed only in group
     * conversations, but the ding prefix is added for every conversation type. Secret
     * conversations return the fixed subtitle even though the prefix was already built.
     * Notifications, shakes and revokes return their content with no prefix, and calls use an
     * empty sender.
     */
    public static String getConversationSubTitle(UIMessage message, ChatTarget target, Object... o) {
        String sender = "";
        if (target != null && target.getConversationType() == ConversationType.GROUP) {
            //仅在群聊中使用
            sender = message.sender.getName();
        }
        sender = TextUtils.isEmpty(sender) ? "" : sender + ": ";
        if (isDingMessage(message)) {
            sender += Utils.getDingPrefix();
        }

        if (target != null && (target.getConversationType() == ConversationType.SECRET_PRIVATE || target.isSecretMode())) {
            return ResourcesUtils.getSecretConversationSubTitle();
        } else {
            if (message.messageType == UIMessageType.TYPE_RICH_TXT) {
                return sender + getRichSubTitle(message).replace("\n", "").replace("\t", "").trim();
            } else if (UIMessageType.TYPE_SESSION_INNER_NOTIFICATION == message.messageType || UIMessageType.TYPE_SHAKE == message.messageType) {
                return message.content;
            } else if (message.messageType == UIMessageType.TYPE_TXT
                    || message.messageType == UIMessageType.TYPE_MSG_BLOCK
                    || message.messageType == UIMessageType.TYPE_ADD_ONE) {
                // Empty text content is filled back from the first MsgTxt, which writes into
                // message.content. If it is still empty, only the sender prefix is returned.
                if (TextUtils.isEmpty(message.content)) {
                    if (message.message != null && message.message.getMsgO() != null) {
                        Msg msg = message.message.getMsgO();
                        ArrayList<MsgDataValue> msgDataValues = msg.getDt();
                        if (msgDataValues != null && !msgDataValues.isEmpty()) {
                            MsgTxt msgTxt = msgDataValues.get(0).getTxt();
                            if (msgTxt != null) {
                                message.content = msgTxt.getV();
                            }
                        }
                    }
                    if (TextUtils.isEmpty(message.content)) {
                        return sender;
                    }
                }
                // Passing "true" as the first extra argument keeps newlines and tabs inside the
                // text; otherwise they are removed.
                if (o != null && o.length > 0 && "true".equals(o[0].toString())){
                    return sender + message.content.trim();
                }else
                return sender + message.content.replace("\n", "").replace("\t", "").trim();
            } else if (message.messageType == UIMessageType.TYPE_REVOKE) {
                return message.content;
            } else if (message.messageType == UIMessageType.TYPE_AUDIO_CALL) {
                return ResourcesUtils.getString(R.string.et_msg_preview, "",
                        LanguageUtil.getTextFromId("159949", "音频通话"));
            } else if (message.messageType == UIMessageType.TYPE_VIDEO_CALL) {
                return ResourcesUtils.getString(R.string.et_msg_preview, "",
                        LanguageUtil.getTextFromId("41837", "视频通话"));
            } else if (message.messageType == UIMessageType.TYPE_LOCATION) {
                return ResourcesUtils.getString(R.string.et_msg_preview, sender,
                        ResourcesUtils.getTypeString(message.messageType)) + message.locationContent;
            } else if (message.messageType == UIMessageType.TYPE_FILE) {
                return ResourcesUtils.getString(R.string.et_msg_preview, sender,
                        ResourcesUtils.getTypeString(message.messageType)) + message.entityName;
            } else if (message.messageType == UIMessageType.TYPE_ENTITY) {
                if (message.message != null && message.message.getMsgO() != null) {
                    Msg msg = message.message.getMsgO();
                    // In system conversations the order of preference is the system t text, then
                    // the first MsgTxt, then the system entity name, each with the sender prefix.
                    // If none is set, the fields at the end of this branch are used.
                    if (target != null && target.getConversationType() == ConversationType.SYSTEM) {
                        if (msg.getSys() != null) {
                            SysDataValue sys = msg.getSys();
                            if (!TextUtils.isEmpty(sys.getT())) {
                                return sender + sys.getT();
                            }
                        }

                        if (msg.getDt() != null && !msg.getDt().isEmpty()) {
                            MsgTxt txt = msg.getDt().get(0).getTxt();
                            if (txt != null && !TextUtils.isEmpty(txt.getV())) {
                                return sender + txt.getV();
                            }
                        }

                        if (msg.getSys() != null && msg.getSys().getEt() != null
                                && !TextUtils.isEmpty(msg.getSys().getEt().getNm())) {

                            return sender + msg.getSys().getEt().getNm();
                        }
                    } else {
                        // Outside system conversations, the system entity's name with its type
                        // label comes first, then the first data value's entity, then the
                        // UIMessage's own entityName and entityImType.
                        if (msg.getSys() != null && msg.getSys().getEt() != null) {
                            String title = msg.getSys().getEt().getNm();
                            String entityType = msg.getSys().getEt().getEtype();

                            if (!TextUtils.isEmpty(title)) {
                                return ResourcesUtils.getString(R.string.et_msg_preview, sender,
                                        getEntityTypeName(entityType)) + title;
                            }
                        }

                        if (msg.getDt() != null && !msg.getDt().isEmpty()) {
                            MsgEntity entity = msg.getDt().get(0).getEntity();
                            if (entity != null && !TextUtils.isEmpty(entity.getNm())) {
                                return ResourcesUtils.getString(R.string.et_msg_preview,
                                        sender, getEntityTypeName(entity.getEtype())) + entity.getNm();
                            }
                        }
                    }
                }
                return ResourcesUtils.getString(R.string.et_msg_preview, sender,
                        getEntityTypeName(message.entityImType + "")) + message.entityName;
            } else if (message.messageType == UIMessageType.TYPE_GROUP_SHARE) {
                // Share type 0 and a missing msgShareData both use the invitation text. Type 2
                // shows the topic name and type 1 its content. Any other type also falls through
                // to the invitation text.
                if (message.msgShareData != null) {
                    int share_type = message.msgShareData.share_type;
                    if (share_type == 0) {
                        return ResourcesUtils.getString(R.string.et_msg_preview, sender,
                                ResourcesUtils.getTypeString(message.messageType)) + message.entityName +
                                LanguageUtil.getTextFromId("87018", "邀请你加入群聊");
                    } else if (share_type == 2) {
                        return ResourcesUtils.getString(R.string.et_msg_preview, sender,
                                LanguageUtil.getTextFromId("57260", "话题")) + message.msgShareData.s_groupName;
                    } else if (share_type == 1) {
                        return sender + message.content;
                    }
                }
                return ResourcesUtils.getString(R.string.et_msg_preview, sender,
                        ResourcesUtils.getTypeString(message.messageType)) + message.entityName +
                        LanguageUtil.getTextFromId("87018", "邀请你加入群聊");
            } else if (message.messageType == UIMessageType.TYPE_NOTICE) {
                String instName = LanguageUtil.getTextFromId("41560", "群公告");
                // A notice whose non-zero group id differs from the current target's group is
                // labelled as another group's notice.
                if (message.n_groupId != 0L && target != null
                        && !Objects.equals(Long.valueOf(message.n_groupId), Long.valueOf(target.getGroupId()))) {
                    instName = LanguageUtil.getTextFromId("107391", "群聊的公告");
                }
                return ResourcesUtils.getString(R.string.et_msg_preview, sender, instName) + (TextUtils.isEmpty(message.content) ? "" : message.content);
            } else if (message.messageType == UIMessageType.TYPE_GROUP_SOLITAIRE) {
                return ResourcesUtils.getString(R.string.et_msg_preview, sender,
                        ResourcesUtils.getTypeString(message.messageType)) + (TextUtils.isEmpty(message.content) ? "" : message.content);
            } else {
                return ResourcesUtils.getString(R.string.et_msg_preview, sender,
                        ResourcesUtils.getTypeString(message.messageType));
            }
        }
    }

    /**
     * Template 1 with entity info shows the entity name; otherwise the original message's text is
     * used, with the entity name as a fallback when that text is empty. The sender is joined with
     * ":" and no space, unlike the ": " used elsewhere in this class.
     */
    public static String getConversationSubTitle(UISysMessage message) {
        String msgEnt;
        if (message.tpl == 1 && message.entityInfo != null) {
            msgEnt = message.entityInfo.name;
        } else {
            msgEnt = getMsgTxt(message.originMessage.getMsgO());
        }
        if (TextUtils.isEmpty(msgEnt) && message.entityInfo != null && !TextUtils.isEmpty(message.entityInfo.name)) {
            msgEnt = message.entityInfo.name;
        }
        String userName = message.sender == null ? "" : message.sender.getName();
        userName = TextUtils.isEmpty(userName) ? "" : userName + ":";

        return userName + msgEnt;
    }

    /**
     * Applies a read-status response to loaded messages, skipping failed ones and ones with no
     * sender. Messages sent by the login user get an unread count: groups use the server's
     * unread_count, and private chats map status 1 to 0 and anything else to 1. Ids missing from
     * the response default to 0. Messages from others are read unless their id is listed in
     * recv_msgids.
     */
    public static void attachMessageReadStatus(final ChatTarget chatTarget, List<UIMessage> messages, GetMsgReadStatusResult getMsgReadStatus) {
        List<UIMessage> latestMessages = new ArrayList<>();
        List<UIMessage> oldMessages = new ArrayList<>();
        for (UIMessage message : messages) {
            if (!message.status.isFailed() && message.sender != null) {
                if (message.sender.isLoginUser()) {
                    latestMessages.add(message);
                } else {
                    oldMessages.add(message);
                }
            }
        }
        List<MsgReadStatus> getMsgReadStatusDatas = getMsgReadStatus.getDatas();
        List<String> recvMsgIds = getMsgReadStatus.getRecv_msgids();

        Map<String, Integer> msgReadStatusDataMap = new ArrayMap<>();
        if (getMsgReadStatusDatas != null && !getMsgReadStatusDatas.isEmpty()) {
            try {
                for (MsgReadStatus item : getMsgReadStatusDatas) {
                    if (chatTarget.getConversationType() == ConversationType.GROUP) {
                        msgReadStatusDataMap.put(item.getMsgid(), item.getUnread_count());
                    } else {
                        msgReadStatusDataMap.put(item.getMsgid(), item.getStatus() == 1 ? 0 : 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<AtMsgReadDetail> atMsgReadDetails = getMsgReadStatus.getAt_rs();
        Map<String, AtMsgReadDetail> atMsgReadDetailMap = new ArrayMap<>();
        if (atMsgReadDetails != null && !atMsgReadDetails.isEmpty()) {
            // Per-mention read details are used only in group conversations; elsewhere the map
            // stays empty.
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                for (AtMsgReadDetail item : atMsgReadDetails) {
                    atMsgReadDetailMap.put(item.getMsgid(), item);
                }
            }
        }


        for (UIMessage message : latestMessages) {
            Integer count = msgReadStatusDataMap.get(message.id);
            message.unreadCount = count == null ? 0 : count;

            AtMsgReadDetail atMsgReadDetail = atMsgReadDetailMap.get(message.id);

            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                initAtOrReplyMessageReadStatus(message, atMsgReadDetail);
            }
        }
        Set<String> filterRecvMsgIds = null;
        if (recvMsgIds != null && !recvMsgIds.isEmpty()) {
            filterRecvMsgIds = new HashSet<>(recvMsgIds);
        } else {
            filterRecvMsgIds = new HashSet<>();
        }
        // Example: recv_msgids ["5"] leaves message "5" unread and marks message "6" read; a null
        // or empty list marks all of them read.
        for (UIMessage message : oldMessages) {
            //已读只需要判断id即可
            message.read = !filterRecvMsgIds.contains(message.id);
        }
    }


    /**
     * return true表示@或回复的已读状态有更新
     *
     * @param message
     * @param atMsgReadDetail
     */
    public static boolean initAtOrReplyMessageReadStatus(UIMessage message, AtMsgReadDetail atMsgReadDetail) {
        if (message == null || atMsgReadDetail == null) {
            return false;
        }
        // Only messages with at least one mention, or a reply of type 1, take part.
        if ((message.atLinkList == null || (message.atLinkList != null && message.atLinkList.isEmpty()))
                &&
                !(message.replyMessage != null && message.replyMessage.replyType == 1)) {
            return false;
        }
        List<ReadStatus> readStatusList = atMsgReadDetail.getUser_rs();
        if (readStatusList != null && !readStatusList.isEmpty()) {
            boolean isUpdate = false;
            if (message.atLinkList != null && !message.atLinkList.isEmpty()) {
                //更新AT已读状态
                for (AtLink atLink : message.atLinkList) {
                    // Users are matched by uid only, not cid. Each link takes its first differing
                    // status, and a link already at status 1 never changes. Status 1 is cached
                    // under the message id.
                    for (ReadStatus atReadStatus : readStatusList) {
                        //已读不回滚
                        if (atLink.atTarget.id.equals(atReadStatus.user.getUid())
                                && atReadStatus.status != atLink.readStatus
                                && atLink.readStatus != 1) {
                            //缓存已读状态
                            try {
                                if (atReadStatus.status == 1) {
                                    AppCache.cacheAtUserReadStatus(message.id, atReadStatus.user.getCid(), atReadStatus.user.getUid());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            atLink.readStatus = atReadStatus.status;
                            isUpdate = true;
                            break;
                        }
                    }
                }
            }

            //更新回复已读状态
            if (message.replyMessage != null && message.replyMessage.replyType == 1
                    && message.replyMessage.sender != null) {
                String replyUid = message.replyMessage.sender.getUid();
                // Status for the replied-to user is cached under "replyId_messageId". The first
                // update returns true at once, so this path reports a change even when no mention
                // link changed.
                for (ReadStatus readStatus : readStatusList) {
                    //已读不回滚
                    if (replyUid.equals(readStatus.user.getUid())
                            && readStatus.status != message.replyMessage.readStatus
                            && message.replyMessage.readStatus != 1) {
                        //缓存已读状态
                        try {
                            if (readStatus.status == 1) {
                                AppCache.cacheAtUserReadStatus(message.replyMessage.id + "_" + message.id, readStatus.user.getCid(), readStatus.user.getUid());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        message.replyMessage.readStatus = readStatus.status;
                        return true;
                    }
                }
            }
            return isUpdate;
        }
        return false;
    }


    /**
     * Numeric id minus one, for example "100" → "99"; getBeforeId adds one instead.
     */
    public static String getNextId(String id) {
        long mid = NumberUtil.parseLong(id);
        return String.valueOf((mid - 1));
    }

    public static String getBeforeId(String id) {
        long mid = NumberUtil.parseLong(id);
        return String.valueOf((mid + 1));
    }

    /**
     * 获取边界有效消息
     *
     * @param messages
     * @return
     */
    public static String getStartMsgId(List<UIMessage> messages) {
        // Returns the first message whose id is not "0". Ids of "0" are logged as errors and
        // skipped, and a list with none left gives null.
        UIMessage message;
        for (int i = 0; i < messages.size(); i++) {
            message = messages.get(i);
            if ("0".equals(message.id)) {
                LogUtils.e(WeaverIMClient.TAG, "ERROR！ERROR！ERROR！范围加载边界消息是失败消息！");
            } else {
                return message.id;
            }
        }
        return null;
    }

    /**
     * Empty or "0" gives the default localized label. A cached system type gives its name. On a
     * cache miss a type-info request is started and this call still returns the default, so later
     * calls can see the name once the cache is filled.
     */
    public static String getEntityTypeName(String imType) {
        String entityName = LanguageUtil.getTextFromId("57535", "事项消息");
        if (TextUtils.isEmpty(imType) || "0".equals(imType)) {
            return entityName;
        }
        long type = NumberUtil.parseLong(imType);
        UISysMsgType sysType = ResourceCache.getSysType(type);
        if (sysType != null && !TextUtils.isEmpty(sysType.name)) {
            entityName = sysType.name;
        } else {
            // 本地没有数据，请求网络数据
            WeaverIMClient.getInstance().getSystemTypeInfos(Collections.singletonList(NumberUtil.parseInt(imType)));
        }
        return entityName;
    }

    /**
     * Reads imType from the entity's minfo JSON and returns the cached type name, or a default
     * label that differs from getEntityTypeName's. A miss starts a type-info request. A
     * non-numeric imType makes parseLong throw, which is printed, and the default is returned.
     */
    public static String getEntityTypeNameForShow(ExtInfo extInfo) {
        String entityName = LanguageUtil.getTextFromId("52996", "事项");
        if (extInfo != null) {
            String entityJson = getEntityInfos(extInfo);
            if (!TextUtils.isEmpty(entityJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(entityJson);
                    String imType = jsonObject.optString("imType");
                    if (!TextUtils.isEmpty(imType)) {
                        UISysMsgType sysType = ResourceCache.getSysType(Long.parseLong(imType));
                        if (sysType != null && !TextUtils.isEmpty(sysType.name)) {
                            entityName = sysType.name;
                        } else {
                            // 本地没有数据，请求网络数据
                            WeaverIMClient.getInstance().getSystemTypeInfos(Collections.singletonList(Integer.parseInt(imType)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return entityName;
    }

    /**
     * entity_info.minfo is preferred over source.minfo; when neither is set the result is null.
     * extInfo must be non-null.
     */
    public static String getEntityInfos(ExtInfo extInfo) {
        if (extInfo.entity_info != null) {
            if (!TextUtils.isEmpty(extInfo.entity_info.minfo)) {
                return extInfo.entity_info.minfo;
            }
        }

        if (extInfo.source != null && !TextUtils.isEmpty(extInfo.source.minfo)) {
            return extInfo.source.minfo;
        }


        return null;
    }


    /**
     * 跳转实体详情
     *
     * @param context
     * @param groupInfo
     */
    public static void openEntityDetailPage(Activity context, GroupInfo groupInfo) {
        if (groupInfo != null) {
            if (groupInfo.ext != null) {
                String entityJson = getEntityInfos(groupInfo.ext);
                if (!TextUtils.isEmpty(entityJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(entityJson);
                        String imType = jsonObject.optString("imType");
                        String hu = jsonObject.optString("hu");
                        String ht = jsonObject.optString("ht");
                        String url = jsonObject.optString("url");
                        String entityId = jsonObject.optString("entityId");//实体id
                        String ups = jsonObject.optString("ups");
                        JSONObject ssb = null;
                        Map<String, String> params = new HashMap<>();
                        if(!TextUtils.isEmpty(ups)){
                            ssb = new JSONObject(ups);
                            params.put("targetId" , ssb.optString("targetId"));
                        }
                        MessageMapper mMessageMapper = new MessageMapper();
                        UISysMsgType sysType = ResourceCache.getSysType(Long.parseLong(imType));
                        String entityUrl = mMessageMapper.transformEntityGroupUrl(hu , entityId , params , sysType ,  groupInfo.groupId+"");
                        // A "?" is always present before the ups parameters are joined, so they
                        // are appended after "&".
                        if(!entityUrl.contains("?")){
                            entityUrl = entityUrl + "?";
                        }
                        if(ssb != null){
                            List<String> urlParams = new ArrayList<>();
                            Iterator<String> keyset = ssb.keys();
                            while (keyset.hasNext()){
                                String key = keyset.next();
                                String value = ssb.optString(key);
                                urlParams.add(key+"="+value);
                                if(entityUrl.contains(":"+key+":")){
                                    entityUrl = entityUrl.replace(":"+key+":" , value);
                                }
                            }
                            if(urlParams.size()>0){
                                if(entityUrl.contains("?")){
                                    entityUrl = entityUrl + "&" + TextUtils.join("&" , urlParams);
                                }else {
                                    entityUrl = entityUrl + "?" + TextUtils.join("&" , urlParams);
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(entityUrl)) {
                            if (!"0".equals(ht)) {
                                try {
                                    entityUrl = entityUrl.replace(":targetId:", entityId);
                                    // Relative URLs without a leading slash get one before
                                    // Utils.formatUrl; http and https URLs are left as they are.
                                    if (!entityUrl.startsWith("/") && !entityUrl.toLowerCase(Locale.ROOT).startsWith("http")) {
                                        entityUrl = "/" + entityUrl;
                                    }
                                    if (ht.equals("2")) {
                                        AppOpenUtil.launchSystemBrowser(Utils.formatUrl(entityUrl));
                                    } else {
                                        IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
                                        if (service != null) {
                                            service.openWebView(context, Utils.formatUrl(entityUrl));
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 特别关注关键词匹配消息文本.
     *
     * @param attentionItem
     * @param uiMessage
     * @return
     */
    public static boolean isAttentionTxtByMessage(AttentionItem attentionItem, UIMessage uiMessage) {
        if (attentionItem != null) {
            if ((attentionItem == null || attentionItem.fcontent != null) && (attentionItem == null || attentionItem
                    .fcontent == null || !attentionItem.fcontent.isEmpty())) {
                if (uiMessage.messageType == UIMessageType.TYPE_TXT
                        || uiMessage.messageType == UIMessageType.TYPE_FILE
                        || uiMessage.messageType == UIMessageType.TYPE_GROUP_SOLITAIRE
                        || uiMessage.messageType == UIMessageType.TYPE_NOTICE) {
                    if (uiMessage.messageType == UIMessageType.TYPE_FILE) {
                        for (String attentionKey : attentionItem.fcontent) {
                            if (uiMessage.entityName.contains(attentionKey)) {
                                return true;
                            }
                        }
                    } else if (uiMessage.messageType == UIMessageType.TYPE_GROUP_SOLITAIRE) {
                        MsgGroupSolitaireData msgGroupSolitaireData = uiMessage.msgGroupSolitaireData;
                        if (msgGroupSolitaireData != null) {
                            if (!TextUtils.isEmpty(msgGroupSolitaireData.getTitle())) {
                                for (String attentionKey : attentionItem.fcontent) {
                                    if (msgGroupSolitaireData.getTitle().contains(attentionKey)) {
                                        return true;
                                    }
                                }
                            }
                            List<GroupSolitaireItem> solitaireItems = msgGroupSolitaireData.getDetail();
                            if (solitaireItems != null && !solitaireItems.isEmpty()) {
                                for (GroupSolitaireItem solitaireItem : solitaireItems) {
                                    if (!TextUtils.isEmpty(solitaireItem.getContent())) {
                                        for (String attentionKey : attentionItem.fcontent) {
                                            if (solitaireItem.getContent().contains(attentionKey)) {
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        String msgContent = uiMessage.content;
                        if (uiMessage.messageType == UIMessageType.TYPE_TXT && uiMessage.message != null && uiMessage
                                .message.getMsgO() != null && uiMessage.message.getMsgO().getDt() != null && !uiMessage.message.getMsgO().getDt().isEmpty()) {
                            AtContent atContentInfo = getMsgRemoveAtContent(uiMessage.message.getMsgO());
                            msgContent = atContentInfo.content;
                        }

                        for (String attentionKey : attentionItem.fcontent) {
                            try {
                                if (msgContent.contains(attentionKey)) {
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * True when the message or its msgO is null, or when the type is one of the listed codes; any
     * other type, including null, gives false.
     */
    public static boolean isNeedBubbleColor(Message message) {
        boolean needColor = true;
        if (message != null && message.getMsgO() != null) {
            String atType = message.getMsgO().getType();
            if (!(TextUtils.equals(atType, "1") || TextUtils.equals(atType, "2") || TextUtils.equals(atType, "3") ||
                    TextUtils.equals(atType, "4")
                    || TextUtils.equals(atType, "5") || TextUtils.equals(atType, "6") ||
                    TextUtils.equals(atType, "7") ||
                    TextUtils.equals(atType, "20"
                    ) ||
                    TextUtils.equals(atType, "21") || TextUtils.equals(atType, "26") || TextUtils.equals(atType, "2222") || TextUtils.equals
                            (atType, "3333") ||
                    TextUtils.equals(atType, "1003"))) {
                needColor = false;
            }
        }
        return needColor;
    }

    /**
     * Decides which reminder a conversation keeps, using the showOrder values in the remind
     * config. A conversation with no current reminder takes the new one. Otherwise the new one
     * replaces it when its order is lower or equal, when only the new type is configured, or when
     * neither is. It is kept when only the old type is configured. Example: old order "3", new
     * order "1" → 3 ≥ 1, replace.
     */
    public static void setConversationItemRemindType(ConversationItem conversationItem, int remindType, String remindMsgId) {
        if (conversationItem.remindType != 0 && !TextUtils.isEmpty(conversationItem.remindMsgId)) {
            List<RemindConfig> datas = Constants.RmindSeqListData;
            String newRemindFlag = null, oldRemindFlag = null;
            for (int i = 0; i < datas.size(); i++) {
                RemindConfig remindConfig = datas.get(i);
                String temp_remindFlag = remindConfig.remindFlag;
                String temp_showOrder = remindConfig.showOrder;
                if (temp_remindFlag.equals(conversationItem.remindType + "")) {
                    oldRemindFlag = temp_showOrder;
                }
                if (temp_remindFlag.equals(remindType + "")) {
                    newRemindFlag = temp_showOrder;
                }
            }
            if (!TextUtils.isEmpty(newRemindFlag) && !TextUtils.isEmpty(oldRemindFlag)) {
                int newRemindFlagInt = Integer.parseInt(newRemindFlag);
                int oldRemindFlagInt = Integer.parseInt(oldRemindFlag);
                if (oldRemindFlagInt >= newRemindFlagInt) {
                    conversationItem.remindType = remindType;
                    conversationItem.remindMsgId = remindMsgId;
                }
            } else if (!TextUtils.isEmpty(newRemindFlag)) {
                conversationItem.remindType = remindType;
                conversationItem.remindMsgId = remindMsgId;
            } else if (TextUtils.isEmpty(oldRemindFlag)) {
                conversationItem.remindType = remindType;
                conversationItem.remindMsgId = remindMsgId;
            }
        } else {
            conversationItem.remindType = remindType;
            conversationItem.remindMsgId = remindMsgId;
        }
    }

    /**
     * Counts members plus selected users not already members, matched on both uid and cid. For
     * example, 5 members and 3 selected, one of them already a member, gives 7. Repeats within the
     * selection are each counted.
     */
    public static int getRenderAddTotalUserCount(List<GroupMember> groupMembers, List<? extends User> selectUserInfos) {
        int count = 0;
        if (selectUserInfos == null || (selectUserInfos != null && selectUserInfos.isEmpty())) {
            count = groupMembers.size();
        } else {
            List<User> selectUserInfosNew = new ArrayList<>();
            selectUserInfosNew.addAll(selectUserInfos);
            Iterator<User> userInfoIterator = selectUserInfosNew.iterator();
            while (userInfoIterator.hasNext()) {
                User user = userInfoIterator.next();
                for (GroupMember groupMemberData : groupMembers) {
                    if (user.getUid().equals(groupMemberData.getUid()) && user.getCid().equals(groupMemberData.getCid())) {
                        //是同一个人的情况,删除对应记录
                        userInfoIterator.remove();
                        break;
                    }
                }
            }
            int realSelectUsersCount2 = selectUserInfosNew.size();
            int realTotalUsersCount = groupMembers.size();
            count = realSelectUsersCount2 + realTotalUsersCount;
        }
        return count;
    }

    /**
     * Same count as getRenderAddTotalUserCount, but against GroupMemberData entries.
     */
    public static int getRenderAddTotalUserCountForMember(List<GroupMemberData> groupMemberDatas, List<? extends User> selectUserInfos) {
        int count = 0;
        if (selectUserInfos == null || (selectUserInfos != null && selectUserInfos.isEmpty())) {
            count = groupMemberDatas.size();
        } else {
            List<User> selectUserInfosNew = new ArrayList<>();
            selectUserInfosNew.addAll(selectUserInfos);
            Iterator<User> userInfoIterator = selectUserInfosNew.iterator();
            while (userInfoIterator.hasNext()) {
                User user = userInfoIterator.next();
                for (GroupMemberData groupMemberData : groupMemberDatas) {
                    if (user.getUid().equals(groupMemberData.getUid()) && user.getCid().equals(groupMemberData.getCid())) {
                        //是同一个人的情况,删除对应记录
                        userInfoIterator.remove();
                        break;
                    }
                }
            }
            int realSelectUsersCount2 = selectUserInfosNew.size();
            int realTotalUsersCount = groupMemberDatas.size();
            count = realSelectUsersCount2 + realTotalUsersCount;
        }
        return count;
    }

    /**
     * Returns null, not an empty list, when nothing is selected; otherwise a new list of the
     * selected users not found among the members by uid and cid.
     */
    public static List<User> getRealSelectedUsersForMember(List<GroupMemberData> groupMemberDatas, List<? extends User> selectUserInfos) {
        List<User> selectUserInfosNew = null;
        if (selectUserInfos != null && !selectUserInfos.isEmpty()) {
            selectUserInfosNew = new ArrayList<>();
            selectUserInfosNew.addAll(selectUserInfos);
            Iterator<User> userInfoIterator = selectUserInfosNew.iterator();
            while (userInfoIterator.hasNext()) {
                User user = userInfoIterator.next();
                for (GroupMemberData groupMemberData : groupMemberDatas) {
                    if (user.getUid().equals(groupMemberData.getUid()) && user.getCid().equals(groupMemberData.getCid())) {
                        //是同一个人的情况,删除对应记录
                        userInfoIterator.remove();
                        break;
                    }
                }
            }
        }
        return selectUserInfosNew;
    }

    /**
     * 返回移除已在群成员中的人后剩余的选中人员
     */
    public static List<User> getRealSelectedUsers(List<GroupMember> groupMembers, List<? extends User> selectUserInfos) {
        // Same null-for-empty contract as getRealSelectedUsersForMember; the input lists are never
        // modified.
        List<User> selectUserInfosNew = null;
        if (selectUserInfos != null && !selectUserInfos.isEmpty()) {
            selectUserInfosNew = new ArrayList<>();
            selectUserInfosNew.addAll(selectUserInfos);
            Iterator<User> userInfoIterator = selectUserInfosNew.iterator();
            while (userInfoIterator.hasNext()) {
                User user = userInfoIterator.next();
                for (GroupMember groupMemberData : groupMembers) {
                    if (user.getUid().equals(groupMemberData.getUid()) && user.getCid().equals(groupMemberData.getCid())) {
                        //是同一个人的情况,删除对应记录
                        userInfoIterator.remove();
                        break;
                    }
                }
            }
        }
        return selectUserInfosNew;
    }

    /**
     * 过滤机器人
     *
     * @param groupMembers
     * @return
     */
    public static List<GroupMember> filterRobots(List<GroupMember> groupMembers) {
        // Keeps members whose isNormalUser is true, in order; null input gives an empty list.
        List<GroupMember> groupMembersNew = new ArrayList<>();
        if (groupMembers != null && !groupMembers.isEmpty()) {
            for (GroupMember groupMember : groupMembers) {
                if (groupMember.isNormalUser()) {
                    groupMembersNew.add(groupMember);
                }
            }
        }
        return groupMembersNew;
    }

    /**
     * time is in seconds and is multiplied by 1000 before formatting, so "60" becomes 60000 ms.
     * Type "1" gives a date, "2" a date with hours and minutes, and anything else the full form. A
     * non-numeric time makes Long.parseLong throw to the caller.
     */
    public static String resetTime(String timeType, String time) {
        long seconds = Long.parseLong(time);
        if ("1".equals(timeType)) {
            return DateTimeUtils.stampToYearMouthDay(seconds * 1000L);
        }
        if ("2".equals(timeType)) {
            return DateTimeUtils.stampToYearMouthDayHM(seconds * 1000L);
        }
        return DateTimeUtils.getDataTime(seconds * 1000L);
    }

    /**
     * Without a key, the cached name of the skvUser is used when available. With a key, the cached
     * name is used only when userInfo has the same cid and uid as the skvUser. Every other case
     * returns creator.
     */
    public static String resetCreator(UserInfo userInfo, SKVUser skvUser, String creator) {
        if (skvUser != null) {
            UserInfo cachedUser = AppCache.getCachedUserDetail(skvUser.c, skvUser.u);
            if (TextUtils.isEmpty(skvUser.key)) {
                if (cachedUser != null) {
                    return cachedUser.getName();
                }
            } else if (userInfo != null && Objects.equals(userInfo.getCid(), skvUser.c)
                    && Objects.equals(userInfo.getUid(), skvUser.u) && cachedUser != null) {
                return cachedUser.getName();
            }
        }
        return creator;
    }

    /**
     * "2" only when the skvUser has a key and userInfo matches its cid and uid; otherwise "1".
     * userInfo must be non-null when a key is present.
     */
    public static String getClickOpenStyle(UserInfo userInfo, SKVUser skvUser) {
        if (skvUser != null) {
            if (TextUtils.isEmpty(skvUser.key)) {
                return "1";
            }
            if (Objects.equals(userInfo.getCid(), skvUser.c) && Objects.equals(userInfo.getUid(), skvUser.u)) {
                return "2";
            }
        }
        return "1";
    }

    /**
     * Any missing link in the chain throws, and the exception is mapped to null.
     */
    public static String getEtype(Msg message) {
        try {
            return message.getDt().get(0).getTxt().getEtype();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isLinkMsg(UIMessage message) {
        if (message == null) {
            return false;
        }
        return isLinkMsg(message.message);
    }

    /**
     * False whenever the preview switch is off. Otherwise true for a text-type ("1") message whose
     * template id is "101"; errors from a missing msgO are printed and give false.
     */
    public static boolean isLinkMsg(Message message) {
        if (!isLinkMsgPreviewOpen()) {
            return false;
        }
        try {
            if (message != null && TextUtils.equals(message.getMsgO().getType(), "1")) {
                Etpl etpl = message.getMsgO().getEtpl();
                if (etpl != null && "101".equals(etpl.getId())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each call refreshes the shared flag from the business service; when that service cannot be
     * loaded, the last value, which starts as true, is kept.
     */
    public static boolean isLinkMsgPreviewOpen() {
        IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (service != null) {
            isLinkMsgPreviewOpen = service.isLinkMsgPreviewOpen();
        }
        return isLinkMsgPreviewOpen;
    }

    /**
     * 解析消息中需要校验权限的文件id和关联实体id，有解析到时返回true
     */
    private static boolean getChatMsgPremissionIds(UIMessage message, MsgForwardPremissionIds premissionIds) {
        // Reads the ids JSON of a forwarded record, for example
        // {"fid":["a"],"relEntity":{"m":[{"eid":"1"}]}}. Each fid becomes a placeholder UIMessage
        // carrying only fileId in fileMessageList. Each module's non-empty eid list is put into
        // moduleIdMap, and put replaces any list already held for that module. Each level catches
        // its own errors, so one bad entry does not drop the others.
        boolean hasIds = false;
        if (message.message == null || message.message.getMsgO() == null || message.message.getMsgO().getDt() == null
                || message.message.getMsgO().getDt().isEmpty()) {
            return hasIds;
        }
        MsgDataValue value = message.message.getMsgO().getDt().get(0);
        if (value == null || value.getTxt() == null) {
            return hasIds;
        }
        MsgTxt txt = value.getTxt();
        if (txt.getSc() == null || TextUtils.isEmpty(txt.getSc().getIds())) {
            return hasIds;
        }
        JSONObject idsObject = null;
        try {
            idsObject = new JSONObject(txt.getSc().getIds());
            if (idsObject.has("fid") && idsObject.optJSONArray("fid").length() > 0) {
                for (int i = 0; i < idsObject.optJSONArray("fid").length(); i++) {
                    UIMessage fileMessage = new UIMessage();
                    fileMessage.fileId = idsObject.optJSONArray("fid").optString(i);
                    premissionIds.fileMessageList.add(fileMessage);
                    hasIds = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (idsObject != null && idsObject.has("relEntity")) {
            try {
                JSONObject relEntity = idsObject.optJSONObject("relEntity");
                Iterator<String> iterator = relEntity.keys();
                while (iterator.hasNext()) {
                    try {
                        String moduleName = iterator.next();
                        JSONArray array = relEntity.optJSONArray(moduleName);
                        List<String> entityIds = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                entityIds.add(array.optJSONObject(i).optString("eid"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (entityIds.isEmpty()) {
                            continue;
                        }
                        try {
                            premissionIds.moduleIdMap.put(moduleName, entityIds);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hasIds = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasIds;
    }

    /**
     * Sorts messages into the permission-check buckets in this order: chat records (only when
     * checkRecordIds), entities, rich text, notices, then the rest. Chat records with no ids go to
     * otherMessageList. When checkRecordIds is false they fall through to the fileId check.
     * Entities are also grouped per module name into ids and messages.
     */
    public static MsgForwardPremissionIds reqPremissionIdsDatas(boolean checkRecordIds, List<UIMessage> messages) {
        MsgForwardPremissionIds premissionIds = new MsgForwardPremissionIds();
        for (UIMessage message : messages) {
            if (message.messageType == UIMessageType.TYPE_CHAT_RECORD && checkRecordIds) {
                if (!getChatMsgPremissionIds(message, premissionIds)) {
                    premissionIds.otherMessageList.add(message);
                }
                continue;
            }
            if (message.messageType == UIMessageType.TYPE_ENTITY) {
                premissionIds.entityMessageList.add(message);
                String entityModuleName = message.entityModuleName;
                List<String> moduleIds = premissionIds.moduleIdMap.get(entityModuleName);
                List<UIMessage> moduleMessages = premissionIds.moduleMessageMap.get(entityModuleName);
                if (moduleIds == null) {
                    moduleIds = new ArrayList<>();
                    premissionIds.moduleIdMap.put(entityModuleName, moduleIds);
                }
                if (moduleMessages == null) {
                    moduleMessages = new ArrayList<>();
                    premissionIds.moduleMessageMap.put(entityModuleName, moduleMessages);
                }
                moduleIds.add(message.entityId);
                moduleMessages.add(message);
                continue;
            }
            if (message.messageType == UIMessageType.TYPE_RICH_TXT) {
                boolean hasImg = false;
                // Rich text counts as a file message when any image part has a non-empty src.
                for (MsgDataValue value : message.message.getMsgO().getDt()) {
                    MsgImg img = value.getImg();
                    if (img != null && !TextUtils.isEmpty(img.getSrc())) {
                        hasImg = true;
                        break;
                    }
                }
                if (hasImg) {
                    premissionIds.fileMessageList.add(message);
                } else {
                    premissionIds.otherMessageList.add(message);
                }
                continue;
            }
            if (message.messageType == UIMessageType.TYPE_NOTICE) {
                boolean hasImg = false;
                List<RelatedItem> n_related = message.n_related;
                if (n_related != null && !n_related.isEmpty()) {
                    for (int i = 0; i < n_related.size(); i++) {
                        String ext = n_related.get(i).getExt();
                        // A notice counts as a file message when any related attachment has an
                        // image extension, compared case-insensitively.
                        if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext)
                                || "jpeg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)
                                || "webp".equalsIgnoreCase(ext)) {
                            hasImg = true;
                            break;
                        }
                    }
                }
                if (hasImg) {
                    premissionIds.fileMessageList.add(message);
                } else {
                    premissionIds.otherMessageList.add(message);
                }
                continue;
            }
            if (!TextUtils.isEmpty(message.fileId)) {
                premissionIds.fileMessageList.add(message);
            } else {
                premissionIds.otherMessageList.add(message);
            }
        }
        return premissionIds;
    }

    /**
     * Empty content never matches. Otherwise it must be a case-sensitive substring of the name,
     * the description or, when present, the key.
     */
    public static boolean isMatchFunc(String content, GetInstructionsData t) {
        String name = t.getName();
        if (null == name) {
            name = "";
        }
        String desc = t.getDesc();
        if (null == desc) {
            desc = "";
        }
        String id = t.getKey();
        boolean isFuncExt = false;
        if (!TextUtils.isEmpty(id)) {
            isFuncExt = true;
        }
        if (!TextUtils.isEmpty(content) && (name.contains(content) || desc.contains(content)
                || (isFuncExt && id.contains(content)))) {
            return true;
        }
        return false;
    }

    /**
     * Fetches one instruction's details on an io thread by posting {"flag":0,"instIds":[id]}, then
     * shows a dialog built from the first result on the main thread. An empty result shows
     * nothing. Request errors, and a null body (which RxJava 2's emitter turns into an error),
     * reach the error consumer, which prints them.
     */
    public static void showInstructInfoDialog(final Context context, final String instructId) {
        Single.create(new SingleOnSubscribe<GetInstructInfoResult>() {
            @Override
            public void subscribe(SingleEmitter<GetInstructInfoResult> emitter) throws Exception {
                List<String> instIds = new ArrayList<>();
                instIds.add(instructId);
                String url = Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.getInstructInfoUrl;
                GetInstructInfoParams params = new GetInstructInfoParams();
                params.flag = 0;
                params.instIds = instIds;
                String content = GsonUtil.toJson(params);

                emitter.onSuccess(EmOkHttp.postJson()
                        .content(content)
                        .url(url)
                        .build()
                        .executeReturnBean(GetInstructInfoResult.class));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetInstructInfoResult>() {
                    @Override
                    public void accept(GetInstructInfoResult getInstructInfoResult) throws Exception {
                        if (getInstructInfoResult != null && getInstructInfoResult.data != null && !getInstructInfoResult.data.isEmpty()) {
                            final InstructInfoDialog instructInfoDialog = new InstructInfoDialog(context).builder();
                            instructInfoDialog.setInstructName(getInstructInfoResult.data.get(0).getName());
                            instructInfoDialog.setInstructDesc(getInstructInfoResult.data.get(0).getDesc());
                            instructInfoDialog.setInstructStatus(getInstructInfoResult.data.get(0).getStatus(), getInstructInfoResult.data.get(0).getDeleteStatus());
                            instructInfoDialog.show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * A numeric baseFlag is tested as a bitmask that must contain every bit of comparedFlag. For
     * example, "6" with 2 gives true, while "6" with 3 gives false because 6 & 3 = 2. An empty or
     * non-numeric flag returns enable. Digit strings beyond int range make Integer.parseInt throw.
     */
    public static boolean hasSwitchFlag(String baseFlag, int comparedFlag, boolean enable) {
        int wFlag;
        boolean hasFlag = enable;
        if(!TextUtils.isEmpty(baseFlag) && TextUtils.isDigitsOnly(baseFlag)){
            wFlag = Integer.parseInt(baseFlag);
            hasFlag = (wFlag & comparedFlag) == comparedFlag;
        }
        return hasFlag;
    }

    /**
     * Same request with no message content and no source conversation.
     */
    public static Single<String> tranformMenuRelativeInstructUrl(final MessageOperationMenu item, final List<String> msgids, final ChatTarget chatTarget){
        return tranformMenuRelativeInstructUrl(item , msgids , chatTarget ,null , null);
    }
    /**
     * Returns a cold Single: nothing is sent until it is subscribed. It then posts the menu
     * execution on an io thread and emits data.url on the main thread. Group targets become
     * session_type 2 with group_id, private 1 and secret private 9 with fuser, and system 4 with
     * the system group. Other types leave the session fields at their defaults.
     */
    public static Single<String> tranformMenuRelativeInstructUrl(final MessageOperationMenu item, final List<String> msgids, final ChatTarget chatTarget , final String msgContent ,final ChatTarget oldChatTarget){
        return  Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                MessageOperationMenuExec execMenu = new MessageOperationMenuExec();
                execMenu.instId = item.getInstructId();
                execMenu.menuId = item.getId();
                execMenu.makeType = 0;
                execMenu.url = item.getLinkUrl();
                execMenu.msgIds = msgids;
                if(!TextUtils.isEmpty(msgContent)){
                    execMenu.content = msgContent;
                }
                SimpleUser simpleUser = new SimpleUser(SharedPreferencesUtil.getLoginCid(), SharedPreferencesUtil.getLoginUid());
                execMenu.user = simpleUser;
                IMSession.Info msgTarget = new IMSession.Info();
                if(oldChatTarget != null){
                    IMSession.Info msgSource = new IMSession.Info();
                    if(oldChatTarget.getConversationType() == ConversationType.GROUP){
                        msgSource.session_type = 2;
                        msgSource.group_id = oldChatTarget.getGroupId();
                    }
                    else if(oldChatTarget.getConversationType() == ConversationType.PRIVATE || oldChatTarget.getConversationType() == ConversationType.SECRET_PRIVATE){
                        if(oldChatTarget.getConversationType() == ConversationType.PRIVATE){
                            msgSource.session_type = 1;
                        }else{
                            msgSource.session_type = 9;
                        }
                        User toUser = new User(oldChatTarget.getCid(), oldChatTarget.getUid());
                        msgSource.fuser = toUser;
                    }
                    else if(oldChatTarget.getConversationType() == ConversationType.SYSTEM){
                        msgSource.session_type = 4;
                        msgSource.group = oldChatTarget.getSysGroupId();
                    }
                    execMenu.source = msgSource;
                }
                if(chatTarget != null){
                    if(chatTarget.getConversationType() == ConversationType.GROUP){
                        msgTarget.session_type = 2;
                        msgTarget.group_id = chatTarget.getGroupId();
                    }
                    else if(chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE){
                        if(chatTarget.getConversationType() == ConversationType.PRIVATE){
                            msgTarget.session_type = 1;
                        }else{
                            msgTarget.session_type = 9;
                        }
                        User toUser = new User(chatTarget.getCid(), chatTarget.getUid());
                        msgTarget.fuser = toUser;
                    }else if(chatTarget.getConversationType() == ConversationType.SYSTEM){
                        msgTarget.session_type = 4;
                        msgTarget.group = chatTarget.getSysGroupId();
                    }
                }
                execMenu.session = msgTarget;
                String url = NewAPIConst.execMenuInstrust;
                String content = GsonUtil.toJson(execMenu);
                JSONObject jsonObject = EmOkHttp.postJson().url(url).content(content).build().executeReturnJson();
                if(jsonObject != null && jsonObject.has("data")){
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if(dataObject != null && dataObject.has("url")){
                        String newUrl = dataObject.getString("url");
                        emitter.onSuccess(newUrl);
                        return;
                    }
                }
                // A response without data.url emits null, which RxJava 2's emitter delivers to
                // subscribers as an error, not a value.
                emitter.onSuccess(null);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static boolean isGrayTextMessage(int msgType) {
        return msgType == UIMessageType.TYPE_REVOKE
                || msgType == UIMessageType.TYPE_SHAKE
                || msgType == UIMessageType.TYPE_SESSION_INNER_NOTIFICATION;
    }

    /**
     * True when the sender's cid is "10000"; the sender's cid must be non-null.
     */
    public static boolean isEtOrSystemType(UIMessage message){
        return message.sender != null && message.sender.getCid().equals("10000");
    }

    /**
     * A repeatable text must be sent successfully and have no emoji reply, no mentions and no
     * reply (a null reply or reply type 0). Its tf must be null or "0", so an empty tf fails.
     */
    public static boolean isSuitableRepeatTxtMessage(UIMessage message) {
        if (message != null && message.messageType == UIMessageType.TYPE_TXT
                && message.status != null && message.status.isSuccess() && !message.isHaveEmojiReply
                && (message.atLinkList == null || (message.atLinkList != null && message.atLinkList.size() <= 0))
                && (message.replyMessage == null || message.replyMessage.replyType == 0)) {
            if (message.message != null && message.message.getMsgO() != null) {
                String tf = message.message.getMsgO().getTf();
                return tf == null || "0".equals(tf);
            }
            return true;
        }
        return false;
    }

    /**
     * True for a successfully sent add-one message; status must be non-null for this type.
     */
    public static boolean isSuitableRepeatView(UIMessage message) {
        return message != null && message.messageType == UIMessageType.TYPE_ADD_ONE && message.status.isSuccess();
    }

    /**
     * Only in groups, and only when the first two list entries are both repeatable texts with
     * equal content; lists shorter than two give false.
     */
    public static boolean isShowAddOneAfterTxt(ConversationType conversationType, List<UIMessage> messageList) {
        if (conversationType != ConversationType.GROUP || messageList == null || messageList.size() <= 1) {
            return false;
        }
        UIMessage subMessage1 = messageList.get(0);
        UIMessage subMessage2 = messageList.get(1);
        return isSuitableRepeatTxtMessage(subMessage1) && isSuitableRepeatTxtMessage(subMessage2)
                && TextUtils.equals(subMessage1.content,subMessage2.content);
    }

    /**
     * Scans from index 0, skipping gray-text messages, and returns the first add-one message's
     * index. Any other message stops the scan. Examples: [revoke, addOne] → 1, [txt, addOne] → -1,
     * and an empty or null list → -1.
     */
    public static int getQuickReplyWithAddPosition(List<UIMessage> messageList) {
        if (messageList == null || messageList.size() == 0) {
            return -1;
        }
        for (int i = 0; i < messageList.size(); i++) {
            UIMessage subMsg = messageList.get(i);
            if (subMsg.messageType == UIMessageType.TYPE_ADD_ONE) {
                return i;
            } else if (!isGrayTextMessage(subMsg.messageType)) {
                break;
            }
        }
        return -1;
    }

    /**
     * Compares against the chat target stored as JSON under KEY_CURRENT_CHAT_STR using
     * ChatTarget.equals; an empty stored value or a null argument gives false.
     */
    public static boolean isCurrentChatTarget(ChatTarget chatTarget) {
        String currentChatTargetStr = AppCacheUtils.get("KEY_CURRENT_CHAT_STR", "");
        if (TextUtils.isEmpty(currentChatTargetStr)) {
            return false;
        }
        ChatTarget cChatTarget = GsonUtils.fromJson(currentChatTargetStr, ChatTarget.class);
        if (chatTarget != null && chatTarget.equals(cChatTarget)) {
            return true;
        }
        return false;
    }

    /**
     * Returns 6 only when the remind config has both flag "6" and flag "1" and flag "6" has the
     * numerically smaller showOrder; otherwise 1. Example: "6" → "1" and "1" → "2" gives 6, while
     * a missing or empty config gives 1.
     */
    public static int getAllAndUserAtRemind() {
        List<RemindConfig> datas = Constants.RmindSeqListData;
        if (datas == null || (datas != null && datas.isEmpty())) {
            return 1;
        } else {
            String allRemindFlag = null, userRemindFlag =null;
            for(int i = 0; i < datas.size() ; i ++){
                RemindConfig remindConfig = datas.get(i);
                String temp_remindFlag = remindConfig.remindFlag;
                String temp_showOrder = remindConfig.showOrder;
                //所有人
                if(temp_remindFlag.equals("6")){
                    allRemindFlag = temp_showOrder;
                }
                //单个人
                if(temp_remindFlag.equals("1")){
                    userRemindFlag = temp_showOrder;
                }
            }
            if(!TextUtils.isEmpty(allRemindFlag) && !TextUtils.isEmpty(userRemindFlag)){
                int all = Integer.parseInt(allRemindFlag);
                int user = Integer.parseInt(userRemindFlag);
                if(all < user){
                    return 6;
                }
            }
        }
        return 1;
    }


    /**
     * A burn-after-reading message (des "1") carrying a picture.
     */
    public static boolean isBurnImageMsg(UIMessage message) {
        return message != null && "1".equals(message.des)
                && message.messageType == UIMessageType.TYPE_IMG;
    }

    /**
     * A burn-after-reading message (des "1") carrying a video.
     */
    public static boolean isBurnVideoMsg(UIMessage message) {
        return message != null && "1".equals(message.des)
                && message.messageType == UIMessageType.TYPE_MEDIA;
    }

    /**
     * A burn-after-reading voice message (des "1"): it is marked read only when played.
     */
    public static boolean isBurnVoiceMsg(UIMessage message) {
        return message != null && "1".equals(message.des)
                && message.messageType == UIMessageType.TYPE_VOICE;
    }

    /**
     * Burn pictures and videos fill the preview's whole width (no padding).
     */
    public static boolean isBroderWidthBurnMsg(UIMessage message) {
        return isBurnImageMsg(message) || isBurnVideoMsg(message);
    }

    /**
     * The countdown of a burn message as shown: seconds below a minute ("9s"), else "m:ss".
     */
    public static String getShowBurnTimes(String burnTimes) {
        long seconds;
        try {
            // Negative values are clamped to 0; a null or non-numeric input returns "".
            seconds = Math.max(0, Long.parseLong(burnTimes.trim()));
        } catch (Exception e) {
            return "";
        }
        if (seconds < 60) {
            return seconds + "s";
        }
        // Locale.ROOT keeps ASCII digits on every device locale; for example, 125 gives "2:05" and
        // 60 gives "1:00".
        return String.format(java.util.Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

}
