package com.zalmevel.app.imlib.domain.mapper;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.callback.result.IdentityItem;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.db.SessionEntity;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.ChatDraft;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.FaqData;
import com.zalmevel.app.imlib.domain.MessageStatus;
import com.zalmevel.app.imlib.domain.RelTopicGroupModel;
import com.zalmevel.app.imlib.domain.SysInfo;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UIReplyMessage;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.EmojiReplyData;
import com.zalmevel.app.imlib.model.ExpImage;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.LinkInfo;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Converts between server sessions, stored rows and conversation list items, and merges an updated
 * item into a shown one.
 */
public class ConversationItemMapper {

    /**
     * The last draft time given out by transformSessionEntityList, or that call's start time if
     * there were no drafts. It is 0 before the first call.
     */
    private long draftCurrentTime;

    public long getDraftCurrentTime() {
        return draftCurrentTime;
    }


    /**
     * Maps server sessions to list items. A session whose mapping throws, or whose chatTarget is
     * null, is left out, so one bad session cannot drop the whole list.
     */
    public List<ConversationItem> transformImSessionList(List<IMSession> src, boolean checkRealPrivate) {
        List<ConversationItem> result = new ArrayList<>();
        // A null list throws here; an empty list gives an empty result.
        for (IMSession item : src) {
            try {
                ConversationItem conversationItem = transformImSession(item, checkRealPrivate);
                if (conversationItem.chatTarget != null) {
                    try {
                        // For these conversation types a cached user name replaces the server
                        // title. If the user is not cached, the server title is kept.
                        if (conversationItem.chatTarget.getConversationType() == ConversationType.PRIVATE
                                || conversationItem.chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE
                                || conversationItem.chatTarget.getConversationType() == ConversationType.HELPER) {
                            UserInfo userInfo = AppCache.getCachedUserDetail(
                                    conversationItem.chatTarget.getCid(),
                                    conversationItem.chatTarget.getUid()
                            );
                            if (userInfo != null) {
                                conversationItem.title = userInfo.getName();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result.add(conversationItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds one list item from a server session. Several steps below depend on chatTarget having
     * been set by the switch.
     */
    public ConversationItem transformImSession(IMSession session, boolean checkRealPrivate) {
        ConversationItem item = new ConversationItem();
        item.id = session.info.session_id;
        item.sessionType = session.info.session_type;
        item.extInfo = session.ext;
        switch (session.info.session_type) {
            case 1:
                item.chatTarget = ChatTarget.getSingleMsgTarget(session.info.fuser.getCid(), session.info.fuser.getUid());
                //如果是真实私信，判断最后一条消息是否为已读
                if (checkRealPrivate && item.chatTarget.isRealPrivate()) {
                    if (!item.chatTarget.isLoginUser()) {
                        try {
                            Msg msg = GsonUtil.getObject(session.info.title, Msg.class);
                            if (!TextUtils.isEmpty(msg.getType())) {
                                int msgType = NumberUtil.parseInt(msg.getType());
                                // Message types 10, 11 and 14 count as system messages and never
                                // carry a read status.
                                boolean isSysMessage = msgType == UIMessageType.TYPE_REVOKE
                                        || msgType == UIMessageType.TYPE_SHAKE
                                        || msgType == UIMessageType.TYPE_SESSION_INNER_NOTIFICATION;
                                // Read status is recorded only for a non-system last message sent
                                // by the login user. Otherwise latestMsgReadStatus is left unset.
                                if (!isSysMessage && msg.senderIsMe()) {
                                    item.latestMsgReadStatus = session.info.read_flag == 1;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2:
                String taskId = session.task_id;
                if ("0".equals(taskId)) {//默认任务ID的时候传 ""
                    taskId = "";
                }
                item.chatTarget = ChatTarget.getGroupMsgTarget(session.info.group_id, session.mask, taskId);
                // A group with secret flag 1 is marked secret and given the current default auth
                // token.
                if (session.info != null && 1 == session.info.secret) {
                    item.chatTarget.setSecretMode(true);
                    item.chatTarget.setSecretToken(WeaverIMClient.getDefaultAuthToken());
                }
                item.topic = session.info.topic;
                break;
            case 4:
                if (item.sysInfo == null) {
                    try {
                        UISysGroup sysGroup = ResourceCache.getSysGroup(session.info.group);
                        if (sysGroup == null) sysGroup = ResourceCache.getTempSysGroup(session.info.group);
                        if (sysGroup != null) {
                            SysInfo info = new SysInfo();
                            info.gtype = "" + sysGroup.type;
                            info.defmark = sysGroup.defmark;
                            info.mark = sysGroup.mark;
                            info.jumpAll = sysGroup.jumpAll;
                            info.typeIds = sysGroup.typesIds;
                            info.setNotDisturb(sysGroup.remind);
                            info.setSetTop(sysGroup.top);
                            info.setEnable(sysGroup.enable);
                            info.setAutoClear(sysGroup.clear);
                            info.ignore = sysGroup.ignore;
                            item.sysInfo = info;
                            // A top status of 2 pins a system group permanently; needTop is
                            // cleared and top is fixed at 2.
                            if (info.getTopStatus() == 2) {
                                item.needTop = false;   //系统组如果永远不需要置顶了赋值为false
                                item.top = 2;
                            }
                            if (info.getDisturbStatus() == 1) {
                                item.disturb = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                item.chatTarget = ChatTarget.getSystemTarget(session.info.group);
                break;

            case 3:
                item.chatTarget = ChatTarget.getSingleMsgTarget("3", "3");
                break;
            case 5:
                item.chatTarget = ChatTarget.getOtherTeamFolder();
                break;
            case 7:
                item.chatTarget = ChatTarget.getGroupMsgTarget(1, session.info.group_id);
                break;
            case 8:
                item.chatTarget = ChatTarget.getOtherTeamTarget(session.info.fuser.getCid(), session.info.fuser.getUid());
                break;
            case 9:
                item.chatTarget = ChatTarget.getSingleSecretMsgTarget(session.info.fuser.getCid(), session.info.fuser.getUid());
                item.chatTarget.setSecretMode(true);
                item.chatTarget.setSecretToken(WeaverIMClient.getDefaultAuthToken());
                break;
            default:
                // Unknown types are stored as -1010. The target is a single chat when cid and uid
                // are both non-empty, or a group when group_id is non-zero. Otherwise chatTarget
                // stays null.
                item.sessionType = -1010;
                if (!TextUtils.isEmpty(session.info.fuser.getCid()) && !TextUtils.isEmpty(session.info.fuser.getUid())) {
                    item.chatTarget = ChatTarget.getSingleMsgTarget(session.info.fuser.getCid(), session.info.fuser.getUid());
                } else if (session.info.group_id != 0) {
                    String taskId1 = session.task_id;
                    if ("0".equals(taskId1)) {//默认任务ID的时候传 ""
                        taskId1 = "";
                    }
                    item.chatTarget = ChatTarget.getGroupMsgTarget(session.info.group_id, session.mask, taskId1);
                }
                break;
        }
        item.title = session.title;
        item.subTitle = session.sub_title;
        if (session.info.remind_flag != 0) {
            item.remindType = session.info.remind_flag;
            // Only a non-zero remind_flag sets reminder data. A remind_msgid of "0" or empty is
            // stored as "".
            item.remindMsgId = (TextUtils.isEmpty(session.info.remind_msgid) || "0".equals(session.info.remind_msgid)) ? "" : session.info.remind_msgid;
        }

        /*更新服务端返回的，会话群中系统组可能需要永远置顶*/
        if (item.top != 2) {
            item.top = session.info.top_status;
        }
        // The L suffix keeps the multiplication in long. An update_tm of 1700 becomes 1,700,000.
        item.updateTime = session.info.update_tm * 1000L;
        item.unreadCount = session.info.unread_count;
        // Only these session types keep last_msgid; other types leave msgId unset.
        if (item.sessionType == 1 ||
                item.sessionType == 2 ||
                item.sessionType == 4 ||
                item.sessionType == -1010)
            item.msgId = session.info.last_msgid;

        /*初始化头像*/
        if (item.chatTarget.isOtherTeam()) {
            item.image = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_other_team);
        } else if (item.chatTarget.getConversationType() == ConversationType.HELPER) {
            try {
                // "0" is treated the same as an empty avatar.
                if (!TextUtils.isEmpty(session.avatar) && !"0".equals(session.avatar)) {
                    item.image = Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(session.avatar, null));
                } else {
                    // With no avatar, the helper icon path is built from the helper's cid and uid.
                    // Any exception falls back to the bundled helper icon.
                    item.image = Uri.parse(NewAPIConst.getPhotoUrl(String.format("/build/emicon/static/emmsg/agentIcon/im_robot_%1$s_%2$s.png", session.info.fuser.getCid(), session.info.fuser.getUid()), null));
                }
            } catch (Exception e) {
                e.printStackTrace();
                item.image = ResourcesUtils.resourceIdToUri(R.drawable.et_icon_helper);
            }
        } else if (TextUtils.isEmpty(session.avatar) || "0".equals(session.avatar)) {
            // Because && binds tighter than ||, the non-empty cid check applies only to type
            // -1010; types 9 and 1 look up the cached user whatever the cid is.
            if (item.sessionType == 9 || item.sessionType == 1 || item.sessionType == -1010 && !TextUtils.isEmpty(item.chatTarget.getCid())) {
                UserInfo userInfo = AppCache.getCachedUserDetail(item.chatTarget.getCid(), item.chatTarget.getUid());
                if (userInfo != null && userInfo.getAvatarInfo() != null) {
                    item.image = userInfo.getAvatarInfo().avatar;
                }
            }
        } else {
            try {
                if (item.sessionType == 9 || item.sessionType == 1) {
                    UserInfo userInfo = AppCache.getCachedUserDetail(item.chatTarget.getCid(), item.chatTarget.getUid());
                    if (userInfo != null) {
                        // If the user is not cached, the image stays null even though the session
                        // has an avatar.
                        item.image = Uri.parse(NewAPIConst.addParams(session.avatar, WeaverIMClient.getSysIdParam(userInfo.getSysId())));
                    }
                } else if (item.sessionType == 2) {
                    item.image = Uri.parse(NewAPIConst.addParams(session.avatar, WeaverIMClient.getGroupSysIdParam(session.mask)));
                } else {
                    item.image = Uri.parse(session.avatar);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs after the avatar steps, so type 3 always gets the consult icon whatever avatar
        // was resolved above.
        if (session.info.session_type == 3) {
            item.image = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_consult);
        }

        item.disturb = session.info.reminder == 0;  // 0 不提醒（静音） 1 提醒
        item.delta_flag = session.info.delta_flag;

        item.remark = session.remark;

        return item;
    }

    /**
     * Converts stored rows to items and assigns increasing draft times. A row whose conversion
     * throws is skipped.
     */
    public List<ConversationItem> transformSessionEntityList(List<SessionEntity> src) {
        List<ConversationItem> result = new ArrayList<>();
        // This sorts the caller's list in place, oldest updateTime first, with every zero
        // updateTime moved to the end. For example, [5, 0, 3] becomes [3, 5, 0], and two equal
        // times compare as equal.
        Collections.sort(src, new Comparator<SessionEntity>() {
            @Override public int compare(SessionEntity o1, SessionEntity o2) {
                if (o1.updateTime == o2.updateTime) {
                    return 0;
                } else if (o1.updateTime == 0) {
                    return 1;
                } else if (o2.updateTime == 0) {
                    return -1;
                }
                return o1.updateTime > o2.updateTime ? 1 : -1;
            }
        });
        //本地草稿箱的当前时间。 保证 draftTime 都是递增的.
        long currentTime = System.currentTimeMillis();
        // If no session has a non-empty draft, this start time is what getDraftCurrentTime reports
        // afterwards.
        draftCurrentTime = currentTime;
        for (int i = 0; i < src.size(); i++) {
            SessionEntity item = src.get(i);
            try {
                ConversationItem conversationItem = transformSessionEntity(item);
                if (conversationItem.draft != null && !TextUtils.isEmpty(conversationItem.draft.content)) {
                    // Draft times come from the sorted index, not from a count of drafts. With
                    // currentTime 1000, drafts at indexes 0 and 3 get 1000 and 1006, and the gaps
                    // keep every draft time distinct and increasing within one call.
                    conversationItem.draftTime = currentTime + i * 2;
                    draftCurrentTime = conversationItem.draftTime;
                }
                result.add(conversationItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Rebuilds a list item from a stored row. It is the reverse of transformConversationItem.
     */
    public ConversationItem transformSessionEntity(SessionEntity sessionEntity) {
        ConversationItem item = new ConversationItem();
        item.id = sessionEntity.id;
        item.sessionType = sessionEntity.sessionType;
        switch (sessionEntity.sessionType) {
            case 1:
                // -1 means the read status was never known. The field then stays null instead of
                // becoming false.
                if (sessionEntity.lastMsgReadStatus != -1) {
                    item.latestMsgReadStatus = sessionEntity.lastMsgReadStatus == 1;
                }
                item.chatTarget = ChatTarget.getSingleMsgTarget(sessionEntity.cid, sessionEntity.uid);
                break;
            case 2:
                item.chatTarget = ChatTarget.getGroupMsgTarget(sessionEntity.groupId, sessionEntity.groupMask, sessionEntity.entityId);
                break;
            case 4:
                if (item.sysInfo == null) {
                    try {
                        UISysGroup sysGroup = ResourceCache.getSysGroup(sessionEntity.sysGroupId);
                        if (sysGroup == null) sysGroup = ResourceCache.getTempSysGroup(sessionEntity.sysGroupId);
                        if (sysGroup != null) {
                            SysInfo info = new SysInfo();
                            info.gtype = "" + sysGroup.type;
                            info.typeIds = sysGroup.typesIds;
                            info.ignore = sysGroup.ignore;
                            info.defmark = sysGroup.defmark;
                            info.mark = sysGroup.mark;
                            info.jumpAll = sysGroup.jumpAll;
                            info.setAutoClear(sysGroup.clear);
                            info.setNotDisturb(sysGroup.remind);
                            info.setSetTop(sysGroup.top);
                            info.setEnable(sysGroup.enable);
                            item.sysInfo = info;
                            if (info.getTopStatus() == 2) {
                                item.needTop = false;   //系统组如果永远不需要置顶了赋值为false
                                item.top = 2;
                            }
                            if (info.getDisturbStatus() == 1) {
                                item.disturb = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                item.chatTarget = ChatTarget.getSystemTarget(sessionEntity.sysGroupId);
                break;
            case 5:
                item.chatTarget = ChatTarget.getOtherTeamFolder();
                break;
            case 7:
                item.chatTarget = ChatTarget.getGroupMsgTarget(1, sessionEntity.groupId);
                break;
            case 9:
                item.chatTarget = ChatTarget.getSingleSecretMsgTarget(sessionEntity.cid, sessionEntity.uid);
                item.chatTarget.setSecretMode(true);
                break;
            case 3:
                // Type 3 with cid and uid both "10000" maps to the helper target; any other type 3
                // is an ordinary single chat.
                if ("10000".equals(sessionEntity.cid) && "10000".equals(sessionEntity.uid)) {
                    item.chatTarget = ChatTarget.getHelperMsgTarget();
                } else {
                    item.chatTarget = ChatTarget.getSingleMsgTarget(sessionEntity.cid, sessionEntity.uid);
                }
                break;
            default:
                // Same fallback as transformImSession: an unknown type becomes -1010, and
                // chatTarget stays null when neither cid/uid nor groupId is set.
                item.sessionType = -1010;
                if (!TextUtils.isEmpty(sessionEntity.cid) && !TextUtils.isEmpty(sessionEntity.uid)) {
                    item.chatTarget = ChatTarget.getSingleMsgTarget(sessionEntity.cid, sessionEntity.uid);
                } else if (sessionEntity.groupId != 0) {
                    item.chatTarget = ChatTarget.getGroupMsgTarget(sessionEntity.groupId, sessionEntity.groupMask, sessionEntity.entityId);
                }
                break;
        }
        item.top = sessionEntity.top;
        item.unreadCount = sessionEntity.unreadCount;
        item.disturb = sessionEntity.disturb;

        item.remindMsgId = sessionEntity.remindMsgId;
        item.remindType = sessionEntity.remindType;

        item.title = sessionEntity.title;
        item.subTitle = sessionEntity.subTitle;

        item.updateTime = sessionEntity.updateTime;

        // imagePath is written as "" when there was no image, and that reads back as a null image.
        if (!TextUtils.isEmpty(sessionEntity.imagePath)) {
            item.image = Uri.parse(sessionEntity.imagePath);
        }

        // Only text starting with "{" is parsed as a ChatDraft. The empty string written by
        // transformConversationItem reads back as no draft.
        if (!TextUtils.isEmpty(sessionEntity.draft) && sessionEntity.draft.startsWith("{")) {
            item.draft = GsonUtil.getObject(sessionEntity.draft, ChatDraft.class);
        }
        if (!TextUtils.isEmpty(sessionEntity.draftReplyTarget)) {
            try {
                item.draftReplyTarget = GsonUtil.getObject(sessionEntity.draftReplyTarget, UIMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
                // If Gson cannot read the stored reply target, the fields are copied one by one
                // from the JSON. A missing key gets the org.json default: "" for strings, 0,
                // false, or NaN for doubles. If this also fails, draftReplyTarget stays null.
                try {
                    UIMessage target = new UIMessage();
                    JSONObject src = new JSONObject(sessionEntity.draftReplyTarget);
                    target.id = src.optString("id");
                    target.oid = src.optString("oid");
                    target.rel_total = src.optInt("rel_total");
                    target.is_sync_all = src.optBoolean("is_sync_all");
                    target.relTopicGroups = GsonUtil.getObjects(src.optString("relTopicGroups"), RelTopicGroupModel.class);
                    target.messageType = src.optInt("messageType");
                    target.message = GsonUtil.getObject(src.optString("message"), Message.class);
                    target.sender = GsonUtil.getObject(src.optString("sender"), UserInfo.class);
                    target.time = src.optLong("time");
                    target.anonymous = src.optBoolean("anonymous");
                    target.chatRecordTitle = src.optString("chatRecordTitle");
                    target.status = GsonUtil.getObject(src.optString("status"), MessageStatus.class);
                    target.imgWidth = src.optInt("imgWidth");
                    target.atLinkList = GsonUtil.getObjects(src.optString("atLinkList"), AtLink.class);
                    target.chatRecordList = GsonUtil.getObjects(src.optString("chatRecordList"), UIChatRecord.class);
                    target.avCallMsgType = src.optInt("avCallMsgType");
                    target.batchSendImageFlag = src.optBoolean("batchSendImageFlag");
                    target.bubbleColor = src.optInt("bubbleColor");
                    target.chatRecordId = src.optString("chatRecordId");
                    target.chatRecordTarget = GsonUtil.getObject(src.optString("chatRecordTarget"), ChatTarget.class);
                    target.chatRecordTitleOrigin = GsonUtil.getObject(src.optString("chatRecordTitleOrigin"), MsgTxt.class);
                    target.connected = src.optBoolean("connected");
                    target.content = src.optString("content");
                    target.coordType = src.optString("coordType");
                    target.duration = src.optLong("duration");
                    target.emojiReplyData = GsonUtil.getObject(src.optString("emojiReplyData"), EmojiReplyData.class);
                    target.entityIcon = GsonUtil.getObject(src.optString("entityIcon"), Uri.class);
                    target.entityId = src.optString("entityId");
                    target.entityImType = src.optLong("entityImType");
                    target.entityModuleName = src.optString("entityModuleName");
                    target.entityName = src.optString("entityName");
                    target.entityOpenType = src.optInt("entityOpenType");
                    target.entityType = src.optString("entityType");
                    target.expImg = GsonUtil.getObject(src.optString("expImg"), ExpImage.class);
                    target.extension = src.optString("extension");
                    target.extra = src.optString("extra");
                    target.faqData = GsonUtil.getObject(src.optString("faqData"), FaqData.class);
                    target.file = src.optString("file");
                    target.fileId = src.optString("fileId");
                    target.fileLength = src.optLong("fileLength");
                    target.fileType = src.optString("fileType");
                    target.identitys = GsonUtil.getObjects(src.optString("identitys"), IdentityItem.class);
                    target.imgHeight = src.optInt("imgHeight");
                    target.isCanPreview = src.optBoolean("isCanPreview");
                    target.isHasRelTopics = src.optInt("isHasRelTopics");
                    target.isHaveEmojiReply = src.optBoolean("isHaveEmojiReply");
                    target.isIdentityAt = src.optBoolean("isIdentityAt");
                    target.isReplyEmojiLoaded = src.optBoolean("isReplyEmojiLoaded");
                    target.isShowAddOneAfterTxt = src.optBoolean("isShowAddOneAfterTxt");
                    target.isShowAddOnQuickReplyView = src.optBoolean("isShowAddOnQuickReplyView");
                    target.latitude = src.optDouble("latitude");
                    target.linkInfo = GsonUtil.getObject(src.optString("linkInfo"), LinkInfo.class);
                    target.locationContent = src.optString("locationContent");
                    target.locationImg = GsonUtil.getObject(src.optString("locationImg"), Uri.class);
                    target.locationTitle = src.optString("locationTitle");
                    target.longitude = src.optDouble("longitude");
                    target.msgGroupSolitaireData = GsonUtil.getObject(src.optString("msgGroupSolitaireData"), MsgGroupSolitaireData.class);
                    target.msgShareData = GsonUtil.getObject(src.optString("msgShareData"), MsgShareData.class);
                    target.n_aid = src.optString("n_aid");
                    target.unreadCount = src.optInt("unreadCount");
                    target.oldId = src.optString("oldId");
                    target.reminder = src.optInt("reminder");
                    target.replyMessage = GsonUtil.getObject(src.optString("replyMessage"), UIReplyMessage.class);
                    target.showTime = src.optBoolean("showTime");
                    target.styleContent = src.optString("styleContent");
                    target.selectString = src.optString("selectString");
                    target.top = src.optInt("top");
                    target.textColor = src.optInt("textColor");
                    item.draftReplyTarget = target;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        item.draftReplyType = sessionEntity.draftReplyType;

        return item;
    }


    public List<SessionEntity> transformConversationItemList(List<ConversationItem> src) {
        List<SessionEntity> result = new ArrayList<>();
        for (ConversationItem item : src) {
            // transformConversationItem reads chatTarget without a null check, so items without a
            // target are skipped here. Items with sessionType 0 are skipped as well.
            if (item.chatTarget != null && item.sessionType != 0) {
                result.add(transformConversationItem(item));
            }
        }
        return result;
    }

    /**
     * {@link #transformSessionEntity(com.zalmevel.app.imlib.db.SessionEntity) }
     */
    public SessionEntity transformConversationItem(ConversationItem item) {
        SessionEntity sessionEntity = new SessionEntity();

        sessionEntity.id = item.id;
        sessionEntity.sessionType = item.sessionType;
        sessionEntity.cid = item.chatTarget.getCid();
        sessionEntity.uid = item.chatTarget.getUid();

        sessionEntity.groupId = item.chatTarget.getGroupId();
        sessionEntity.groupMask = item.chatTarget.getGroupMask();

        sessionEntity.sysGroupId = item.chatTarget.getSysGroupId();
        sessionEntity.entityId = item.chatTarget.getEntityId();

        sessionEntity.title = item.title;
        sessionEntity.subTitle = item.subTitle;

        sessionEntity.top = item.top;
        sessionEntity.unreadCount = item.unreadCount;
        sessionEntity.disturb = item.disturb;

        sessionEntity.remindMsgId = item.remindMsgId;
        sessionEntity.remindType = item.remindType;

        sessionEntity.updateTime = item.updateTime;

        sessionEntity.imagePath = item.image != null ? item.image.toString() : "";

        // A null draft is stored as "", and the reverse mapping reads that back as no draft.
        sessionEntity.draft = item.draft != null ? GsonUtil.toJson(item.draft) : "";

        if (item.draftReplyTarget != null) {
            sessionEntity.draftReplyTarget = GsonUtil.toJson(item.draftReplyTarget);
        }
        sessionEntity.draftReplyType = item.draftReplyType;

        // Null maps to -1, so transformSessionEntity can leave latestMsgReadStatus null again. Any
        // value other than -1 reads back as true only when it is 1.
        sessionEntity.lastMsgReadStatus = item.latestMsgReadStatus == null ? -1 : (item.latestMsgReadStatus ? 1 : 0);
        return sessionEntity;
    }

    /**
     * Merges newItem into oldItem and returns true only if one of the compared display fields
     * changed. oldItem must not be null. A null newItem leaves oldItem untouched and returns
     * false.
     */
    public boolean transformConversationItem(ConversationItem oldItem, ConversationItem newItem) {
        boolean result = false;
        if (newItem != null) {

            if (!Objects.equals(oldItem.title, newItem.title)) {
                result = true;
                oldItem.title = newItem.title;
            }
            if (!Objects.equals(oldItem.subTitle, newItem.subTitle)) {
                result = true;
                oldItem.subTitle = newItem.subTitle;
            }
            // A null new image never clears an existing one. Images are compared by their string
            // form, not by Uri identity.
            if (oldItem.image != null && newItem.image != null && !Objects.equals(oldItem.image.toString(), newItem.image.toString())) {
                result = true;
                oldItem.image = newItem.image;
            }
            if (oldItem.image == null && newItem.image != null) {
                result = true;
                oldItem.image = newItem.image;
            }
            if (oldItem.disturb != newItem.disturb) {
                result = true;
                oldItem.disturb = newItem.disturb;
            }

            if (oldItem.unreadCount != newItem.unreadCount) {
                result = true;
                oldItem.unreadCount = newItem.unreadCount;
            }
            if (oldItem.showUnreadPoint != newItem.showUnreadPoint) {
                result = true;
                oldItem.showUnreadPoint = newItem.showUnreadPoint;
            }
            if (oldItem.updateTime != newItem.updateTime) {
                result = true;
                oldItem.updateTime = newItem.updateTime;
            }
            if (oldItem.calcUnreadCount != newItem.calcUnreadCount) {
                result = true;
                oldItem.calcUnreadCount = newItem.calcUnreadCount;
            }
            if (oldItem.showTime != newItem.showTime) {
                result = true;
                oldItem.showTime = newItem.showTime;
            }
            if (oldItem.top != newItem.top) {
                result = true;
                oldItem.top = newItem.top;
            }
            if (oldItem.needTop != newItem.needTop) {
                result = true;
                oldItem.needTop = newItem.needTop;
            }
            if (oldItem.sortType != newItem.sortType) {
                result = true;
                oldItem.sortType = newItem.sortType;
            }
            // The fields below are always copied and never affect the returned flag.
            oldItem.draftReplyTarget = newItem.draftReplyTarget;
            oldItem.draft = newItem.draft;
            oldItem.chatTarget = newItem.chatTarget;
            oldItem.attendState = newItem.attendState;
            oldItem.draftReplyType = newItem.draftReplyType;
            oldItem.draftTime = newItem.draftTime;
            oldItem.extInfo = newItem.extInfo;
            oldItem.extra = newItem.extra;
            oldItem.id = newItem.id;
            oldItem.isCurrentTeam = newItem.isCurrentTeam;
            oldItem.latestMsgReadStatus = newItem.latestMsgReadStatus;
            oldItem.msgId = newItem.msgId;
            oldItem.remark = newItem.remark;
            oldItem.remindMsgId = newItem.remindMsgId;
            oldItem.sessionType = newItem.sessionType;
            oldItem.remindType = newItem.remindType;
            oldItem.showRightArrow = newItem.showRightArrow;
            oldItem.sysInfo = newItem.sysInfo;
            oldItem.topic = newItem.topic;
            oldItem.workCondition = newItem.workCondition;
            oldItem.setCustomizedItem(newItem.isCustomizedItem());
        }
        return result;
    }
}
