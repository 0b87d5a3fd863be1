/*
 * Builds the operation menus shown for a chat message and carries out the actions behind them.
 * matchMessageOperationList filters a caller's menu list against the cached server configuration
 * (MessageOperationMenuResult), keyed by func. updataMenuDetial then copies the server fields onto
 * the kept menus. handleCustomOperationMenu appends link menus whose clicks open a web view or an
 * app-link module, and the list is finally sorted. The other static helpers handle single-message
 * actions: deal-later with an optional auto-reply dialog, following, translation, voice-to-text,
 * creating a topic group and forwarding into it, and adding a FAQ entry. voiceMap and isRuning are
 * shared static state that run voice recognition one file at a time, and mMultiMenuList is rebuilt
 * on each matchMessageOperationList call.
 */
package com.zalmevel.app.businesskit.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.me.db.IMTranslateDao;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.AdjacentTxt;
import com.zalmevel.app.businesskit.module.message.model.ForwardMessageResult;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.AddWatchResult;
import com.zalmevel.app.businesslib.result.DealLaterConfig;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.emoji.StickerManager;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imkit.model.MessageOperationMenuResult;
import com.zalmevel.app.imkit.utils.audio.VoiceToTextUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.FaqData;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.MenuParam;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.AppUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.CommandMessageDispatchUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.bean.AutoStatus;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.ChatRecordLongMenuOperationBack;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.callback.StringMesssageCallBack;
import com.zalmevel.app.util.dialog.AutoReplyDialog;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.web.utils.AppLinkUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.map.MultiValueMap;
import org.json.JSONObject;

public class MessageOperationUtils {

    /**
     * Pending voice recognitions keyed by the local path of the downloaded voice file. voiceToText
     * adds entries after a download, and the xft completion callback removes the finished path and
     * picks the next one.
     */
    private static Map<String, UIMessage> voiceMap = new HashMap<>();
    /**
     * Set to true while an xft recognition chain is in progress. A newly downloaded file only
     * starts recognition when this is false; otherwise it just waits in voiceMap. It is reset to
     * false once the map is empty.
     */
    private static boolean isRuning;
    /**
     * Rebuilt by matchMessageOperationList from the cached menus that have no instructId and
     * either have multiSelect 1 or are func -17 while isShowBottomTopic holds for the message.
     */
    public static List<MessageOperationMenu> mMultiMenuList = new ArrayList<>();

    /**
     * 对消息操作菜单做必要的较正
     */
    public static void dealWithResultList(
            List<MessageOperationMenu> result,
            UIMessage uiMessage,
            ChatTarget chatTarget,
            GroupInfo groupInfo) {
        // A null or empty list is left alone. Otherwise every entry for which isRemoveOperateMenu
        // reports a mismatch with the message type, chat kind or group tags is dropped in place.
        if (result != null && result.size() > 0) {
            for (Iterator<MessageOperationMenu> it = result.iterator(); it.hasNext(); ) {//这里对指定索引的item进行删除--借用迭代器iterator()
                MessageOperationMenu bean = it.next();
                if (isRemoveOperateMenu(bean, uiMessage, chatTarget, groupInfo)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Handles each non-null menu whose func is not 1: it looks up every server entry stored under
     * the same func and copies that entry's fields onto the local menu. When several server
     * entries share a func, they are applied in turn, so the last one decides the fields that are
     * set unconditionally.
     */
    public static void updataMenuDetial(List<MessageOperationMenu> result, MultiValueMap<Integer, MessageOperationMenu> funcMap) {
        for (MessageOperationMenu messageOperationMenu : result) {
            if (messageOperationMenu == null) {
                continue;
            }
            int func = messageOperationMenu.getFunc();
            if (func != 1) {
                // 取出指定的func的数据。
                Collection<MessageOperationMenu> numMenus = funcMap.getCollection(func);
                if (numMenus != null) {
                    for (MessageOperationMenu numMenu : numMenus) {
                        if (!TextUtils.isEmpty(numMenu.getName())) {
                            // A func -15 or -19 menu keeps its current label when that label
                            // equals the localized text shown here. Otherwise the server name
                            // replaces the label, because func was read from this same menu.
                            if ((func == -15 && messageOperationMenu.getName().equals(LanguageUtil.getTextFromId("56818", "隐藏")))
                                    || (func == -19
                                    && messageOperationMenu.getName().equals(LanguageUtil.getTextFromId("140419", "收起译文")))) {
                                messageOperationMenu.setName(messageOperationMenu.getName());
                            } else if (func == messageOperationMenu.getFunc())
                                messageOperationMenu.setName(numMenu.getName());
                            else if (!TextUtils.isEmpty(numMenu.getId()) && numMenu.getId().equals(messageOperationMenu.getId()))
                                messageOperationMenu.setName(numMenu.getName());
                        }
                        if (!TextUtils.isEmpty(numMenu.getIcon()))
                            messageOperationMenu.setIcon(numMenu.getIcon());
                        // These setters receive the server values even when they are null or zero.
                        // By contrast, icon, groupDetail and linkUrl above are only taken when the
                        // server supplies them.
                        messageOperationMenu.setAttr(numMenu.getAttr());
                        messageOperationMenu.setMenuCode(numMenu.getMenuCode());
                        messageOperationMenu.setMenuSign(numMenu.getMenuSign());
                        messageOperationMenu.setMultiSelect(numMenu.getMultiSelect());
                        messageOperationMenu.setId(numMenu.getId());
                        messageOperationMenu.setChatAttr(numMenu.getChatAttr());
                        if (numMenu.getGroupDetail() != null)
                            messageOperationMenu.setGroupDetail(numMenu.getGroupDetail());
                        if (!TextUtils.isEmpty(numMenu.getLinkUrl()))
                            messageOperationMenu.setLinkUrl(numMenu.getLinkUrl());
                        messageOperationMenu.setShowOrder(numMenu.getShowOrder());
                        messageOperationMenu.setInstructId(numMenu.getInstructId());
                        messageOperationMenu.setOpenMode(numMenu.getOpenMode());
                        messageOperationMenu.setShowType(numMenu.getShowType());
                        messageOperationMenu.setUnInChat(numMenu.getUnInChat());
                        messageOperationMenu.setUseInDetail(numMenu.getUseInDetail());
                    }
                }
            }
        }
    }

    /**
     * 判断是否为对话（含机器人和客服），true为对话，false为其他
     */
    private static boolean isAssistantGroup(ChatTarget chatTarget) {
        // Null gives false. Otherwise the chat counts when its group type is 1 or it is a custom
        // consultation.
        return chatTarget != null && (chatTarget.getGroupType() == 1 || chatTarget.isCustomConsult());
    }

    /**
     * Turns the chat's flags into string tags. isRemoveOperateMenu and isGroupMessageOperationMenu
     * compare a menu's groupDetail against these tags with containsAll, so the order does not
     * matter. For example, a joined chat flagged only as out-and-topic yields ["2","4","6"]. A
     * null bean returns an empty list rather than ["-1"].
     */
    public static ArrayList<String> getGroupValue(ChatTarget bean, GroupInfo groupInfo) {
        ArrayList<String> groupDetail = new ArrayList<String>();
        if (bean != null) {
            if (bean.isTopicGroup()) {
                groupDetail.add("4");
            }
            if (bean.isEntityGroup()) {
                groupDetail.add("3");
            }
            if (bean.isOutGroup()) {
                groupDetail.add("2");
            }
            if (bean.isDeptGroup()) {
                groupDetail.add("1");
            }
            if (bean.isAllGroup()) {
                groupDetail.add("0");
            }
            if (isAssistantGroup(bean)) {
                groupDetail.add("100");
            }
            if (bean.isSecretMode() && bean.getConversationType() == ConversationType.GROUP) {
                groupDetail.add("200");//群密聊也作为一种属性标签
            }
            // The combined flags add both of their component tags, and the contains checks keep a
            // tag from appearing twice when isOutGroup, isTopicGroup or isEntityGroup already
            // added it.
            if (bean.isOutAndTopic()) {
                if (!groupDetail.contains("2")) {
                    groupDetail.add("2");
                }
                if (!groupDetail.contains("4")) {
                    groupDetail.add("4");
                }
            }
            if (bean.isOutAndEntity()) {
                if (!groupDetail.contains("3")) {
                    groupDetail.add("3");
                }
                if (!groupDetail.contains("2")) {
                    groupDetail.add("2");
                }
            }
            if (groupInfo != null && groupInfo.isInclude()) {
                groupDetail.add("6"); // 6表示已加入
            }
            // A chat with no matching flag gets the single tag "-1". In a group, a menu that
            // restricts groupDetail then survives filtering only if its own list contains "-1".
            if (groupDetail.size() == 0) {
                groupDetail.add("-1");
            }
        }
        return groupDetail;
    }

    /**
     * Returns true (remove) on the first rule that rejects the menu. If the menu, the message or
     * the chat is null, it returns false and the menu is kept. chatAttr "2" is removed in group
     * chats and chatAttr "3" outside them. In groups, a non-empty groupDetail must contain every
     * tag from getGroupValue. A non-empty attr must list the message type; for example, attr
     * ["1","2"] with messageType 3 is removed.
     */
    private static boolean isRemoveOperateMenu(MessageOperationMenu messageOperationMenu, UIMessage uiMessage, ChatTarget chatTarget, GroupInfo groupInfo) {
        if (messageOperationMenu != null && uiMessage != null && chatTarget != null) {
            if (!TextUtils.isEmpty(messageOperationMenu.getChatAttr())) {
                if ("2".equals(messageOperationMenu.getChatAttr()) && chatTarget.getConversationType() == ConversationType.GROUP) {
                    return true;
                } else if ("3".equals(messageOperationMenu.getChatAttr()) && chatTarget.getConversationType() != ConversationType.GROUP) {
                    return true;
                }
            }
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                if (messageOperationMenu.getGroupDetail() != null && messageOperationMenu.getGroupDetail().size() > 0 &&
                        !messageOperationMenu.getGroupDetail().containsAll(getGroupValue(chatTarget, groupInfo))) {
                    return true;
                }
            }
            String[] attr = messageOperationMenu.getAttr();
            if (attr != null && attr.length > 0 && !(Arrays.asList(attr).contains(String.valueOf(uiMessage.messageType)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether any URL parameter has type "1" or "2". addCustomOperationMenu uses this to
     * decide whether the target URL must first be resolved through
     * IMUtils.tranformMenuRelativeInstructUrl instead of being built locally.
     */
    private static boolean isSyncReqNext(List<MenuParam> urlParam) {
        if (urlParam == null || urlParam.isEmpty())
            return false;
        for (MenuParam menuParam : urlParam) {
            if ("1".equals(menuParam.type) || "2".equals(menuParam.type))
                return true;
        }
        return false;
    }

    /**
     * Adds a copy of the configured menu as an anonymous subclass whose onSelected performs the
     * click. An InvoiceRecognition menu is added with a plain add, and only for messageType 2 or
     * for messageType 4 files whose name ends in ".pdf" or ".PDF". Every other menu goes through
     * addMenuItem, which replaces an existing entry with the same id.
     */
    public static void addCustomOperationMenu(final List<MessageOperationMenu> result
            , final UIMessage uiMessage
            , final MessageOperationMenu menu
            , final ChatTarget chatTarget
            , final ChatTarget oldChatTarget
            , final clickCustomOperationMenuBack menuBack
    ) {
        if (result != null && uiMessage != null && menu != null) {
            if ("InvoiceRecognition".equals(menu.getMenuSign())) {
                if (uiMessage.messageType == 2 || (uiMessage.messageType == 4
                        && !TextUtils.isEmpty(uiMessage.entityName)
                        && (uiMessage.entityName.endsWith(".pdf") || uiMessage.entityName.endsWith(".PDF")))) {
                    result.add(new MessageOperationMenu(menu.getId(), menu.getName(), menu.getIcon(), menu.getFunc(), menu.getAttr()
                            , menu.getLinkUrl(), menu.getShowOrder(), menu.getChatAttr()) {
                        @Override
                        public void onSelected(UIMessage message) {
                            UIMessage newMessage = conversationNewObject(message);
                            String url = menu.getLinkUrl();
                            if (!TextUtils.isEmpty(url)) {
                                // Publishes the clicked file's id and name in the static Constants
                                // fields before the web view opens.
                                Constants.att_id = message.fileId;
                                Constants.att_name = message.entityName;
                                if (url.contains("${content}")) {
                                    url = url.replace("${content}", TextUtils.isEmpty(newMessage.content) ? "" : Uri.encode(newMessage.content));
                                }
                                OfflineAppHelper.openWebView(ActivityUtils.getTopActivity(), url);
                            }
                        }
                    });
                }
            } else {
                // When isShareAndOperateUpdate is false, messages of type 25 get no custom menu.
                if (!isShareAndOperateUpdate() && uiMessage.messageType == 25) {
                    return;
                }
                addMenuItem(result, new MessageOperationMenu(menu.getId(), menu.getName(), menu.getIcon(), menu.getFunc(), menu.getAttr()
                        , menu.getLinkUrl(), menu.getShowOrder(), menu.getChatAttr()) {
                    @Override
                    public void onSelected(UIMessage message) {
                        UIMessage messageNew = conversationNewObject(message);
                        // In callback mode the click is handed entirely to menuBack. If menuBack
                        // is null the click does nothing.
                        if (menu.getOpenMode() == 5) {//使用回调模式
                            if (menuBack != null) {
                                menuBack.onCustomOpenTypeMenu(message, menu);
                            }
                        } else {
                            String url = menu.getLinkUrl();
                            int func = menu.getFunc();
                            if (!TextUtils.isEmpty(url)) {
                                // A menu whose func is neither 1 nor 2 opens its URL directly,
                                // with senHttp false, so its urlParam entries are not appended.
                                if (func != 1 && func != 2) {
                                    gotoCommonTranformMenuUrl(url, messageNew, menu, chatTarget, message, false);
                                } else {
                                    // When a parameter needs server resolution, a progress dialog
                                    // is shown while the URL is fetched. An empty result or an
                                    // error falls back to local URL building with senHttp false.
                                    // Without such a parameter, the URL is built locally with
                                    // senHttp true so the key=value pairs are appended.
                                    if (isSyncReqNext(menu.getUrlParam())) {
                                        List<String> msgIds = new ArrayList<>();
                                        msgIds.add(message.id);
                                        ProgressDialogManager progressDialogManager = new ProgressDialogManager(ActivityUtils.getTopActivity());
                                        progressDialogManager.showProgressDialog("");
                                        String originContent = null;
                                        // For a text message with a partial selection, the
                                        // selected text, when it differs from the full content, is
                                        // sent as the origin content so the server sees only the
                                        // selection.
                                        if (message.messageType == 1) {
                                            if (!TextUtils.isEmpty(message.selectString) && !message.content.equals(message.selectString)) {
                                                originContent = message.selectString;
                                            }
                                        }
                                        IMUtils.tranformMenuRelativeInstructUrl(menu, msgIds, chatTarget, originContent, oldChatTarget)
                                                .subscribe(new Consumer<String>() {

                                            @Override
                                            public void accept(String targetUrl) throws Exception {
                                                progressDialogManager.dismissProgressDialog();
                                                if (!TextUtils.isEmpty(targetUrl)) {
                                                    if (AppLinkUtils.getDefault().isApplinkScheme(targetUrl)) {
                                                        AppLinkUtils.getDefault().gotoModule(targetUrl, (FragmentActivity) ActivityUtils.getTopActivity());
                                                    } else
                                                        OfflineAppHelper.openWebView(ActivityUtils.getTopActivity(), targetUrl, menu.getName());
                                                } else {
                                                    gotoCommonTranformMenuUrl(url, messageNew, menu, chatTarget, message, false);
                                                }
                                            }
                                        }, new Consumer<Throwable>() {

                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                progressDialogManager.dismissProgressDialog();
                                                gotoCommonTranformMenuUrl(url, messageNew, menu, chatTarget, message, false);
                                            }
                                        });
                                    } else {
                                        gotoCommonTranformMenuUrl(url, messageNew, menu, chatTarget, message, true);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Removes the first existing menu whose id equals the new menu's non-empty id, then appends
     * the new one. The replacement therefore lands at the end until the caller sorts the list. A
     * menu with an empty id is simply appended.
     */
    private static void addMenuItem(List<MessageOperationMenu> result, MessageOperationMenu addMenu) {
        Iterator<MessageOperationMenu> it = result.iterator();
        String MappingMenu = addMenu.getId();
        while (it.hasNext()) {
            MessageOperationMenu next = it.next();
            if (!TextUtils.isEmpty(MappingMenu) && Objects.equals(MappingMenu, next.getId())) {
                it.remove();
                break;
            }
        }

        result.add(addMenu);
    }


    /**
     * Assembles the final target URL and then opens it. Id and type placeholders are filled first;
     * context parameters are added for func 2 or for user custom menus; then ${content}, the
     * voice-to-task fields and the optional urlParam pairs follow. For example, "/x?a=1" with func
     * 2, menuCode "m", group 9 and message id "42" becomes
     * "/x?a=1&devType=1&emOperateFrom=opMenu&menucode=m&msgids=42&gid=9".
     */
    private static void gotoCommonTranformMenuUrl(String url, UIMessage conversationNewObject,
                                                  MessageOperationMenu menu, ChatTarget chatTarget, UIMessage rawMessage, boolean senHttp) {


        String packageUrl = dealWithUrlWithCustomMenu(url, conversationNewObject);
        // The context parameters are only added for func 2, or for func 1 when the menuCode
        // contains "user-custom-menu-".
        if (menu.getFunc() == 2 || (menu.getFunc() == 1
                && !TextUtils.isEmpty(menu.getMenuCode()) && menu.getMenuCode().contains("user-custom-menu-"))) {
            // The separator is "?" only when the URL has no query yet. extra always starts with
            // "&" because it follows the devType parameters.
            String param = packageUrl.contains("?") ? "&" : "?";
            String extra = "";
            if (chatTarget != null) {
                if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    extra = "&gid=" + chatTarget.getGroupId();
                } else if (!TextUtils.isEmpty(chatTarget.getCid()) && !TextUtils.isEmpty(chatTarget.getUid())) {
                    extra = "&cid=" + chatTarget.getCid() + "&uid=" + chatTarget.getUid();
                }
            }
            packageUrl = packageUrl + param + "devType=1&emOperateFrom=opMenu&menucode=" + menu.getMenuCode() + "&msgids=" + conversationNewObject.id + extra;
        }
        if (!TextUtils.isEmpty(packageUrl)) {
            // 这里保持用户选取时转译。
            if (packageUrl.contains("${content}")) {
                // An empty or null content becomes an empty string. Any other content is
                // URL-encoded with Uri.encode so that it fits inside a query value.
                packageUrl = packageUrl.replace("${content}", TextUtils.isEmpty(conversationNewObject.content) ? "" : Uri.encode(conversationNewObject.content));
            }

            // Only applies to func 1 menus whose link contains "voiceToTask=true", and only for
            // messageType 3. It appends the file id, the URL-encoded sender name and the message
            // time.
            if (menu.getFunc() == 1 && !TextUtils.isEmpty(menu.getLinkUrl())
                    && menu.getLinkUrl().contains("voiceToTask=true") && rawMessage.messageType == 3) {
                String param = packageUrl.contains("?") ? "&" : "?";
                String sendName = "";
                // If encoding the sender name throws, the sender parameter is sent empty rather
                // than aborting the click.
                try {
                    sendName = URLEncoder.encode(rawMessage.sender.getName(), "UTF-8");
                } catch (Exception p) {
                    p.printStackTrace();
                }
                String messageDate = "";
                // For example, 1234567890123 (13 digits) becomes 1234567890. A time of any other
                // length is sent unchanged.
                if ((String.valueOf(rawMessage.time)).length() == 13) {// 13位的毫秒时间戳统一转为秒。
                    messageDate = String.valueOf(rawMessage.time / 1000);
                } else {
                    messageDate = String.valueOf(rawMessage.time);
                }
                packageUrl = packageUrl + param + "fileId=" + rawMessage.fileId + "&sender=" + sendName + "&date=" + messageDate;
            }

            // Each pair is appended without encoding. The first pair uses "?" when the URL has no
            // query, and every later pair uses "&".
            if (senHttp && menu != null && menu.getUrlParam() != null && !menu.getUrlParam().isEmpty()) {
                List<MenuParam> urlParam = menu.getUrlParam();
                for (MenuParam param : urlParam) {
                    if (packageUrl.contains("?")) {
                        packageUrl = packageUrl + "&" + param.key + "=" + param.value;
                    } else {
                        packageUrl = packageUrl + "?" + param.key + "=" + param.value;
                    }
                }
            }

            // App-link scheme URLs are routed to an in-app module, which requires the top activity
            // to be a FragmentActivity. Any other URL opens in a web view titled with the menu
            // name.
            if (AppLinkUtils.getDefault().isApplinkScheme(packageUrl)) {
                AppLinkUtils.getDefault().gotoModule(packageUrl, (FragmentActivity) ActivityUtils.getTopActivity());
            } else {
                OfflineAppHelper.openWebView(ActivityUtils.getTopActivity(), packageUrl, menu.getName());
            }
        }
    }


    /**
     * Only a text message (type 1) with a non-empty selectString gets a parcel copy whose text
     * ParcelCopyUtil narrows to the selection, leaving the original untouched. Every other message
     * is returned as the same instance.
     */
    public static UIMessage conversationNewObject(UIMessage message, boolean isTranscode, boolean needProcessWhiteSpace) {
        if (message.messageType == 1 &&
                !TextUtils.isEmpty(message.selectString)) {
            UIMessage newCopyMessage = ParcelUtil.copy(message);
            newCopyMessage = ParcelCopyUtil.tranformMsgTxt(newCopyMessage, message.selectString, isTranscode, needProcessWhiteSpace);
            return newCopyMessage;
        }
        return message;
    }

    public static UIMessage conversationNewObject(UIMessage message) {
        // isTranscode defaults to false here.
        return conversationNewObject(message, false);
    }

    public static UIMessage conversationNewObject(UIMessage message, boolean isTranscode) {
        // needProcessWhiteSpace defaults to false here.
        return conversationNewObject(message, isTranscode, false);
    }

    /**
     * Fills ${id} and ${type} in a menu link. For example, a messageType 8 card with entityImType
     * 113 and entityId "e1" gives id "e1" and type "document", and types 2, 4 and 7 use fileId
     * with type "file". For other types the message id is used and ${type} stays in the URL as is.
     * A null message or an empty link is returned unchanged.
     */
    public static String dealWithUrlWithCustomMenu(String linkUrl, UIMessage uiMessage) {
        if (uiMessage != null && !TextUtils.isEmpty(linkUrl)) {
            String id = uiMessage.id;
            String type = "";
            if (uiMessage.messageType == 8) {
                if (uiMessage.entityImType == 113L) {//文档
                    type = "document";//文档为113
                } else if (uiMessage.entityImType == 232L) {
                    type = "folder";//文件夹id，文件夹为232
                }
                if (!TextUtils.isEmpty(uiMessage.entityId))
                    id = uiMessage.entityId;
            } else if (uiMessage.messageType == 7 || uiMessage.messageType == 4 || uiMessage.messageType == 2) {
                if (!TextUtils.isEmpty(uiMessage.fileId))
                    id = uiMessage.fileId;
                type = "file";
            }
            if (!TextUtils.isEmpty(id))
                linkUrl = linkUrl.replace("${id}", id);
            if (!TextUtils.isEmpty(type))
                linkUrl = linkUrl.replace("${type}", type);
        }
        return linkUrl;
    }


    /**
     * Only the "saveToKnowledgeBase" menu is restricted. The message must have been sent
     * successfully and must be either a type 8 card with entity type 113 or 232, or a message of
     * type 2, 4 or 7. Every other menu, and any null argument, yields true.
     */
    public static boolean isNeedAddCustomMenu(UIMessage message, MessageOperationMenu menu) {
        if (menu != null && message != null) {
            if ("saveToKnowledgeBase".equals(menu.getMenuCode())) {
                if (message.status.isSuccess()) {
                    if (message.messageType == 8) {
                        if (message.entityImType == 113L || message.entityImType == 232L) {
                            return true;
                        }
                    } else if (message.messageType == 4 || message.messageType == 2 || message.messageType == 7) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Nothing is added when any argument list or the message is null, or when the selected text
     * consists only of emoji.
     */
    public static void handleCustomOperationMenu(List<MessageOperationMenu> result, List<MessageOperationMenu> menus,
                                                 UIMessage uiMessage, ChatTarget chatTarget, ChatTarget oldChatTarget, clickCustomOperationMenuBack menuBack) {
        if (result == null || menus == null || uiMessage == null)
            return;
        if (EmojiUtils.isAllEmojiSelectText(uiMessage)) {//全是emoji的情况下返回不处理
            return;
        }
        List<MessageOperationMenu> realMenus = new ArrayList<>();
        for (MessageOperationMenu temp : menus) {
            // Keeps func 1 and 2 menus. A menu that has an instructId and uses open mode 5 is only
            // kept when a menuBack exists to receive its click.
            if (temp != null &&
                    (temp.getFunc() == 1 || temp.getFunc() == 2) &&
                    (menuBack != null || TextUtils.isEmpty(temp.getInstructId()) ||
                            temp.getOpenMode() != 5)) {
                realMenus.add(temp);
            }
        }

        for (MessageOperationMenu menu : realMenus) {
            if (menu == null) continue;

            if (isNeedAddCustomMenu(uiMessage, menu)) {
                addCustomOperationMenu(result, uiMessage, menu, chatTarget, oldChatTarget, menuBack);
            }
        }
    }


    /**
     * Receives clicks on open-mode-5 menus. matchMessageOperationList passes null, so such
     * instruct menus are dropped on that path.
     */
    public interface clickCustomOperationMenuBack {
        void onCustomOpenTypeMenu(UIMessage uiMessage, MessageOperationMenu menu);
    }


    /**
     * Shows a progress dialog and adds the message to deal-later; group chats also send the cached
     * group info. An empty result shows a failure toast, ADD_DEALLATER_MUTIL shows "already
     * exists" and anything else shows success. The error path also closes both dialogs. The
     * auto-reply save and the counter update below run right after subscribing, without waiting
     * for the add to finish.
     */
    public static void operationDealLater(
            DealLaterConfig dealLaterConfig,
            AutoReplyDialog autoReplyDialog,
            AutoStatus autoStatus,
            UIMessage uiMessage,
            boolean isCheck,
            String content,
            ChatTarget chatTarget) {
        ProgressDialogManager mProgressDialogManager = new ProgressDialogManager(ActivityUtils.getTopActivity());
        mProgressDialogManager.showProgressDialog("");
        GroupInfo groupInfo = null;
        if (chatTarget.getConversationType() == ConversationType.GROUP) {
            groupInfo = AppCache.getCachedGroup(chatTarget.getGroupId());
        }
        DealLaterManager.addDealLaterData(chatTarget.getName(), groupInfo, chatTarget, uiMessage).subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                if (autoReplyDialog != null)
                    autoReplyDialog.dismiss();
                if (mProgressDialogManager != null)
                    mProgressDialogManager.dismissProgressDialog();
                if (TextUtils.isEmpty(result)) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("86131", "操作失败"));
                } else if (DealLaterManager.ADD_DEALLATER_MUTIL.equals(result)) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("150283", "稍后处理已存在"));
                } else
                    AppToast.toastShort(LanguageUtil.getTextFromId("67226", "添加成功"));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (autoReplyDialog != null)
                    autoReplyDialog.dismiss();
                if (mProgressDialogManager != null)
                    mProgressDialogManager.dismissProgressDialog();
                AppToast.toastShort(LanguageUtil.getTextFromId("86131", "操作失败"));
            }
        });


        // With the dialog, the typed content, the checkbox as 1/0 and the chosen status type are
        // saved, falling back to the config type when no status was chosen. Without the dialog,
        // the stored config values are sent back unchanged.
        if (autoReplyDialog != null)
            DealLaterManager.saveAutoReplyDatas2Server(content, isCheck ? 1 : 0, autoStatus != null ? autoStatus.auto_type : dealLaterConfig.autoReplyType);
        else
            DealLaterManager.saveAutoReplyDatas2Server(dealLaterConfig.quickReplyContent, dealLaterConfig.autoReplyEnable, dealLaterConfig.autoReplyType);
        DealLaterManager.currentShowDealLaterCounts(1);
    }

    /**
     * Keeps only the menus usable in the detail view, and always excludes func -21.
     */
    private static List<MessageOperationMenu> filterMenusByInDetail(List<MessageOperationMenu> menuList) {
        List<MessageOperationMenu> menus = new ArrayList<>();
        for (MessageOperationMenu menu : menuList) {
            if (menu == null) continue;
            if (menu.getUseInDetail() == MessageOperationMenu.CAN_USER && menu.getFunc() != -21) {
                menus.add(menu);
            }
        }
        return menus;
    }

    /**
     * Filters the caller's default menus against the cached server menus. It takes the
     * detail-usable subset, or the full list when that subset is empty. Next it rebuilds
     * mMultiMenuList and groups the menus by func, then removes result entries whose func the
     * server lacks, enriches the survivors and appends the custom menus. When message types are
     * configured, it rejects menus by chat and message type. The list is sorted in every case,
     * even when the cache is missing.
     */
    public static void matchMessageOperationList(List<MessageOperationMenu> result, UIMessage uiMessage, ChatTarget chatTarget, ChatTarget oldChatTarget) {
        if (result != null && uiMessage != null) {
            MessageOperationMenuResult operationMenuResult = CacheAPI.getSyn(MessageOperationMenuResult.class);

            // 这里表示可能包含自定义的菜单或者指令菜单。
            if (operationMenuResult != null) {
                List<MessageOperationMenu> menus = operationMenuResult.getMessageOperationMenuList();
                if (menus != null && !menus.isEmpty()) {
                    menus = filterMenusByInDetail(menus);
                    if (menus.isEmpty()) {
                        menus = operationMenuResult.getMessageOperationMenuList();
                    }
                    // 需要根据func，返回的菜单信息进行填充，然后多选去掉也清除掉。
                    MultiValueMap<Integer, MessageOperationMenu> funcMap = new MultiValueMap<>();
                    if (mMultiMenuList == null) {
                        mMultiMenuList = new ArrayList<>();
                    } else {
                        mMultiMenuList.clear();
                    }
                    for (MessageOperationMenu menu : menus) {
                        if (menu != null) {
                            if (TextUtils.isEmpty(menu.getInstructId()) &&
                                    (menu.getMultiSelect() == 1 || (menu.getFunc() == -17 &&
                                            isShowBottomTopic(uiMessage, chatTarget)))) {
                                mMultiMenuList.add(menu);
                            }

                            // For messageType 3, func -2 is left out of the map, so that menu is
                            // removed from the result below.
                            if (!(uiMessage.messageType == 3 &&
                                    menu.getFunc() == -2)) {
                                funcMap.put(menu.getFunc(), menu);
                            }
                        }
                    }
                    Iterator<MessageOperationMenu> it = result.iterator();
                    boolean isHasNewVersionCancelOptions = false;
                    // 删除funcMap中不存在的菜单。
                    while (it.hasNext()) {
                        MessageOperationMenu menu = it.next();
                        // The -20 check runs even for a menu that was just removed, so a -20 entry
                        // in the result counts whether or not the server lists it.
                        if (menu != null && !funcMap.containsKey(menu.getFunc())) {
                            it.remove();
                        }
                        if (menu != null && menu.getFunc() == -20) {
                            isHasNewVersionCancelOptions = true;
                        }
                    }
                    // 如果当前没有新版本的取消菜单，就从funcMap中移除它
                    if (!isHasNewVersionCancelOptions) {
                        funcMap.remove(Integer.valueOf(-20));
                    }
                    updataMenuDetial(result, funcMap);
                    handleCustomOperationMenu(result, menus, uiMessage, chatTarget, oldChatTarget, null);
                }
            }
            if (isShareAndOperateUpdate()) {
                // groupInfo is passed as null here, so the joined tag "6" never appears when
                // groupDetail is matched on this path.
                dealWithResultList(result, uiMessage, chatTarget, null);
            }
            Collections.sort(result);
        }
    }
    /**
     * Messages that were never sent (empty id) or that failed return false, as do messageType 3
     * and 25 and file-assistant chats. Otherwise merge-forward must be available and canShowTopic
     * must hold.
     */
    public static boolean isShowBottomTopic(UIMessage message, ChatTarget target) {
        boolean isSyncOper = TextUtils.isEmpty(message.id) || message.status.isFailed();
        return !isSyncOper && ChatInfoUtils.isHasMergeForward() && message.messageType != 3 && canShowTopic() && !target.isEteamsFileAssistant() && message.messageType != 25;
    }

    public static boolean canShowTopic() {
        // All four chat-info switches must be on: topic, open, enabled and create.
        return ChatInfoUtils.isGroupInfoTopic() && ChatInfoUtils.isChatInfoOpen() && ChatInfoUtils.isGroupInfoEnable() && ChatInfoUtils.isGroupInfoCreate();
    }


    /**
     * Follows the messages and handles the result on the main thread. Result code 1001 with
     * sensitive words depends on the supervise type. "weak" asks for confirmation and then calls
     * again with status 1. "strong" only shows the words. Any other type shows nothing. Any other
     * unsuccessful result shows the failure toast.
     */
    public static void addMsgWatch(ChatTarget chatTarget, List<UIMessage> uiMessages, int status) {
        MessageManager.getInstance().addMsgWatch(chatTarget, uiMessages, status)
                .compose(RxThreadUtils.singleToMain())
                .subscribe(new BaseSingleObservable<AddWatchResult>(ActivityUtils.getTopActivity(), "") {

                    @Override
                    public void onSuccessful(AddWatchResult resultBean) {
                        if (resultBean.isSuccess()) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("87156", "关注成功"));
                        } else if (resultBean.getCode() == 1001 && resultBean.getData() != null && resultBean.getData().getData() != null && !TextUtils.isEmpty(resultBean.getData().getData().getSensitiveWords())) {
                            if ("weak".equals(resultBean.getData().getSuperviseType())) {
                                SensitiveUtils.weakControlDialog((FragmentActivity) ActivityUtils.getTopActivity(), resultBean.getData().getData().getSensitiveWords(), new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        addMsgWatch(chatTarget, uiMessages, 1);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else if ("strong".equals(resultBean.getData().getSuperviseType())) {
                                SensitiveUtils.showSensitiveToast(resultBean.getData().getData().getSensitiveWords());
                            }
                        } else
                            AppToast.toastShort(LanguageUtil.getTextFromId("87157", "关注失败"));
                        Log.d("EmOkHttp", "onResponse ");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("87157", "关注失败"));
                    }
                });
    }


    /**
     * Adds the message's expression image to the sticker collection by using its source as the
     * item's fileId.
     */
    public static void addExpressionMessage(UIMessage uiMessage) {
        ExpressionDatas.ExpressionItem item = new ExpressionDatas.ExpressionItem();
        item.fileId = uiMessage.expImg.src;
        StickerManager.getInstance().addExpressionDatas(Collections.singletonList(item), false);
    }


    /**
     * Runs on the cached thread pool. It writes translation_str into the video value of the first
     * data item, serializes the whole Msg to JSON and sends it as an edit request, so that the
     * recognized text travels with the message. The cast assumes that the first data item is a
     * MsgDataValue.
     */
    public static void EditMsgVoiceContent(UIMessage message, final ChatTarget chatTarget) {
        ThreadUtils.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                String text = message.translation_str;
                Msg msg = message.message.getMsgO();
                ((MsgDataValue) msg.getDt().get(0)).getVideo().setV(text);
                String content = GsonUtil.toJson(msg);
                WeaverIMClient.getInstance().EditMsgRequest(message, null, chatTarget, content, content, 3001, null, 2);
            }
        });
    }

    public static boolean isShareAndOperateUpdate() {
        // True only when the helper holds message info whose chat info has a non-empty msgTypes
        // list. Other code uses this to switch on the newer menu filtering and the type-25
        // handling.
        if (CommonRequestHelper.getHelper() != null && CommonRequestHelper.getHelper().getMsgInfoData() != null) {
            GetMsgInfo getMsgInfo = CommonRequestHelper.getHelper().getMsgInfoData();
            if (getMsgInfo.getChatInfo() != null && getMsgInfo.getChatInfo().getMsgTypes() != null && getMsgInfo.getChatInfo().getMsgTypes().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a quick topic group whose only member is the logged-in user. The group's extension
     * data comes from the message and its name from obtainTopicGroupName.
     */
    public static void messageTranformToTopicForChatRecord(final UIMessage message, final ChatTarget chatTarget) {
        ArrayList<User> tmp = new ArrayList<>();
        String cid = LoginClient.getLoginCid();
        String uid = LoginClient.getLoginUid();
        User user = new User(cid, uid);
        tmp.add(user);
        OpenIntentUtility.createQuickTopicGroup(ActivityUtils.getTopActivity(), tmp, MessageManager.buildCreateGroupExt(message, chatTarget), obtainTopicGroupName(message), new CommonCallBack() {
            @Override
            public void onCallBack(String gid, String cid, int code) {
                // A gid of "0" or the sensitive-cancel error code means no group was created. Any
                // other value triggers the forward and records the topic group on the message.
                if (!"0".equals(gid) && !(ErrorMsg.SENSITIVE_CANCEL.getErrorCode() + "").equals(gid)) {
                    if (message != null && chatTarget != null) {
                        forwardMessage2TopicGroup(message, gid, chatTarget);
                        message.setRelTopicGroups(gid);
                    }
                }
            }
        });
    }

    /**
     * Only message types 1 and 24 supply their content as the group name. Every other type, and a
     * null message, yields null.
     */
    public static String obtainTopicGroupName(UIMessage message) {
        if (message != null) {
            if (message.messageType == 1 || message.messageType == 24) {
                return message.content;
            }
        }
        return null;
    }

    /**
     * Posts the message content for translation, with the current language as both source and
     * target. Code 200 with status 1 stores the text, sets the state to 1 and saves it to the
     * local translate table. Any other status sets -1 and toasts the server's errormsg. A non-200
     * code or a network error sets -1 silently. Every one of these paths reports true to
     * operationBack. A 200 response without data returns without a callback or a state change.
     */
    public static void source2targetLang(final UIMessage uiMessage, final boolean isGroup, final ChatTarget chatTarget, final ChatRecordLongMenuOperationBack operationBack) {
        try {
            JSONObject object = new JSONObject();
            object.putOpt("content", uiMessage.content);
            object.putOpt("sourceLanguageId", Language.currentLanguageID(ActivityUtils.getTopActivity()));
            object.putOpt("targetLanguageId", Language.currentLanguageID(ActivityUtils.getTopActivity()));
            object.putOpt("tenant_key", LoginClient.getTenantKey());
            EmOkHttp.postJson().url(NewAPIConst.source2targetLang)
                    .content(object.toString())
                    .build()
                    .enqueue(new JSONCallback() {
                        @Override
                        public void onResponse(JSONObject response, int id) {
                            int code = response.optInt("code");
                            if (code == 200) {
                                JSONObject data = response.optJSONObject("data");
                                if (data == null) {
                                    return;
                                }
                                int status = data.optInt("status");
                                if (status == 1) {
                                    String txt = data.optString("trans");
                                    uiMessage.translation_str = txt;
                                    IMTranslateDao dao = IMTranslateDao.getInstance(ActivityUtils.getTopActivity());
                                    uiMessage.translation_state = 1;

                                    if (operationBack != null) {
                                        operationBack.onCallback(true);
                                    }
                                    // Records are keyed by the group id for group chats and by the
                                    // peer uid otherwise.
                                    dao.asyncInsertUsageRecord(uiMessage.id, uiMessage.translation_str, isGroup ? "" + chatTarget.getGroupId() : chatTarget.getUid(), true, isGroup);
                                } else {
                                    uiMessage.translation_state = -1;
                                    if (operationBack != null) {
                                        operationBack.onCallback(true);
                                    }
                                    String errorMsg = data.optString("errormsg");
                                    AppToast.toastShort(errorMsg);
                                }
                            } else {
                                uiMessage.translation_state = -1;
                                if (operationBack != null) {
                                    operationBack.onCallback(true);
                                }
                            }
                        }

                        @Override
                        public void onError(NetException e) {
                            uiMessage.translation_state = -1;
                            if (operationBack != null) {
                                operationBack.onCallback(true);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the content and, when a sender exists, whether the logged-in user sent it. A null
     * sender leaves fromMe at its default.
     */
    public static AdjacentTxt addAdjacentTxtJsonObjectToArray(UIMessage uiMessage) {
        if (uiMessage == null) {
            return null;
        }
        AdjacentTxt mAdjacentTxt = new AdjacentTxt();
        mAdjacentTxt.setText(uiMessage.content);
        if (uiMessage.sender != null) {
            mAdjacentTxt.setFromMe(uiMessage.sender.isLoginUser());
        }
        return mAdjacentTxt;
    }


    /**
     * Sends the message with a JSON list holding its single adjacent-text entry. On success it
     * opens the add-question page whatever the FaqData contains. On error it toasts the
     * throwable's message when one exists.
     */
    public static void addFaq(final UIMessage uiMessage, final ChatTarget chatTarget) {
        if (uiMessage != null) {
            try {
                List<AdjacentTxt> faqHistoryHttpBeans = new ArrayList<>();
                AdjacentTxt bean = addAdjacentTxtJsonObjectToArray(uiMessage);
                if (bean != null) {
                    faqHistoryHttpBeans.add(0, bean);
                }
                final String adjacentTxt = GsonUtils.toJson(faqHistoryHttpBeans);
                WeaverIMClient.getInstance().getXiaoeFaq(uiMessage.id, uiMessage.time, uiMessage.content, uiMessage.sender, adjacentTxt, chatTarget, 2)
                        .subscribe(new Consumer<FaqData>() {
                            @Override
                            public void accept(FaqData faqData) throws Exception {
                                getXiaoeQuestionAddLink(uiMessage);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (!TextUtils.isEmpty(throwable.getMessage())) {
                                    AppToast.toastShort(throwable.getMessage());
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds {"linkType":1,"param":{...}}. msgId and msgKey both carry the message id, and
     * question and answer both carry the content, or "" when the content is null. A non-empty link
     * opens in a web view fragment.
     */
    public static void getXiaoeQuestionAddLink(UIMessage uiMessage) {
        try {
            JSONObject object = new JSONObject();
            object.put("linkType", 1);
            JSONObject msgObject = new JSONObject();
            msgObject.put("msgId", uiMessage.id);
            msgObject.put("msgKey", uiMessage.id);
            msgObject.put("message", uiMessage.content);
            msgObject.put("userName", SharedPreferencesUtil.getLoginName());
            msgObject.put("question", uiMessage.content != null ? uiMessage.content : "");
            msgObject.put("answer", uiMessage.content != null ? uiMessage.content : "");
            msgObject.put("userId", SharedPreferencesUtil.getLoginUid());
            object.put("param", msgObject);
            WeaverIMClient.getInstance().getLink(object).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    if (!TextUtils.isEmpty(s)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", LanguageUtil.getTextFromId("174057", "添加问答"));
                        bundle.putString("url", s);
                        AppLandModeManager.getInstance().startWebViewFragment(ActivityUtils.getTopActivity(), bundle);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showMessage(String msg) {
        // Only an empty message while offline is replaced with the no-network text. Otherwise msg
        // is shown as given.
        if (TextUtils.isEmpty(msg) && !NetworkUtils.isConnected(ActivityUtils.getTopActivity())) {
            msg = LanguageUtil.getTextFromId("92512", "网络没有连接，请稍后再试！");
        }
        AppToast.toastShort(msg);
    }


    /**
     * Fetches the deal-later configuration behind a progress dialog and hands it to
     * showDealLaterDialog. A failure closes the dialog and shows the failure toast.
     */
    public static void reqDealLaterData(UIMessage message, ChatTarget chatTarget) {
        ProgressDialogManager mProgressDialogManager = new ProgressDialogManager(ActivityUtils.getTopActivity());
        mProgressDialogManager.showProgressDialog("");
        DealLaterManager.reqDealLaterConfigDatas().subscribe(new Consumer<DealLaterConfig>() {
            @Override
            public void accept(DealLaterConfig dealLaterConfig) throws Exception {
                if (mProgressDialogManager != null)
                    mProgressDialogManager.dismissProgressDialog();
                showDealLaterDialog(dealLaterConfig, message, chatTarget);
            }
        }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mProgressDialogManager != null)
                            mProgressDialogManager.dismissProgressDialog();
                        AppToast.toastShort(LanguageUtil.getTextFromId("86131", "操作失败"));
                    }
                }
        );
    }

    /**
     * 当消息在稍后处理的时候需要弹窗
     */

    public static void showDealLaterDialog(final DealLaterConfig dealLaterConfig, final UIMessage uiMessage, final ChatTarget chatTarget) {
        // Auto-reply type 2 matches the "不再询问" option built below, so the dialog is skipped and
        // the item is added with the stored settings.
        if (dealLaterConfig.autoReplyType == 2) {
            operationDealLater(dealLaterConfig, null, null, uiMessage, false, null, chatTarget);
        } else {
            final AutoReplyDialog autoReplyDialog;
            List<AutoStatus> iniAutoStatuss = new ArrayList<>();

            AutoStatus autoStatus1 = new AutoStatus();
            autoStatus1.auto_name = LanguageUtil.getTextFromId("116650", "每次询问");
            autoStatus1.auto_type = 1;
            iniAutoStatuss.add(autoStatus1);
            AutoStatus autoStatus2 = new AutoStatus();
            autoStatus2.auto_name = LanguageUtil.getTextFromId("144989", "不再询问");
            autoStatus2.auto_type = 2;
            iniAutoStatuss.add(autoStatus2);
            // The options are ordered as type 1 (ask each time) and type 2 (don't ask again).
            // setAutoStatusViews preselects from the config's enable flag, reply content and type.
            autoReplyDialog = new AutoReplyDialog(ActivityUtils.getTopActivity(), iniAutoStatuss).builder();
            autoReplyDialog.setCancelable(true);
            autoReplyDialog.setDialogContent(null);
            autoReplyDialog.setDialogTitle(LanguageUtil.getTextFromId("139976", "稍后处理"));
            autoReplyDialog.setAutoStatusViews(dealLaterConfig.autoReplyEnable == 1, dealLaterConfig.quickReplyContent, dealLaterConfig.autoReplyType);
            autoReplyDialog.setSureButton(LanguageUtil.getTextFromId("40060", "确定"), new AutoReplyDialog.onDialogClickListener() {
                @Override
                public void onSureClick(View v, boolean isCheck, AutoStatus autoStatus, String content) {
                    // Confirming passes the dialog itself on to operationDealLater, which closes
                    // it after the add completes or fails, and which saves the user's choices
                    // instead of the config values.
                    operationDealLater(dealLaterConfig, autoReplyDialog, autoStatus, uiMessage, isCheck, content, chatTarget);

                }
            });
            autoReplyDialog.setCancelButton(LanguageUtil.getTextFromId("40290", "取消"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            autoReplyDialog.setAutoReplyEdit(new AutoReplyDialog.onAutoReplyEditClickListener() {
                @Override
                public void onReplyEditClick(View v) {
                    OfflineAppHelper.openWebView(ActivityUtils.getTopActivity(), NewAPIConst.COMMON_WORDS_URL);
                }
            });
            //获取常用语回调
            CommandMessageDispatchUtils.getDefault().registerStringCallBackSingle(new StringMesssageCallBack() {
                @Override
                public void getCommonMessage(String commonWord) {
                    if (!TextUtils.isEmpty(commonWord))
                        autoReplyDialog.setAutoReplyContent(commonWord);
                }
            });
            autoReplyDialog.show();
        }
    }

    /**
     * Converts a voice message to text. A state of -1 first becomes 0. If the message data already
     * carries recognized text and the state is not 1, that text is applied at once, marked read
     * and stored. With no stored text the voice file is downloaded and queued for xft; a download
     * error sets state 2. Stored text with state already 1 leads to no further work.
     */
    public static void voiceToText(final UIMessage uiMessage, final ChatTarget chatTarget) {
        if (!uiMessage.sender.isLoginUser() && uiMessage.translation_state == -1) {
            uiMessage.translation_state = 0;

            setVoiceToTextView(uiMessage);
        } else if (uiMessage.translation_state == -1) {
            uiMessage.translation_state = 0;
            setVoiceToTextView(uiMessage);
        }
        String voiceStr = null;
        try {
            // Any failure while reaching the first data item's video value leaves voiceStr null,
            // which sends the flow to the download branch.
            voiceStr = ((MsgDataValue) uiMessage.message.getMsgO().getDt().get(0)).getVideo().getV();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(voiceStr) && uiMessage.translation_state != 1) {
            uiMessage.translation_str = voiceStr;
            uiMessage.translation_state = 1;
            uiMessage.voiceRed = true;
            markVoiceMsgRead(uiMessage, chatTarget);


            IMTranslateDao dao = IMTranslateDao.getInstance(ActivityUtils.getTopActivity());
            dao.asyncInsertUsageRecord(uiMessage.id, voiceStr, isGroup(chatTarget) ? "" + chatTarget.getGroupId() : chatTarget.getUid(), true, isGroup(chatTarget));
            setVoiceToTextView(uiMessage);
        } else {
            if (TextUtils.isEmpty(voiceStr)) {
                // The file is fetched from downloadAPI followed by the file id and saved under the
                // file id in the app's voice directory.
                EmOkHttp.get().url(NewAPIConst.downloadAPI + uiMessage.fileId).build().enqueue(new FileCallBack(AppUtils.getVoiceDirectory(), uiMessage.fileId) {

                    @Override
                    public void onResponse(File response, int id) {
                        Uri mUri = Uri.parse("file://" + response.getPath());
                        if (uiMessage != null) {
                            uiMessage.file = mUri.getPath();
                            // A path that is already queued is not replaced, so the message object
                            // registered first receives the result.
                            if (!voiceMap.containsKey(uiMessage.file)) {
                                voiceMap.put(uiMessage.file, uiMessage);
                            }
                            if (voiceMap.size() > 0) {
                                // Starts recognition only when no chain is running. Otherwise the
                                // path waits in voiceMap until the current chain reaches it.
                                if (!isRuning) {
                                    isRuning = true;
                                    xft(uiMessage.file, chatTarget);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        uiMessage.translation_state = 2;
                        setVoiceToTextView(uiMessage);
                    }
                });
            }
        }
    }

    public static void setVoiceToTextView(UIMessage uiMessage) {

    }

    /**
     * Recognizes one file and, on completion, continues with the next queued path. States 1 and 3
     * count as success, with 3 storing the placeholder text, and only state 1 sends the edit to
     * other clients. State 2 marks failure and shows a toast. Any other state only advances the
     * queue.
     */
    public synchronized static void xft(String path, final ChatTarget chatTarget) {
        VoiceToTextUtils.getInstance().init(ActivityUtils.getTopActivity()).startListening(path, new VoiceToTextUtils.VoiceToTextCallBack() {
            @Override
            public void onResult(String s) {

            }

            @Override
            public void onCompelte(String path, String voiceStr, int state) {

                UIMessage uiMessage = voiceMap.get(path);
                if (uiMessage != null) {
                    if (state == 1 || state == 3) {
                        // 3是没有内容
                        if (state == 3) {
                            uiMessage.translation_str = LanguageUtil.getTextFromId("230129", "「无内容」");
                        } else {
                            uiMessage.translation_str = voiceStr;
                        }
                        uiMessage.translation_state = 1;
                        uiMessage.voiceRed = true;
                        setVoiceToTextView(uiMessage);
                        markVoiceMsgRead(uiMessage, chatTarget);
                        if (state == 1) {
                            //发送editmsg通知移动端
                            EditMsgVoiceContent(uiMessage, chatTarget);
                        }
                        //入库
                        IMTranslateDao dao = IMTranslateDao.getInstance(ActivityUtils.getTopActivity());
                        dao.asyncInsertUsageRecord(uiMessage.id, uiMessage.translation_str, isGroup(chatTarget) ? "" + chatTarget.getGroupId() : chatTarget.getUid(), true, isGroup(chatTarget));
                    } else if (state == 2) {
                        uiMessage.translation_state = 2;
                        uiMessage.voiceRed = false;
                        setVoiceToTextView(uiMessage);
                        AppToast.toastShort(LanguageUtil.getTextFromId("182663", "转换失败或没有识别到内容"));
                    }
                }
                // Removes the finished path and picks the first remaining key as the next one.
                // HashMap iteration order is unspecified, so the files are not processed in
                // arrival order.
                Iterator<String> it = voiceMap.keySet().iterator();
                String newPath = null;
                boolean isFirst = true;
                while (it.hasNext()) {
                    String pathTmp = it.next();
                    if (pathTmp.equals(path)) {
                        it.remove();
                    } else {
                        if (isFirst) {
                            newPath = pathTmp;
                            isFirst = false;
                        }
                    }
                }
                // Recurses on the next path while entries remain. Otherwise the queue is cleared
                // and isRuning is reset so that a later download can start a new chain.
                if (voiceMap.size() > 0 && !TextUtils.isEmpty(newPath)) {
                    xft(newPath, chatTarget);
                } else {
                    isRuning = false;
                    voiceMap.clear();
                }
            }
        });

    }


    public static boolean isGroup(ChatTarget chatTarget) {
        // Null gives false.
        return chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP;
    }


    /**
     * 通过网络数据的关键字去匹配网络数据。
     */
    public static void matchMessageOperationToNet(List<MessageOperationMenu> result, UIMessage uiMessage) {
        // Removes every menu whose func is missing from the cached server map, except func 1 and
        // -101, and then copies the server fields. When no cache exists, the list is left
        // untouched. Unlike matchMessageOperationList, this method adds no custom menus and does
        // not sort.
        if (result != null && uiMessage != null) {
            MultiValueMap<Integer, MessageOperationMenu> funcGroupMap = getCacheFuncMap(uiMessage);
            if (funcGroupMap != null) {
                Iterator<MessageOperationMenu> it = result.iterator();
                while (it.hasNext()) {
                    MessageOperationMenu menu = it.next();
                    int func = menu.getFunc();
                    if (func != 1 && menu != null && !funcGroupMap.containsKey(func) && func != -101) {
                        it.remove();
                    }
                }
                updataMenuDetial(result, funcGroupMap);
            }
        }
    }

    /**
     * Groups the cached server menus by func. Null entries are skipped, and func -2 is skipped for
     * messageType 3. It returns null when no cache exists or the cached list is empty. uiMessage
     * must not be null.
     */
    public static MultiValueMap<Integer, MessageOperationMenu> getCacheFuncMap(UIMessage uiMessage) {
        MessageOperationMenuResult operationMenuResult = CacheAPI.getSyn(MessageOperationMenuResult.class);
        if (operationMenuResult != null) {
            List<MessageOperationMenu> netData = operationMenuResult.getMessageOperationMenuList();
            if (netData != null && !netData.isEmpty()) {
                MultiValueMap<Integer, MessageOperationMenu> funcMap = new MultiValueMap<>();
                for (MessageOperationMenu operationMenu : netData) {
                    if (operationMenu == null || (uiMessage.messageType == 3 && operationMenu.getFunc() == -2)) {
                        continue;
                    }
                    funcMap.put(operationMenu.getFunc(), operationMenu);
                }
                return funcMap;
            }
        }
        return null;
    }


    public static void markVoiceMsgRead(final UIMessage message, final ChatTarget chatTarget) {
        // Success sets voiceRed to true and refreshes the view. An error sets it to false.
        WeaverIMClient.getInstance().MarkVoiceRequest(message, chatTarget, new Callback() {
            @Override
            public void onSuccess() {
                message.voiceRed = true;
                setVoiceToTextView(message);
            }

            @Override
            public void onError(ErrorMsg msg) {
                message.voiceRed = false;
            }
        });
    }

    /**
     * 将单条或多条消息转发到话题群
     *
     * @param chatTarget 原消息目标群组
     */
    public static void forwardMessage2TopicGroup(UIMessage message, final String gid, final ChatTarget chatTarget) {
        if (message != null) {
            // Long.parseLong throws on a non-numeric gid before any request is made.
            final ChatTarget targetChatTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(gid), 16);
            MessageManager.getInstance().forwardMessage(1, Collections.singletonList(targetChatTarget), chatTarget, Collections.singletonList(message))
                    .compose(RxThreadUtils.observableToMain())
                    .subscribe(new BaseObserver<List<ForwardMessageResult>>() {
                        @Override
                        public void onSuccess(List<ForwardMessageResult> forwardMessageResults) {
                            // A null or empty result list does nothing at all: no toast, no
                            // refresh and no navigation.
                            if (forwardMessageResults != null && !forwardMessageResults.isEmpty()) {
                                // The success toast appears only when no non-null result reports
                                // failure. The refresh and navigation happen either way.
                                boolean isForwardSuccess = true;
                                for (ForwardMessageResult r : forwardMessageResults) {
                                    if (r != null && !r.isSuccess()) {
                                        isForwardSuccess = false;
                                        break;
                                    }
                                }
                                if (isForwardSuccess) {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("72979", "已发送"));
                                }
                                WeaverIM.broadcastRefreshMessageList(ActivityUtils.getTopActivity(), new ArrayList<ChatTarget>(Collections.singleton(targetChatTarget)));
                                WeaverIM.broadcastRefreshConversationList(ActivityUtils.getTopActivity());
                                // Waits 300 ms after the refresh broadcasts before opening the
                                // topic group's conversation.
                                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        WeaverIM.startConversation(ActivityUtils.getTopActivity(), ChatTarget.getGroupMsgTarget(Long.parseLong(gid), 16));
                                    }
                                }, 300);
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            WeaverIM.broadcastRefreshMessageList(ActivityUtils.getTopActivity(), new ArrayList<ChatTarget>(Collections.singleton(targetChatTarget)));
                            WeaverIM.broadcastRefreshConversationList(ActivityUtils.getTopActivity());
                            //转发失败时也进入到话题群
                            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WeaverIM.startConversation(ActivityUtils.getTopActivity(), ChatTarget.getGroupMsgTarget(Long.parseLong(gid), 16));
                                }
                            }, 300);
                        }
                    });
        }
    }

    public static boolean isSingleChatSendPermission(ChatTarget chatTarget) {
        // Returns true for null targets, helper and file-assistant chats, and users with no cached
        // detail. Only a cached UserInfo can deny send permission.
        if (chatTarget != null && !chatTarget.isEteamsHelper() && !chatTarget.isEteamsFileAssistant()) {
            UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
            if (userInfo != null) {
                return userInfo.hasSendPermission();
            }
        }
        return true;
    }


    public static boolean isEndTopicStatus(GroupInfo mGroupInfo) {
        // 判断话题群是否结束
        return mGroupInfo != null && mGroupInfo.isTopicGroup() && mGroupInfo.ext != null && 2 == mGroupInfo.ext.status;
    }

    /**
     * 是否支持协同文档（主要用于判断聊天消息中点击文档卡片进行的操作）
     */
    public static boolean isSuportCollaborativeDocument(ChatTarget chatTarget) {
        // Each helper returns false for null, so a null chat counts as supported. Assistant,
        // external single, outside-group, file-assistant and helper chats are excluded.
        return !isAssistantGroup(chatTarget) && !isExternalUser(chatTarget) && !isOutGroup(chatTarget)
                && (chatTarget == null || !chatTarget.isEteamsFileAssistant()) && (chatTarget == null || !chatTarget.isEteamsHelper());
    }

    /**
     * 判断是否为外部单聊
     */
    public static boolean isExternalUser(ChatTarget chatTarget) {
        // A private or secret private chat is external when its cid differs from the logged-in
        // user's cid.
        return chatTarget != null && (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) &&
                !TextUtils.equals(chatTarget.getCid(), LoginClient.getLoginCid());
    }

    public static boolean isOutGroup(ChatTarget chatTarget) {
        return chatTarget != null && (chatTarget.isOutAndEntity() || chatTarget.isOutGroup() || chatTarget.isOutAndTopic());
    }


    public static boolean isMutilSelectType(ChatTarget targetId, UIMessage uiMessage, GroupInfo mGroupInfo, MessageOperationMenu item) {
        // 两个条件1：在多选处显示的都显示。不在多选处显示
        if (isGroupMessageOperationMenu(targetId, uiMessage, mGroupInfo, item) || isSingleMessageOperationMenu(targetId, uiMessage, item)) {
            if (item.getShowType() == 2 || item.getShowType() == 3) {
                return true;
            } else if (item.getShowType() == 0 && item.getMultiSelect() == 1) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLongSelectType(ChatTarget targetId, UIMessage uiMessage, GroupInfo mGroupInfo, MessageOperationMenu item) {
        // Uses the same applicability check as isMutilSelectType. Show types 0, 1 and 3 appear on
        // long press; type 2 does not.
        if (isGroupMessageOperationMenu(targetId, uiMessage, mGroupInfo, item) || isSingleMessageOperationMenu(targetId, uiMessage, item)) {
            if (item.getShowType() == 1 || item.getShowType() == 3) {
                return true;
            } else if (item.getShowType() == 0) {
                return true;
            }
        }
        return false;
    }

    public static List<MessageOperationMenu> filterMenusInChatWithUnInput(List<MessageOperationMenu> menuList, boolean isCanInput) {
        // When input is not allowed, an empty list is returned and the cached flag is left alone.
        List<MessageOperationMenu> menus = new ArrayList<>();

        if (isCanInput) {
            for (MessageOperationMenu menu : menuList) {
                if (menu == null) continue;
                // The func -21 menu is never returned. It only sets KEY_IS_SHOW_EMOJI_REPLY, which
                // becomes true when KEY_HAS_EMOJI_REPLY_FUNC is cached as true and the menu is
                // usable in chat. If no -21 menu is present, the flag keeps its previous value.
                if (menu.getFunc() == -21) {
                    if (AppCacheUtils.get("KEY_HAS_EMOJI_REPLY_FUNC", false)) {
                        if (menu.getUnInChat() == MessageOperationMenu.CAN_USER) {
                            AppCacheUtils.putBoolean("KEY_IS_SHOW_EMOJI_REPLY", true);
                        } else {
                            AppCacheUtils.putBoolean("KEY_IS_SHOW_EMOJI_REPLY", false);
                        }
                    } else {
                        AppCacheUtils.putBoolean("KEY_IS_SHOW_EMOJI_REPLY", false);
                    }
                } else {
                    // Every other menu is kept only when it is marked usable in chat.
                    if (menu.getUnInChat() == MessageOperationMenu.CAN_USER) {
                        menus.add(menu);
                    }
                }
            }
        }

        return menus;
    }

    /**
     * Unlike isRemoveOperateMenu, where an empty groupDetail or attr means no restriction, here an
     * empty list means the menu does not apply. A group menu needs chatAttr "3", a groupDetail
     * covering every chat tag and an attr that lists the message type.
     */
    public static boolean isGroupMessageOperationMenu(ChatTarget targetId, UIMessage uiMessage, GroupInfo mGroupInfo, MessageOperationMenu item) {
        // 如果是群组数据，那么需要满足群的类型和消息的类型
        if (targetId.getConversationType() == ConversationType.GROUP && "3".equals(item.getChatAttr())) {
            // 这里先要匹配是否是目标的group标签集合。然后再去label或消息类型
            List<String> groupDetail = item.getGroupDetail();
            if (groupDetail != null && !groupDetail.isEmpty()) {
                List<String> groupValue = getGroupValue(targetId, mGroupInfo);
                if (groupDetail.containsAll(groupValue)) {
                    String[] labelTypeArr = item.getAttr();
                    if (labelTypeArr != null && labelTypeArr.length > 0) {
                        ArrayList<String> labelType = new ArrayList<>();
                        for (int i = 0; i < labelTypeArr.length; i++) {
                            labelType.add(labelTypeArr[i]);
                        }
                        // 只要存在目标类型即可
                        if (labelType.contains(String.valueOf(uiMessage.messageType))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies outside group chats to any chatAttr other than "3". The menu's attr must list the
     * message type, so a null or empty attr gives false.
     */
    public static boolean isSingleMessageOperationMenu(ChatTarget targetId, UIMessage uiMessage, MessageOperationMenu item) {
        // 如果不是群组数据，那么需要满足消息的类型
        if (targetId.getConversationType() != ConversationType.GROUP && !"3".equals(item.getChatAttr())) {
            String[] labelTypeArr = item.getAttr();
            if (labelTypeArr != null && labelTypeArr.length > 0) {
                ArrayList<String> labelType = new ArrayList<>();
                for (int i = 0; i < labelTypeArr.length; i++) {
                    labelType.add(labelTypeArr[i]);
                }
                if (labelType.contains(String.valueOf(uiMessage.messageType))) {
                    return true;
                }
            }
        }
        return false;
    }
}
