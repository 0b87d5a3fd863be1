/*
 * Builds the outgoing message structures for an IM client: each content kind becomes a Msg
 * payload, and the createMsg overloads wrap that payload in a Message envelope that adds sender,
 * recipient, kind, time and reply or quote data. createMsgObject switches on the MsgObject type
 * code and hands off to one private builder per kind. Most builders stamp the sender ids held in
 * this singleton and call WeaverIMClient.addSysId or addWeaOaId before storing one or more
 * MsgDataValue entries. Those sender fields are shared mutable state written by setSenderInfo or
 * resetSender, so they must be set before messages are built; until then the payloads carry null
 * ids. Further public helpers build withdraw notices as JSON, combined chat-record payloads,
 * entity payloads and reply or quote objects.
 */
package com.zalmevel.app.imlib.utils;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.NoticeFile;
import com.zalmevel.app.imlib.domain.NoticeModel;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Anonymous;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.CuUser;
import com.zalmevel.app.imlib.model.Dyp;
import com.zalmevel.app.imlib.model.EntityMsgTempVo;
import com.zalmevel.app.imlib.model.Etpl;
import com.zalmevel.app.imlib.model.FullRichTxt;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.LinkInfo;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgEntityUps;
import com.zalmevel.app.imlib.model.MsgFile;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgLc;
import com.zalmevel.app.imlib.model.MsgLocation;
import com.zalmevel.app.imlib.model.MsgMedia;
import com.zalmevel.app.imlib.model.MsgSource;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.MsgTxtV;
import com.zalmevel.app.imlib.model.MsgVideo;
import com.zalmevel.app.imlib.model.NoticeAno;
import com.zalmevel.app.imlib.model.OriginSender;
import com.zalmevel.app.imlib.model.RangeImg;
import com.zalmevel.app.imlib.model.RangeTxt;
import com.zalmevel.app.imlib.model.ReplyEx;
import com.zalmevel.app.imlib.model.Rmsg;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A util class to create different type message to send.
 * <p>
 * Different type messages have different message entities,
 * then you can get api-required {@link Msg} instance via
 * this class {@link MessageCreator#createMsg(UIMessage, ChatTarget, MsgObject)},
 * and wrap it up, finally to be a entire message structure to invoke api to send.
 * </p>
 *
 */

public class MessageCreator {
    /**
     * Shared Gson instance; in this class only createWithdrawMsg serializes with it.
     */
    private static final Gson sGson = new Gson();
    /**
     * Sender identity copied into most payloads. setSenderInfo and resetSender write it, and the
     * private createMsg also writes sName when it has to recover an empty name from the user
     * cache.
     */
    private String sCid;
    private String sUid;
    private String sName;
    /**
     * Character budget shared by all text entries of the deprecated combined preview. Example with
     * 150: a first text of 100 chars leaves 50, a following 60-char text is cut to 50 chars plus
     * "...", and the budget then drops to -10, which stops the loop.
     */
    public static final int COMBINE_MSG_RESTRICT_TXT_LENGTH = 150;
    /**
     * Maximum number of entries the deprecated createCombineMessages puts into its cb list.
     */
    public static final int COMBINE_MSG_RESTRICT_COUNT = 4;

    /**
     * Returns the one shared instance. The holder class loads on the first call, so the instance
     * is created lazily, and the class-loading rules make that creation thread-safe.
     */
    public static MessageCreator getInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static final MessageCreator sInstance = new MessageCreator();
    }

    /**
     * Sets the sender identity that later builders copy. An empty uid or customerId throws
     * IllegalArgumentException and leaves the previous values in place. The name may be empty, in
     * which case the private createMsg later tries the user cache.
     */
    public void setSenderInfo(String customerId, String uid, String name) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(customerId)) {
            throw new IllegalArgumentException("null params");
        }
        sCid = customerId;
        sUid = uid;
        sName = name;
    }

    /**
     * Switches the sender only when the cid or uid differs from the stored pair, and then reloads
     * the name from the user cache; with no cached entry the name becomes empty. Calling it again
     * with the same pair keeps the current name, even when that name is empty.
     */
    public void resetSender(String customerId, String uid) {
        if (!TextUtils.equals(sCid, customerId) || !TextUtils.equals(sUid, uid)) {
            sCid = customerId;
            sUid = uid;
            UserInfo sender = AppCache.getCachedUserDetail(sCid, sUid);
            sName = sender == null ? "" : sender.getName();
        }
    }

    /**
     * Resolves the name written into outgoing messages. For a group target with anonymity allowed,
     * the name of a cached anonymous profile replaces the real one. Otherwise, or when no profile
     * is cached, sName is returned, and it may be null or empty.
     */
    private String getSenderName(ChatTarget chatTarget, boolean unableAnonymous) {
        if (chatTarget.getConversationType() == ConversationType.GROUP && !unableAnonymous) {
            Anonymous anonymous = AppCache.getCachedGroupAnonymous(chatTarget.getGroupId());
            if (anonymous != null) {
                return anonymous.getName();
            }
        }
        return sName;
    }

    /**
     * True when an anonymous profile is cached for the target's group id; the conversation type is
     * not checked here.
     */
    private boolean anonymousEnabled(ChatTarget chatTarget) {
        return AppCache.getCachedGroupAnonymous(chatTarget.getGroupId()) != null;
    }

    /**
     * Builds the envelope from a UI message and uses its oldId as the client message id.
     * Afterwards the display flag and the sender name are overwritten from the UI message, so they
     * replace whatever anonymity and name the target group implied. An empty UI sender name falls
     * back to sName.
     */
    public Message createMsg(UIMessage uiMessage, ChatTarget chatTarget, MsgObject msgObject) {
        Message msg = createMsg(uiMessage.oldId, chatTarget, msgObject);
        if (msg != null) {
            Msg msgObj = msg.getMsgO();
            // An empty display value clears any "1" set earlier from the group's anonymous
            // profile, so here anonymity follows only the UI message flag.
            msgObj.setDisplay(uiMessage.anonymous ? "1" : "");
            msgObj.setSname(TextUtils.isEmpty(uiMessage.sender.getName()) ? sName : uiMessage.sender.getName());
        }
        return msg;
    }

    /**
     * Normal send path: anonymity follows the cached anonymous profile of the target's group.
     */
    public Message createMsg(String cliMsgId, ChatTarget chatTarget, MsgObject msgObject) {
        return createMsg(cliMsgId, chatTarget, msgObject, false);
    }

    /**
     * Same envelope as createMsg, but the message is never marked anonymous and the name comes
     * from sName or the user cache, never from an anonymous profile.
     */
    public Message createMsgUnableAnonymous(String cliMsgId, ChatTarget chatTarget, MsgObject msgObject) {
        return createMsg(cliMsgId, chatTarget, msgObject, true);
    }

    /**
     * Rebuilds an existing message, for example one being edited again. Ids, recipient, secret
     * token and time are copied from originMessage instead of coming from the sender state and a
     * ChatTarget. originMessage, its message and that message's payload must be non-null, because
     * several of their fields are read without a check.
     */
    public Message createMsg(UIMessage originMessage, MsgObject msgObject) {
        Msg msgObj = createMsgObject(msgObject);
        if (msgObj != null) {
            if (originMessage != null && originMessage.anonymous) {
                msgObj.setDisplay("1");
            }
            if (originMessage.sender != null) {
                msgObj.setSname(originMessage.sender.getName());
            }
            // The scid and suid copied from the original payload replace the current sender's, so
            // the rebuilt message keeps its first sender. An exception in this block is only
            // printed, and the envelope is still built.
            try {
                WeaverIMClient.addSysId(msgObj, msgObject);
                msgObj.setScid(originMessage.message.getMsgO().getScid());
                msgObj.setSuid(originMessage.message.getMsgO().getSuid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message message = new Message();
            if (msgObject != null && msgObject.getExtInfo() != null) {
                message.setExtInfo(msgObject.getExtInfo());
            }
            message.setCli_msgid(originMessage.message.getCli_msgid());
            message.setSer_msgid(originMessage.message.getSer_msgid());
            // When the UI sender is present it takes precedence over the envelope's from fields.
            if (originMessage.sender != null) {
                message.setFrom_uid(originMessage.sender.getUid());
                message.setFrom_cid(originMessage.sender.getCid());
            } else {
                message.setFrom_cid(originMessage.message.getFrom_cid());
                message.setFrom_uid(originMessage.message.getFrom_uid());
            }
            // 2100 with share_type=2 should turn this type to 6002
            if (msgObject.getMsgType() == 2100 && msgObject.getShare_type() == 2) {
                message.setKind(6002);
            } else {
                message.setKind(msgObject.getMsgType());
            }

            // For rich text the envelope also carries a map from each image's media id to its
            // local path. Segments without an image are skipped, and a repeated media id keeps the
            // last path seen.
            if (msgObject.getMsgType() == 9002) {
                List<FullRichTxt> richTxts = msgObject.getRichTxts();
                if (richTxts != null && !richTxts.isEmpty()) {
                    Map<String, String> imgs = new HashMap<>();
                    for (FullRichTxt richTxt : richTxts) {
                        if (richTxt.rImg != null) {
                            imgs.put(richTxt.rImg.getMediaid(), richTxt.rImg.getPath());
                        }
                    }

                    message.setImgs(imgs);
                }
            }

            message.setMsgO(msgObj);
            // Time comes from the original message rather than the current clock, unlike the send
            // path.
            message.setMsgtime(originMessage.time);
            // A non-zero group id marks a group message; otherwise the private recipient pair is
            // copied. The secret token is copied in both branches.
            if (originMessage.message.getGroup_id() != 0) {
                message.setGroup_id(originMessage.message.getGroup_id());
                message.setSecret_token(originMessage.message.getSecret_token());
            } else {
                message.setTo_cid(originMessage.message.getTo_cid());
                message.setTo_uid(originMessage.message.getTo_uid());
                message.setSecret_token(originMessage.message.getSecret_token());
            }

            // A reply takes precedence over a quote: when both are set, only the reply object is
            // written. The origin id is set only for replies.
            if (msgObject.getReplyMsg() != null) {
                msgObj.setRmsg(createReplyMsg(msgObject.getReplyMsg(), false));
                msgObj.setOid(msgObject.getOid());
            } else if (msgObject.getRefMsg() != null) {
                msgObj.setRef(createReplyMsg(msgObject.getRefMsg(), true));
            }
            // ext is always overwritten with the MsgObject extra, which is the same value
            // createCustomMsg stores there; null clears it.
            msgObj.setExt(msgObject.getExtra());
            return message;
        }
        return null;
    }

    /**
     * Core send path. It builds the payload, decides anonymity and the sender name, and fills the
     * envelope with sender ids, kind, current time and the recipient chosen by conversation type.
     * It then attaches reply or quote data. It returns null when the type builder yields nothing,
     * or when the conversation type is not private, helper, secret private or group.
     */
    private Message createMsg(String cliMsgId, ChatTarget chatTarget, MsgObject msgObject, boolean unableAnonymous) {
        Msg msgObj = createMsgObject(msgObject);
        if (msgObj != null) {
            // The display flag is set only when the target's group has a cached anonymous profile
            // and anonymity is allowed.
            if (anonymousEnabled(chatTarget) && !unableAnonymous) {
                msgObj.setDisplay("1");
            }
            String sOName = getSenderName(chatTarget, unableAnonymous);
            // When no name resolves, the user cache is consulted. A name found there is saved into
            // sName, so later messages skip this lookup.
            if (TextUtils.isEmpty(sOName)) {
                UserInfo sender = AppCache.getCachedUserDetail(sCid, sUid);
                sOName = sender != null ? sender.getName() : "";
                if (!TextUtils.isEmpty(sOName)) {
                    sName = sOName;
                }
            }
            msgObj.setSname(sOName);
            Message msg = new Message();
            if (msgObject != null && msgObject.getExtInfo() != null) {
                msg.setExtInfo(msgObject.getExtInfo());
            }
            msg.setCli_msgid(cliMsgId);
            msg.setFrom_uid(sUid);
            msg.setFrom_cid(sCid);
            // 2100 with share_type=2 should turn this type to 6002

            if (msgObject.getMsgType() == 2100 && msgObject.getShare_type() == 2) {
                msg.setKind(6002);
            } else {
                msg.setKind(msgObject.getMsgType());
            }

            if (msgObject.getMsgType() == 9002) {
                List<FullRichTxt> richTxts = msgObject.getRichTxts();
                if (richTxts != null && !richTxts.isEmpty()) {
                    Map<String, String> imgs = new HashMap<>();
                    for (FullRichTxt richTxt : richTxts) {
                        if (richTxt.rImg != null) {
                            imgs.put(richTxt.rImg.getMediaid(), richTxt.rImg.getPath());
                        }
                    }

                    msg.setImgs(imgs);
                }
            }

            msg.setMsgO(msgObj);
            // Message time is in whole seconds; integer division truncates, for example 12345 ms
            // becomes 12.
            msg.setMsgtime(System.currentTimeMillis() / 1000);
            // Private, helper and secret private chats address a cid and uid pair, and only secret
            // private chats add the token. Groups address the group id and add the token only in
            // secret mode.
            if (chatTarget.getConversationType() == ConversationType.PRIVATE
                || chatTarget.getConversationType() == ConversationType.HELPER
                || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                msg.setTo_cid(chatTarget.getCid());
                msg.setTo_uid(chatTarget.getUid());
                if (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                    msg.setSecret_token(chatTarget.getSecretToken());
                }
            } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                msg.setGroup_id(chatTarget.getGroupId());
                if (chatTarget.isSecretMode()) {
                    msg.setSecret_token(chatTarget.getSecretToken());
                }
            } else {
                // Any other conversation type yields no message, even though the payload was
                // already built.
                return null;
            }

            if (msgObject.getReplyMsg() != null) {
                msgObj.setRmsg(createReplyMsg(msgObject.getReplyMsg(), false));
                msgObj.setOid(msgObject.getOid());
            } else if (msgObject.getRefMsg() != null) {
                msgObj.setRef(createReplyMsg(msgObject.getRefMsg(), true));
            }

            msgObj.setExt(msgObject.getExtra());

            return msg;
        }
        return null;
    }

    /**
     * Switches on the type code and returns the payload from the matching builder, or null for
     * codes with no case. Code 1001 with link info becomes a link card, while 1001 without it,
     * 20000 and 1002 all go to the text builder. msgObject must be non-null because its type is
     * read first.
     */
    public Msg createMsgObject(MsgObject msgObject) {
        Msg msgO = null;
        switch (msgObject.getMsgType()) {
            // text
            case 1001:
            case 20000:
                if (msgObject.getMsgType() == 1001 && msgObject.getLinkInfo() != null) {
                    msgO = createLinkMsg(msgObject);

                } else {
                    msgO = createTxtMsg(msgObject, msgObject.getAtTargetList(), msgObject.getMsgType());
                }

                break;
            case 1002:
                msgO = createTxtMsg(msgObject, msgObject.getAtTargetList(), msgObject.getMsgType());
                break;
            case 2100:
                msgO = createGroupShareMsg(msgObject, msgObject.getShare_type());
                break;
            // pictures(common image, expression)
            case 2001:
                msgO = createImgMsg(msgObject);
                break;
            case 2002:
                msgO = createExpressionMsg(msgObject);
                break;
            // video, audio
            case 3001:
                msgO = createVoiceMsg(msgObject);
                break;
            case 6001:
                msgO = createMediaMsg(msgObject);
                break;
            // location
            case 5001:
                msgO = createLocationMsg(msgObject);
                break;
            // audio call
            case 1600:
                msgO = createAudioCallMsg(msgObject);
                break;
            // video call
            case 1800:
                msgO = createVideoCallMsg(msgObject);
                break;
            case 9002:
                msgO = createRichTxtMsg(msgObject);
                break;
            // combine messages
            case 1004:
                // Combined records use the title, target, record list and id already prepared on
                // the MsgObject.
                msgO = createCombineMessages(msgObject.chatRecordTitle, msgObject.chatRecordTarget, msgObject.chatRecordList, msgObject.chatRecordId);
                break;
            case 4001:
                msgO = createFileMsg(msgObject);
                break;
            case 1900:
                msgO = createShakeMsg();
                break;
            case 19:
                msgO = createNoticeMsg(msgObject);
                break;
            case 9001:
                msgO = createGroupSolitaireMsg(msgObject);
                break;
            case 8000:
                // Entity payloads are filled from the MsgObject's entity fields and get their id
                // through addWeaOaId rather than addSysId.
                msgO = createEntityMsg(msgObject.getEntityId(), msgObject.getEntityName(), msgObject.getModuleName(), msgObject.getImType(), msgObject.getEntityMsgTempVo(), msgObject.getTd(), msgObject.getSys(), msgObject.getDt(), msgObject.getWeaOaId());
                break;
            case 1500:
                msgO = createCustomMsg(msgObject);
            default:
                break;
        }
        return msgO;
    }

    /**
     * Decodes only the image header through inJustDecodeBounds, so no pixel memory is allocated.
     * It returns {width, height} exactly as BitmapFactory reports them in the options, including
     * on a failed decode.
     */
    private static int[] getImageWidthHeight(String imgPath) {
        // get only image's width and height
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);

        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Returns {width, height, duration in ms} for a video file. For rotation 90 or 270 the smaller
     * side is reported as the width, so 1920x1080 becomes 1080x1920; other rotations keep the raw
     * values. A missing metadata value makes parseInt throw, and the exception reaches the caller.
     */
    private static int[] getMediaMetadata(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        int width = Integer.parseInt(retriever
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.parseInt(retriever
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int duration = Integer.parseInt(retriever
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        String rotation = retriever
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if ("90".equals(rotation) || "270".equals(rotation)) {
            // rotated video: the shorter side becomes the width
            int tmp = Math.max(width, height);
            width = Math.min(width, height);
            height = tmp;
        }
        // A failure to release is only printed, and the measured values are still returned.
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[]{width, height, duration};
    }

    /**
     * Builds a group notice. The notice content goes both into the notice object and into a text
     * entry, and one mention list, built from the comma-separated at-user ids, is shared by both.
     * Attached files become related items carrying id, size, name, type, dimensions and system id.
     * With no files, the notice gets no related list.
     */
    private Msg createNoticeMsg(MsgObject msgObj) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(msgObj.getMsgType()));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);
        WeaverIMClient.addSysId(msg, msgObj);
        NoticeAno noticeAno = new NoticeAno();
        // model must be non-null; its getters are called without a check.
        NoticeModel model = msgObj.getNoticeModel();
        noticeAno.setAid(model.getAid());
        noticeAno.setGroupId(model.getGroupId());
        noticeAno.setV(model.getContent());
        String atUsers = model.getAtUsers();
        MsgTxt txt = new MsgTxt();
        txt.setV(model.getContent());

        if (!TextUtils.isEmpty(atUsers)) {
            ArrayList<Aus> ausList = new ArrayList<>();
            String[] split = atUsers.split(",");
            for (int i = 0; i < split.length; i++) {
                String a = split[i];
                Aus au = new Aus();
                au.setId(a);
                au.setT(model.getAtType() + "");
                // When the at type is 2, each entry is overwritten with the same fixed mention
                // (localized text id 56893, cid "10000", id "88"), so "a,b" yields two identical
                // entries.
                if ("2".equals(model.getAtType() + "")) {
                    au.setNm(LanguageUtil.getTextFromId("56893", "全体成员"));
                    au.setCid("10000");
                    au.setId("88");
                }
                ausList.add(au);
            }
            noticeAno.setAus(ausList);
            txt.setAus(ausList);
        }

        if (model.getFiles() != null && !model.getFiles().isEmpty()) {
            List<RelatedItem> relatedList = new ArrayList<>();
            for (NoticeFile f : model.getFiles()) {
                RelatedItem item = new RelatedItem();
                item.setId(f.getFileId());
                item.setS(f.getFileLength() + "");
                item.setNm(f.getFileName());
                item.setSrc(f.getFileId());
                item.setExt(f.getFileType());
                item.setH(f.getH());
                item.setW(f.getW());
                item.setSysid(f.getWeaOaId());
                relatedList.add(item);
            }
            noticeAno.setRelated(relatedList);
        }
        MsgDataValue msgDataValue = new MsgDataValue();
        msgDataValue.setAno(noticeAno);
        msgDataValue.setTxt(txt);
        ArrayList<MsgDataValue> list = new ArrayList<>();
        list.add(msgDataValue);
        msg.setDt(list);
        return msg;

    }

    /**
     * Strips leading and trailing newlines only, keeping inner newlines and other whitespace; for
     * example "\n\nhi\nthere\n" becomes "hi\nthere". Null or empty input is returned unchanged,
     * and any exception returns the text as trimmed so far.
     */
    private String resetTxtHeadAndFootChangeLine(String txt) {
        try {
            if (!TextUtils.isEmpty(txt)) {
                while (txt.startsWith("\n")) {
                    txt = txt.replaceFirst("\n", "");
                }
                // Each pass cuts at the last newline, which is the trailing one as long as the
                // text still ends with a newline.
                while (txt.endsWith("\n") && txt.lastIndexOf("\n") != -1) {
                    txt = txt.substring(0, txt.lastIndexOf("\n"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return txt;
    }

    /**
     * Applies the same trimming to rich-text segments: leading newlines are removed from the first
     * segment and trailing ones from the last, mutating its RangeTxt in place. A list of one
     * segment gets both. Each while loop runs at most once because it ends in break.
     */
    private void resetRichHeadAndFootChangeLine(int index, int size, FullRichTxt richTxt) {
        try {
            while (index == 0 && richTxt.rTxt != null) {
                RangeTxt rTxt = richTxt.rTxt;
                if (!TextUtils.isEmpty(rTxt.getTxt())) {
                    if (rTxt.getTxt().startsWith("\n")) {
                        String newTxt = rTxt.getTxt();
                        while (newTxt.startsWith("\n")) {
                            newTxt = newTxt.replaceFirst("\n", "");
                        }
                        rTxt.setTxt(newTxt);
                    }
                }
                break;
            }

            while (index == size - 1 && richTxt.rTxt != null) {
                RangeTxt rTxt = richTxt.rTxt;
                if (!TextUtils.isEmpty(rTxt.getTxt())) {
                    if (rTxt.getTxt().endsWith("\n")) {
                        String newTxt = rTxt.getTxt();
                        while (newTxt.endsWith("\n") && newTxt.lastIndexOf("\n") != -1) {
                            newTxt = newTxt.substring(0, newTxt.lastIndexOf("\n"));
                        }
                        rTxt.setTxt(newTxt);
                    }
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 编辑文件消息再次发送需要主动去下载
     */
    public Msg createRichMsgForRevokeEditImage(Fragment fragment, UIMessage message) {
        // Builds a one-entry rich-text payload of type "26" for sending an edited image message
        // again. When fileId is set, Glide is asked to download the thumbnail into its cache with
        // empty callbacks, bound to the fragment's lifecycle. The image entry is filled right away
        // from the UI message's stored size and dimensions, without waiting for the download. An
        // empty fileId yields an entry with no image.
        Msg msg = new Msg();

        msg.setType("26");
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);

        WeaverIMClient.addSysId(msg, null);

        ArrayList<MsgDataValue> list = new ArrayList<>();
        String fileId = message.fileId;
        MsgDataValue value = new MsgDataValue();

        if (!TextUtils.isEmpty(fileId)) {
            GlideApp.with(fragment)
                    .downloadOnly()
                    .load(WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(fileId, WeaverIMClient.getParamsFromMsg(message)))
                    .into(new CustomTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
            MsgImg img = new MsgImg(fileId, message.fileLength + "", message.imgWidth + "", message.imgHeight + "");
            value.setImg(img);
        }

        list.add(value);
        msg.setDt(list);
        return msg;
    }

    /**
     * Builds a type "26" payload with one MsgDataValue per rich segment, kept in order, each
     * holding text, an image or both. getRichTxts must be non-null. A text segment gets a mention
     * only when the whole trimmed segment equals a mention label for some at-target.
     */
    private Msg createRichTxtMsg(MsgObject msgObject) {
        Msg msg = new Msg();
        msg.setType("26");
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);
        WeaverIMClient.addSysId(msg, msgObject);
        ArrayList<MsgDataValue> list = new ArrayList<>();
        List<AtTarget> atTargetList1 = msgObject.getAtTargetList();
        List<FullRichTxt> richTxts = msgObject.getRichTxts();
        for (int i = 0; i < richTxts.size(); i++) {
            FullRichTxt richTxt = richTxts.get(i);
            resetRichHeadAndFootChangeLine(i, richTxts.size(), richTxt);
            MsgDataValue value = new MsgDataValue();
            if (richTxt.rTxt != null) {
                RangeTxt rTxt = richTxt.rTxt;
                MsgTxt msgTxt = new MsgTxt(rTxt.getTxt());
                msgTxt.setAttr(rTxt.getAttri());
                if (atTargetList1 != null && !atTargetList1.isEmpty()) {
                    for (AtTarget atTarget : atTargetList1) {
                        // A segment is considered only when it is longer than one character and
                        // starts with the target's fd prefix; otherwise this target is skipped.
                        if (!TextUtils.isEmpty(rTxt.getTxt()) && rTxt.getTxt().length() > 1 && rTxt.getTxt().startsWith(atTarget.fd)) {
                            String name = atTarget.name;

                            // Type "8" targets match on fd followed by the name. continue moves on
                            // to the next target whether or not this one matched.
                            if (atTarget.type.equals("8")) {

                                if (rTxt.getTxt().trim().equals(atTarget.fd + name)) {
                                    ArrayList<Aus> ausList = new ArrayList<>();
                                    ausList.add(Aus.createAus(atTarget));
                                    msgTxt.setAus(ausList);
                                    msgTxt.setV(IMUtils.getAtUidByMsgDtNameToId(msgTxt));
                                }

                                continue;

                            } else if (atTarget.type.equals("6")) {
                                // Type "6" targets put the localized text id 181398 in front of
                                // the name, and other types use the name as is. The label is then
                                // compared with "@" plus that name, so a segment "@Sales " trims
                                // to "@Sales" and matches a target named Sales. The first such
                                // match ends the search.
                                name = LanguageUtil.getTextFromId("181398", "所有") + atTarget.name;
                            }
                            if (rTxt.getTxt().trim().equals("@" + name)) {
                                ArrayList<Aus> ausList = new ArrayList<>();
                                ausList.add(Aus.createAus(atTarget));
                                msgTxt.setAus(ausList);
                                // The text value is rewritten by IMUtils.getAtUidByMsgDtNameToId
                                // from the mention just attached.
                                msgTxt.setV(IMUtils.getAtUidByMsgDtNameToId(msgTxt));
                                break;
                            }
                        }
                    }
                }
                value.setTxt(msgTxt);
            }

            if (richTxt.rImg != null) {
                RangeImg rImg = richTxt.rImg;
                MsgImg img = new MsgImg(rImg.getMediaid(), rImg.getLength(), rImg.getW(), rImg.getH());
                value.setImg(img);
            }

            list.add(value);
        }

        msg.setDt(list);

        return msg;
    }

    /**
     * Builds a plain text payload with one entry. The content has its leading and trailing
     * newlines trimmed and kvs is cleared. Each at-target becomes one mention in list order: a
     * null list leaves aus unset, while an empty list sets an empty one.
     */
    private Msg createTxtMsg(MsgObject msgObject, List<AtTarget> atTargetList, int msgType) {
        Msg msg = new Msg();
        String content = msgObject.getContent();
        // Integer division drops the lower digits, so 1001 and 1002 both give "1" and 20000 gives
        // "20".
        msg.setType(String.valueOf(msgType / 1000));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);
        WeaverIMClient.addSysId(msg, msgObject);
        MsgTxt msgTxt = new MsgTxt(resetTxtHeadAndFootChangeLine(content));
        msgTxt.setKvs(null);
        if (atTargetList != null) {
            ArrayList<Aus> ausList = new ArrayList<>();
            for (AtTarget atTarget : atTargetList) {
                ausList.add(Aus.createAus(atTarget));
            }

            msgTxt.setAus(ausList);
        }
        MsgDataValue dt = new MsgDataValue();
        dt.setTxt(msgTxt);

        ArrayList<MsgDataValue> ld = new ArrayList<>();
        ld.add(dt);

        msg.setDt(ld);

        return msg;
    }

    /**
     * Builds a group-solitaire payload. Title, note id, target group and creator come from the
     * note model, and each non-null detail item becomes one list entry made of its content, getI
     * value and user. The total is copied at the end. A null model still yields a message, with an
     * empty list and no title.
     */
    private Msg createGroupSolitaireMsg(MsgObject msgObject) {
        Msg msg = new Msg();
        MsgGroupSolitaireData data = msgObject.getGroupNoteModel();
        MsgTxt msgTxt = new MsgTxt();
        List<MsgLc> lc = new ArrayList<>();
        if (data != null) {
            msgTxt.setV(data.getTitle());
            msgTxt.setId(data.getNoteId());
            msgTxt.setGid(data.getTargetId());
            if (data.getUser() != null) {
                CuUser cuUser = new CuUser(data.getUser().getCid(), data.getUser().getUid());
                msgTxt.setUser(cuUser);
            }
            if (data.getDetail() != null && data.getDetail().size() > 0) {
                for (int i = 0; i < data.getDetail().size(); i++) {
                    GroupSolitaireItem item = data.getDetail().get(i);
                    if (item == null) {
                        continue;
                    }
                    CuUser itemUser = null;
                    if (item.getUser() != null) {
                        itemUser = new CuUser(item.getUser().getCid(), item.getUser().getUid());
                    }
                    MsgLc msgLc = new MsgLc(item.getContent(), item.getI(), itemUser);
                    lc.add(msgLc);
                }
            }
        }
        msgTxt.setLc(lc);
        if (data != null) {
            msgTxt.setTotal(data.getTotal());
        }
        MsgDataValue msgDataValue = new MsgDataValue();
        msgDataValue.setTxt(msgTxt);
        ArrayList<MsgDataValue> list = new ArrayList<>();
        list.add(msgDataValue);
        msg.setDt(list);
        // Version "1" and device "4" are fixed for this type, and the type, sender and system id
        // are set after the data.
        msg.setVer("1");
        msg.setDev("4");
        msg.setType(String.valueOf(UIMessageType.TYPE_GROUP_SOLITAIRE));
        msg.setSname(sName);
        msg.setSuid(sUid);
        msg.setScid(sCid);
        WeaverIMClient.addSysId(msg, msgObject);
        return msg;
    }

    /**
     * Builds an image payload. A local file is measured from its header and sent with its length,
     * name and local path and an empty source id. Without a file, the stored id, size, dimensions
     * and name of an image that was already uploaded are reused.
     */
    private Msg createImgMsg(MsgObject msgObj) {
        File imgF = msgObj.getFile();
        Msg msg = new Msg();
        MsgImg img;
        msg.setType(String.valueOf(UIMessageType.TYPE_IMG));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        WeaverIMClient.addSysId(msg, msgObj);
        if (imgF != null) {
            int[] wAndH = getImageWidthHeight(imgF.getPath());
            int width = wAndH[0];
            int height = wAndH[1];
            img = new MsgImg("", imgF.length() + "", width + "", height + "");
            img.setNm(imgF.getName());
            msg.setLocalPath(imgF.getPath());
        } else {
            img = new MsgImg("", msgObj.getFileLength() + "", msgObj.getWidth() + "", msgObj.getHeight() + "");
            img.setSrc(msgObj.getFileId());
            img.setNm(msgObj.getFileName());
        }
        MsgDataValue value = new MsgDataValue();
        value.setImg(img);

        // A location is attached only when both coordinates are non-zero, so an exact 0.0 on
        // either axis drops it. When attached, the address is also copied into a text entry.
        if (msgObj.getLat() != 0.0 && msgObj.getLng() != 0.0) {
            MsgLocation location = new MsgLocation(msgObj.getName(), msgObj.getAddr(), String.valueOf(msgObj.getLat()), String.valueOf(msgObj.getLng()), msgObj.getCoordType());
            value.setLocation(location);
            MsgTxt txt = new MsgTxt();
            txt.setV(msgObj.getAddr());
            value.setTxt(txt);
        }
        ArrayList<MsgDataValue> list = new ArrayList<>();
        list.add(value);
        msg.setDt(list);
        return msg;
    }

    /**
     * Builds a text-image payload straight from a local file, measuring it like createImgMsg. It
     * takes no MsgObject and passes null to addWeaOaId.
     */
    private Msg createTxtImgMsg(File imgF) {
        int[] wAndH = getImageWidthHeight(imgF.getPath());
        int width = wAndH[0];
        int height = wAndH[1];
        MsgImg img = new MsgImg("", imgF.length() + "", width + "", height + "");
        Msg msg = new Msg();
        msg.setType(String.valueOf(UIMessageType.TYPE_TXT_IMG));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        WeaverIMClient.addWeaOaId(msg, null);
        msg.setLocalPath(imgF.getPath());
        MsgDataValue value = new MsgDataValue();
        value.setImg(img);
        ArrayList<MsgDataValue> list = new ArrayList<>();
        list.add(value);
        msg.setDt(list);
        return msg;
    }

    /**
     * Builds a media payload. A local file is probed by getMediaMetadata for dimensions and
     * duration, and its extension comes from MimeTypeMap applied to the path string. Without a
     * file, the stored values of an upload are reused.
     */
    private Msg createMediaMsg(MsgObject msgObj) {
        File media = msgObj.getFile();
        Msg msg = new Msg();
        MsgMedia msgMedia;
        msg.setType(String.valueOf(UIMessageType.TYPE_MEDIA));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        WeaverIMClient.addSysId(msg, msgObj);
        if (media != null) {
            int[] wAndH = getMediaMetadata(media.getPath());
            int width = wAndH[0];
            int height = wAndH[1];
            int duration = wAndH[2];
            msgMedia = new MsgMedia(media.length() + "", width + "", height + "", duration + "");
            msgMedia.setExt(MimeTypeMap.getFileExtensionFromUrl(media.toString()));
            msgMedia.setNm(media.getName());
            msg.setLocalPath(media.getPath());
        } else {
            msgMedia = new MsgMedia(msgObj.getFileLength() + "", msgObj.getWidth() + "", msgObj.getHeight() + "", msgObj.getDuration() + "");
            msgMedia.setExt(msgObj.getExtension());
            msgMedia.setSrc(msgObj.getFileId());
            msgMedia.setNm(msgObj.getFileName());
        }
        MsgDataValue value = new MsgDataValue();
        value.setMedia(msgMedia);
        ArrayList<MsgDataValue> list = new ArrayList<>();
        list.add(value);
        msg.setDt(list);
        return msg;
    }

    /**
     * Builds a voice payload inside a MsgVideo entry. The duration always comes from the
     * MsgObject. A local file adds its name, length and path; an uploaded voice uses its stored
     * name, id and length instead.
     */
    private Msg createVoiceMsg(MsgObject msgObj) {
        File file = msgObj.getFile();
        Msg msg = new Msg();
        MsgVideo msgVideo;
        if (file != null) {
            msgVideo = new MsgVideo(file.getName(), "", "", file.length() + "", String.valueOf(msgObj.getDuration()));
            msg.setLocalPath(file.getPath());
        } else {
            msgVideo = new MsgVideo(msgObj.getFileName(), "", msgObj.getFileId(), msgObj.getFileLength() + "", String.valueOf(msgObj.getDuration()));
        }
        msg.setType(String.valueOf(UIMessageType.TYPE_VOICE));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        WeaverIMClient.addSysId(msg, msgObj);
        MsgDataValue value = new MsgDataValue();
        value.setVideo(msgVideo);
        ArrayList<MsgDataValue> list = new ArrayList<>();
        list.add(value);
        msg.setDt(list);
        return msg;
    }

    /**
     * Builds a file payload whose content text is the MsgObject extra, or "" when that is empty. A
     * local file is sent with empty ids and its local path, and an uploaded file passes its file
     * id in both id slots.
     */
    private Msg createFileMsg(MsgObject msgObj) {
        File file = msgObj.getFile();
        Msg msg = new Msg();
        MsgFile msgFile;
        String content = !TextUtils.isEmpty(msgObj.getExtra()) ? msgObj.getExtra() : "";

        if (file != null) {
            msgFile = new MsgFile(file.getName(), content, "", "", file.length() + "", msgObj.getFileType());
            msg.setLocalPath(file.getPath());
        } else {
            msgFile = new MsgFile(msgObj.getFileName(), content, msgObj.getFileId(), msgObj.getFileId(), msgObj.getFileLength() + "", msgObj.getFileType());
        }
        msg.setType(String.valueOf(UIMessageType.TYPE_FILE));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        WeaverIMClient.addSysId(msg, msgObj);
        MsgDataValue value = new MsgDataValue();
        value.setFile(msgFile);
        ArrayList<MsgDataValue> list = new ArrayList<>();
        list.add(value);
        msg.setDt(list);
        return msg;
    }

    /**
     * Builds a location payload with one entry holding the place plus a text copy of the address.
     * Coordinates are sent as Double.toString text, so 31.5 becomes "31.5", and unlike the image
     * builder zero coordinates are still sent.
     */
    private Msg createLocationMsg(MsgObject locationObj) {
        String name = locationObj.getName();
        String addr = locationObj.getAddr();
        double lat = locationObj.getLat();
        double lng = locationObj.getLng();
        String ctype = locationObj.getCoordType();
        MsgLocation mMsgLocation = new MsgLocation(name, addr, String.valueOf(lat), String.valueOf(lng), ctype);
        Msg msg = new Msg();
        msg.setType(String.valueOf(UIMessageType.TYPE_LOCATION));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        WeaverIMClient.addSysId(msg, locationObj);
        MsgDataValue value = new MsgDataValue();
        value.setLocation(mMsgLocation);

        MsgTxt txt = new MsgTxt();
        txt.setV(addr);
        value.setTxt(txt);

        ArrayList<MsgDataValue> list = new ArrayList<>();
        list.add(value);
        msg.setDt(list);
        return msg;
    }

    /**
     * Builds a withdraw notice and returns it as JSON instead of a Msg. One of two templates is
     * chosen by who sent the withdrawn message. The text is filled in here, while id18n and kvs
     * are stored alongside it. The original type and sender are recorded too. message.sender must
     * be non-null.
     */
    public String createWithdrawMsg(ChatTarget target, UIMessage message) {
        String name = message.sender.getName();
        Msg msg = new Msg();
        msg.setType(String.valueOf(UIMessageType.TYPE_REVOKE));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);
        WeaverIMClient.addWeaOaId(msg, message.weaOaId);
        ArrayList<MsgDataValue> list = new ArrayList<>();
        MsgDataValue txtValue = new MsgDataValue();
        MsgTxt txt = new MsgTxt();
        Map<String, String> kvs = new HashMap<>();

        if (message.anonymous) {
            msg.setDisplay("1");
        }

        // Own message: template 103838 is filled with sName for %NAME%, while kvs stores the
        // sender's name under %NAME%. Without a cached template, localized text id 84939 is used
        // as is.
        if (message.sender.isLoginUser()) {
            txt.setId18n("103838");
            kvs.put("%NAME%", name);
            String template = ImMultiLanguageMemoryCache.getId18nTemplate("103838");
            if (!TextUtils.isEmpty(template)) {
                txt.setV(template.replace("%NAME%", sName));
            } else {
                txt.setV(LanguageUtil.getTextFromId("84939", "您撤回了一条消息"));
            }

        } else {
            // Someone else's message: kvs maps %NAME% to the current user and %UNAME% to the
            // sender. Without a cached template, localized text id 151003 is used and filled in
            // the same way.
            txt.setId18n("103843");
            kvs.put("%NAME%", sName);
            kvs.put("%UNAME%", name);
            String template = ImMultiLanguageMemoryCache.getId18nTemplate("103843");
            if (TextUtils.isEmpty(template)) {
                template = LanguageUtil.getTextFromId("151003", "您撤回了%UNAME%一条消息");
            }

            // With sender X and current user Y, the template's %UNAME% becomes X and %NAME%
            // becomes Y.
            txt.setV(template.replace("%UNAME%", name).replace("%NAME%", sName));
        }
        txt.setKvs(kvs);
        txt.setOt(String.valueOf(message.messageType));
        txt.setOu(new OriginSender(message.sender));
        txtValue.setTxt(txt);
        list.add(txtValue);
        msg.setDt(list);
        return sGson.toJson(msg);
    }

    /**
     * Builds a shake payload; kvs always carries the sender name under %NAME%, with id18n 103846.
     */
    private Msg createShakeMsg() {
        Msg msg = new Msg();
        msg.setScid(sCid);
        msg.setSuid(sUid);
        WeaverIMClient.addSysId(msg, null);
        msg.setType(String.valueOf(UIMessageType.TYPE_SHAKE));
        msg.setSname(sName);
        // Uses template 103846 when cached. Otherwise the text is left empty and id18n and kvs carry it.
        String template = ImMultiLanguageMemoryCache.getId18nTemplate("103846");
        MsgTxt txt = new MsgTxt(TextUtils.isEmpty(template) ? "" : template.replace("%NAME%", sName));
        MsgDataValue value = new MsgDataValue();
        Map<String, String> kvs = new HashMap<>();
        kvs.put("%NAME%", sName);
        txt.setKvs(kvs);
        txt.setId18n("103846");
        value.setTxt(txt);
        ArrayList<MsgDataValue> list = new ArrayList<>();
        list.add(value);
        msg.setDt(list);
        return msg;
    }

    /**
     * Builds an entity payload. The first four arguments go into MsgEntity's constructor, and a
     * template VO adds its fields and ups when given. From dt only the first entry is read, and
     * its non-null parts are copied onto the single entry that holds the entity. td, sys and the
     * template ups are set only when non-null, and no sender name is set.
     */
    public Msg createEntityMsg(String entityId, String title, String entityName,
                               String imType, EntityMsgTempVo entityMsgTempVo, MsgDataValue td, SysDataValue sys, List<MsgDataValue> dt, String weaOaId) {
        MsgEntity entity = new MsgEntity(entityId, title, entityName, imType);

        if (entityMsgTempVo != null) {
            entity.setHt(entityMsgTempVo.getHt());
            entity.setHu(entityMsgTempVo.getHu());
            entity.setPu(entityMsgTempVo.getPu());
            entity.setLt(entityMsgTempVo.getLt());

            MsgEntityUps msgEntityUps = new MsgEntityUps();
            msgEntityUps.setForwardSerialId(entityMsgTempVo.getUps());
            entity.setUps(msgEntityUps);
        }

        Msg msg = new Msg();
        msg.setType(String.valueOf(UIMessageType.TYPE_ENTITY));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        WeaverIMClient.addWeaOaId(msg, weaOaId);
        MsgDataValue dataValue = new MsgDataValue();
        dataValue.setEntity(entity);

        ArrayList<MsgDataValue> list = new ArrayList<>();
        if (dt != null && !dt.isEmpty()) {
            MsgDataValue tmp = dt.get(0);
            if (tmp.getTxt() != null) {
                dataValue.setTxt(tmp.getTxt());
            }
            if (tmp.getImg() != null) {
                dataValue.setImg(tmp.getImg());
            }
            if (tmp.getAno() != null) {
                dataValue.setAno(tmp.getAno());
            }
            if (tmp.getLocation() != null) {
                dataValue.setLocation(tmp.getLocation());
            }
            if (tmp.getLnk() != null) {
                dataValue.setLnk(tmp.getLnk());
            }
            if (tmp.getMedia() != null) {
                dataValue.setMedia(tmp.getMedia());
            }
            if (tmp.getSl() != null) {
                dataValue.setSl(tmp.getSl());
            }
            if (tmp.getTl() != null) {
                dataValue.setTl(tmp.getTl());
            }
        }

        list.add(dataValue);

        msg.setDt(list);

        if (td != null) {
            msg.setTd(td);
        }

        if (sys != null) {
            msg.setSys(sys);

        }
        if (entityMsgTempVo != null) {
            msg.setEntityTempUpsParam(entityMsgTempVo.getUps());
        }
        return msg;
    }

    /**
     * Builds the reply or quote object attached to a new message. The origin id points at the
     * quoted message itself, or at the origin of its own reply when it is one. isRef only adds
     * setF("0"). The content summary depends on the type, as the branches below show.
     * message.sender must be non-null.
     */
    public static Rmsg createReplyMsg(UIMessage message, boolean isRef) {
        Rmsg replyMsg = new Rmsg();
        replyMsg.setId(message.id);
        if (message.replyMessage == null) {
            // the quoted message itself is the origin
            replyMsg.setOid(message.id);
        } else {
            // keep the origin of the quoted reply
            replyMsg.setOid(message.replyMessage.originId);
        }

        if (message.anonymous) {
            replyMsg.setDisplay("1");
        }

        if (isRef) {
            replyMsg.setF("0");
        }


        // Ding messages also copy the tk and tf values from the quoted payload.
        if (IMUtils.isDingMessage(message)) {
            replyMsg.setTk(message.message.getMsgO().getTk());
            replyMsg.setTf(message.message.getMsgO().getTf());
        }

        replyMsg.setT(String.valueOf(message.messageType));
        replyMsg.setTime(String.valueOf(message.time));
        replyMsg.setFname(message.sender.getName());
        replyMsg.setFuser(new User(message.sender.getCid(), message.sender.getUid()));

        // text msg
        if (message.messageType == UIMessageType.TYPE_TXT && message.atLinkList != null && !message.atLinkList.isEmpty()) {
            ArrayList<Aus> ausList = new ArrayList<>();

            String rconTXT = message.content;
            StringBuilder newRcon = new StringBuilder();
            int index = 0;

            for (int i = 0; i < message.atLinkList.size(); i++) {
                AtLink atLink = message.atLinkList.get(i);
                AtTarget atTarget = atLink.atTarget;
                int atRealIndexStart = atLink.start;

                if (atRealIndexStart > index) {
                    newRcon.append(rconTXT, index, atRealIndexStart);
                }
                index = atLink.end;
                newRcon.append(":");
                newRcon.append("@");
                newRcon.append(atTarget.id);
                ausList.add(Aus.createAus(atTarget));
                newRcon.append("; ");
            }

            // Whatever text follows the last mention is copied unchanged.
            if (index < message.content.length()) {
                newRcon.append(rconTXT, index, message.content.length());
            }
            // The rewritten and original texts go to IMUtils.filterContainsPCMethod together with
            // the mentions; this branch does not set rcon itself.
            IMUtils.filterContainsPCMethod(message, replyMsg, ausList, newRcon, rconTXT);
            replyMsg.setAus(ausList);

        } else if (message.messageType == UIMessageType.TYPE_ENTITY) {

            replyMsg.setMt(String.valueOf(message.entityImType));
            replyMsg.setRcon(message.entityName);
        } else if (message.messageType == UIMessageType.TYPE_EXPRESSION || message.messageType == UIMessageType.TYPE_IMG || message.messageType == UIMessageType.TYPE_FILE || message.messageType == UIMessageType.TYPE_MEDIA) {
            // Expression, image, file and media replies carry their size and dimensions as JSON in
            // ex. Zero values become empty strings, while a width of 120 becomes "120.0" through
            // Float.toString.
            ReplyEx replyEx = new ReplyEx();
            if (message.messageType == UIMessageType.TYPE_EXPRESSION) {
                replyEx.h = message.expImg.hight != 0 ? Float.toString(message.expImg.hight) : "";
                replyEx.w = message.expImg.width != 0 ? Float.toString(message.expImg.width) : "";
                replyEx.id = message.expImg.src;
                replyEx.s = message.expImg.size != 0 ? Long.toString(message.expImg.size) : "";
                replyEx.name = message.expImg.name;
            } else {
                replyEx.h = message.imgHeight != 0 ? Float.toString(message.imgHeight) : "";
                replyEx.w = message.imgWidth != 0 ? Float.toString(message.imgWidth) : "";
                replyEx.id = message.fileId;
                replyEx.s = message.fileLength != 0 ? Long.toString(message.fileLength) : "";
                replyEx.name = message.entityName;
            }
            replyMsg.setEx(GsonUtil.toJson(replyEx));

            // Only images and files also set rcon here; expression and media replies carry ex
            // alone.
            if (message.messageType == UIMessageType.TYPE_IMG) {
                replyMsg.setRcon(IMUtils.getMessageSummary(message));
            } else if (message.messageType == UIMessageType.TYPE_FILE) {
                replyMsg.setRcon(replyEx.name);
            }
        } else if (message.messageType == UIMessageType.TYPE_LOCATION) {
            replyMsg.setRcon(message.locationContent);
        } else if (message.messageType == UIMessageType.TYPE_GROUP_SHARE) {
            replyMsg.setMt(message.msgShareData.share_type + "");
            replyMsg.setRcon(IMUtils.getMessageSummary(message));
        } else if (message.messageType == UIMessageType.TYPE_NOTICE) {
            replyMsg.setGroupId(message.n_groupId + "");
            replyMsg.setRcon(IMUtils.getMessageSummary(message));
        } else if (message.messageType == UIMessageType.TYPE_GROUP_SOLITAIRE) {
            replyMsg.setRcon(message.content);
        } else {
            //否则 只用摘要即可 content可能出错
            replyMsg.setRcon(IMUtils.getMessageSummary(message));
            // replace removes every occurrence of the ding prefix text from the summary, not only
            // the leading one.
            if (IMUtils.isDingMessage(message)) {
                String rcon = replyMsg.getRcon();
                if (rcon.startsWith(Utils.getDingPrefix())) {
                    replyMsg.setRcon(rcon.replace(Utils.getDingPrefix(), ""));
                }
            }

        }
        return replyMsg;
    }

    /**
     * Builds a custom payload whose only content is the MsgObject extra in ext; it sets no dt
     * entries.
     */
    private Msg createCustomMsg(MsgObject msgObj) {

        String content = msgObj.getExtra();

        Msg msg = new Msg();
        msg.setType(String.valueOf(UIMessageType.TYPE_CUSTOM));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        WeaverIMClient.addSysId(msg, msgObj);

        msg.setExt(content);

        return msg;
    }

    /**
     * Audio and video call records share createAvCallMsg and differ only in the type number
     * passed, 16 here and 18 for video.
     */
    private Msg createAudioCallMsg(MsgObject msgObj) {
        return createAvCallMsg(16, msgObj);
    }

    private Msg createVideoCallMsg(MsgObject msgObj) {
        return createAvCallMsg(18, msgObj);
    }

    /**
     * Builds an expression payload that points to a stored expression by name, src and size rather
     * than uploading an image. The local path is kept only when a file is present, and the device
     * is fixed to "5".
     */
    private Msg createExpressionMsg(MsgObject msgObj) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(UIMessageType.TYPE_EXPRESSION));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);
        WeaverIMClient.addSysId(msg, msgObj);
        if (msgObj.getFile() != null) {
            msg.setLocalPath(msgObj.getFile().getPath());
        }
        msg.setDev("5");
        MsgImg img = new MsgImg();
        img.setH(msgObj.getHeight() + "");
        img.setW(msgObj.getWidth() + "");
        img.setNm(msgObj.getExp_name());
        img.setSrc(msgObj.getExp_src());
        img.setS(msgObj.getExp_size() + "");
        MsgDataValue value = new MsgDataValue();
        value.setImg(img);
        ArrayList<MsgDataValue> list = new ArrayList<>();
        list.add(value);
        msg.setDt(list);
        return msg;
    }

    /**
     * Builds a share payload. Type 0 gets the group map, id18n 103867, and the inviter name
     * followed by localized text id 207370. Type 2 gets the same group map, with the group name as
     * text. Type 1 gets a user map, with the shared user's name as text. Every type records the
     * type through setT, kvs with the inviter name, and the inviter map through setIu.
     */
    private Msg createGroupShareMsg(MsgObject msgObj, int shareType) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(UIMessageType.TYPE_GROUP_SHARE));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);
        WeaverIMClient.addSysId(msg, msgObj);
        msg.setDev("2");
        MsgDataValue value = new MsgDataValue();
        MsgTxt txt = new MsgTxt();
        Map<String, String> kvs = new HashMap<>();
        kvs.put("%NAME%", msgObj.getInvite_name());
        txt.setKvs(kvs);

        // Types 0 and 2 build identical g maps of group id, name and token.
        if (shareType == 0) {
            Map<String, String> g = new HashMap<>();
            g.put("gid", msgObj.getShare_gid());
            g.put("n", msgObj.getShare_gname());
            g.put("tk", msgObj.getToken());
            txt.setG(g);
            txt.setId18n("103867");
            txt.setV(msgObj.getInvite_name() + LanguageUtil.getTextFromId("207370", "邀请你加入群聊"));
        } else if (shareType == 2) {
            Map<String, String> g = new HashMap<>();
            g.put("gid", msgObj.getShare_gid());
            g.put("n", msgObj.getShare_gname());
            g.put("tk", msgObj.getToken());
            txt.setG(g);
            txt.setV(msgObj.getShare_gname());
        }
        txt.setT(String.valueOf(shareType));
        if (shareType == 1) {
            Map<String, String> u = new HashMap<>();
            u.put("cid", msgObj.getShare_cid());
            u.put("uid", msgObj.getShare_uid());
            u.put("n", msgObj.getShare_name());
            txt.setU(u);
            txt.setV(msgObj.getShare_name());
        }

        Map<String, String> iu = new HashMap<>();

        iu.put("cid", msgObj.getInvite_cid());
        iu.put("uid", msgObj.getInvite_uid());
        iu.put("n", msgObj.getInvite_name());
        txt.setIu(iu);

        value.setTxt(txt);

        ArrayList<MsgDataValue> list = new ArrayList<>();
        list.add(value);
        msg.setDt(list);

        return msg;
    }

    /**
     * Builds a call record. id18n holds the call result code, the duration goes through
     * DateTimeUtils.getDurationDisplay, k comes from getKByType, and m is "1" when connected. For
     * codes 103878 and 103834 the type switches to the session-inner notification type and kvs
     * carries the sender name.
     */
    private Msg createAvCallMsg(int type, MsgObject msgObj) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(type));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);
        WeaverIMClient.addSysId(msg, msgObj);
        MsgTxt txt = new MsgTxt();
        txt.setId18n(msgObj.getAvCallMsgType() + "");
        String duration = DateTimeUtils.getDurationDisplay(msgObj.getDuration());
        txt.setT(duration);
        txt.setK(getKByType(msgObj.getAvCallMsgType()));
        txt.setM(msgObj.isConnected() ? "1" : "0");
        txt.setKvs(null);
        boolean isPass = false;
        if (msgObj.getAvCallMsgType() == 103878 || msgObj.getAvCallMsgType() == 103834) {
            isPass = true;
        }

        if (isPass) {
            msg.setType(String.valueOf(UIMessageType.TYPE_SESSION_INNER_NOTIFICATION));
            Map<String, String> kvs = new HashMap<>();

            kvs.put("%NAME%", sName);
            txt.setKvs(kvs);
        }

        MsgDataValue value = new MsgDataValue();
        value.setTxt(txt);
        ArrayList<MsgDataValue> list = new ArrayList<>();
        list.add(value);
        msg.setDt(list);

        Log.e("sw101", "createAvCallMsg11::" + msg.toString());
        return msg;
    }

    /**
     * Maps a call-status i18n key to its numeric code and returns 0 for unknown keys. Keys must
     * match exactly, and getI18NByType is the inverse for every listed pair.
     */
    public static int getAvCallMsgTypeByI18N(String type) {
        switch (type) {
            case "im.v.cancel":
                return 107631;
            case "im.v.abort":
                return 103868;
            case "im.v.busy":
                return 103870;
            case "im.v.no":
                return 103875;
            case "im.v.rej":
                return 103877;
            case "im.v.end.call ":
                return 103873;
            case "im.v.call":
                return 103871;
            case "im.v.end.no":
                return 103833;
            case "im.v.start.call":
                return 103834;
            case "im.a.end.call":
                return 103832;
            case "im.a.end.no":
                return 103874;
            case "im.a.start.call":
                return 103878;
            default:
                return 0;
        }
    }

    /**
     * Inverse of getAvCallMsgTypeByI18N; unknown codes return an empty string.
     */
    private static String getI18NByType(int type) {
        switch (type) {
            case 107631:
                return "im.v.cancel";
            case 103868:
                return "im.v.abort";
            case 103870:
                return "im.v.busy";
            case 103875:
                return "im.v.no";
            case 103877:
                return "im.v.rej";
            case 103873:
                return "im.v.end.call ";
            case 103871:
                return "im.v.call";
            case 103833:
                return "im.v.end.no";
            case 103834:
                return "im.v.start.call";
            case 103832:
                return "im.a.end.call";
            case 103874:
                return "im.a.end.no";
            case 103878:
                return "im.a.start.call";
        }
        return "";
    }

    /**
     * Returns "1" for the listed result codes and "0" for all others, so 103870 gives "1" and
     * 103873 gives "0".
     */
    private static String getKByType(int type) {
        String k = "0";
        switch (type) {
            case 103869:
            case 103870:
            case 103872:
            case 103875:
            case 103876:
            case 103877:
            case 107631:

                k = "1";
                break;
            default:
                k = "0";
                break;
        }
        return k;
    }


    /**
     * Builds a combined-record preview from UI messages, with the title from combineMessageTitle
     * and at most four entries. Only text entries consume the shared character budget and get vv
     * content; entity and notice entries add their IM type or group id. Once the budget reaches
     * zero or less, no further entry of any type is added.
     */
    @Deprecated
    public Msg createCombineMessages(List<UIMessage> uiMessages, ChatTarget chatTarget) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(UIMessageType.TYPE_CHAT_RECORD));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);

        WeaverIMClient.addSysId(msg, null);

        ArrayList<MsgDataValue> list = new ArrayList<>();
        MsgDataValue dataValue = new MsgDataValue();
        MsgTxt msgTxt = combineMessageTitle(chatTarget);
        List<MsgTxtV> cb = new ArrayList<>();

        msgTxt.setCb(cb);

        int restrictionNum = COMBINE_MSG_RESTRICT_TXT_LENGTH;
        for (UIMessage uiMessage : uiMessages) {
            // 合并转发消息限制4条
            if (restrictionNum <= 0 || cb.size() >= COMBINE_MSG_RESTRICT_COUNT) {
                break;
            }

            MsgTxtV txtV = new MsgTxtV();

            // 名字
            if (uiMessage.sender != null) {
                txtV.setN(uiMessage.sender.getName());
            }

            // 消息类型
            txtV.setT(String.valueOf(uiMessage.messageType));

            // 文本长度限制
            if (uiMessage.messageType == UIMessageType.TYPE_TXT) {
                //计算剩余能显示的长度
                int length = uiMessage.content.length();
                // Example: with 150 left and a 200-char text, the entry gets the first 150 chars
                // plus "..." and the budget becomes -50, so the next pass breaks.
                String content = length > restrictionNum ? uiMessage.content.substring(0, restrictionNum) + "..." : uiMessage.content;
                //更新剩余可显示长度
                restrictionNum -= length;
                txtV.setVv(content);
            } else if (uiMessage.messageType == UIMessageType.TYPE_ENTITY) {
                txtV.setMt(String.valueOf(uiMessage.entityImType));
            } else if (uiMessage.messageType == UIMessageType.TYPE_NOTICE) {
                txtV.setGroupId(uiMessage.n_groupId + "");
            }
            cb.add(txtV);
        }

        dataValue.setTxt(msgTxt);
        list.add(dataValue);
        msg.setDt(list);

        return msg;
    }

    /**
     * 获取合并转发聊天记录的标题文本
     */
    public String getCombineMessageTitle(ChatTarget chatTarget) {
        MsgTxt title = combineMessageTitle(chatTarget);
        // The title object built by combineMessageTitle goes to IMUtils.getMsgTxtContent, together
        // with the target's login-user flag, to produce display text.
        return IMUtils.getMsgTxtContent(title.getSc().getSt(), chatTarget.isLoginUser());
    }

    /**
     * 用于构建合并转发聊天记录的原文的标题
     */
    private MsgTxt combineMessageTitle(ChatTarget chatTarget) {
        // Returns a MsgTxt whose source records the origin: setF("0") with the peer cid and uid
        // for private, secret private and helper chats, and setF("1") with the group id otherwise.
        // The title object holds an id18n, kvs and a fallback text.
        MsgTxt msgTxt = new MsgTxt();
        MsgSource source = new MsgSource();
        MsgTxt titleToShow = new MsgTxt();
        Map<String, String> kvs = new HashMap<>();

        // Placeholder fallback title. It is kept for the login user's own chat and for a private
        // peer with no cached info; groups replace it.
        String title = "***的聊天记录";
        if (chatTarget.getConversationType() == ConversationType.PRIVATE
            || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE
            || chatTarget.getConversationType() == ConversationType.HELPER) {
            source.setF("0");
            source.setC(chatTarget.getCid());
            source.setU(chatTarget.getUid());

            if (chatTarget.isLoginUser()) {
                titleToShow.setId18n("103928");
                // Chat with the login user uses template 103928 with the login name from
                // SharedPreferencesUtil.
                kvs.put("%NAME%", SharedPreferencesUtil.getLoginName());
            } else {
                titleToShow.setId18n("103927");
                UserInfo toUserInfo = WeaverIMClient.getInstance().getCachedUserInfo(source.getC(), source.getU());
                if (toUserInfo != null) {
                    // The fallback takes the cached peer name for %1$s and sName for %2$s; with
                    // peer X and sender Y it is filled as X then Y.
                    title = String.format(LanguageUtil.getTextFromId("209737", "%1$s和%2$s的聊天记录"), toUserInfo.getName(), sName);
                    kvs.put("%NAME%", toUserInfo.getName());
                } else {
                    kvs.put("%NAME%", "");
                }
                kvs.put("%UNAME%", sName);
            }
        } else {
            source.setF("1");
            source.setG(String.valueOf(chatTarget.getGroupId()));
            title = LanguageUtil.getTextFromId("209738", "群的聊天记录");

            GroupInfo groupInfo = AppCache.getCachedGroup(chatTarget.getGroupId());

            // Without a cached group, kvs gets no %NAME% entry at all, whereas the private branch
            // stores an empty string.
            if (groupInfo != null) {
                kvs.put("%NAME%", groupInfo.groupName);
            }
            titleToShow.setId18n("103926");
        }

        titleToShow.setKvs(kvs);
        titleToShow.setV(title);
        source.setSt(titleToShow);
        msgTxt.setSc(source);

        return msgTxt;
    }

    /**
     * Builds a combined-record payload from prepared records. The caller supplies the title and
     * source id, and the source records a private-style or group origin the same way
     * combineMessageTitle does. Every record becomes one entry with sender name, type, content and
     * sender ids, with no count or length limit. Share, entity and notice records also carry their
     * share type, module type or group id. Each record's sender must be non-null.
     */
    public Msg createCombineMessages(MsgTxt titleToShow, ChatTarget chatTarget, List<UIChatRecord> uiChatRecords, String id) {
        Msg msg = new Msg();
        msg.setType(String.valueOf(UIMessageType.TYPE_CHAT_RECORD));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);

        WeaverIMClient.addSysId(msg, null);

        ArrayList<MsgDataValue> list = new ArrayList<>();
        MsgDataValue dataValue = new MsgDataValue();
        MsgTxt msgTxt = new MsgTxt();
        List<MsgTxtV> cb = new ArrayList<>();
        msgTxt.setCb(cb);
        MsgSource source = new MsgSource();
        source.setSt(titleToShow);
        source.setId(id);

        if (chatTarget.getConversationType() == ConversationType.PRIVATE
            || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE
            || chatTarget.getConversationType() == ConversationType.HELPER) {
            source.setF("0");
            source.setC(chatTarget.getCid());
            source.setU(chatTarget.getUid());
        } else {
            source.setF("1");
            source.setG(String.valueOf(chatTarget.getGroupId()));
        }
        msgTxt.setSc(source);

        for (UIChatRecord uiChatRecord : uiChatRecords) {
            MsgTxtV txtV = new MsgTxtV();
            txtV.setN(uiChatRecord.sender.getName());
            txtV.setT(String.valueOf(uiChatRecord.messageType));
            txtV.setVv(uiChatRecord.content);
            if (uiChatRecord.messageType == UIMessageType.TYPE_GROUP_SHARE) {
                txtV.setMt(uiChatRecord.msgShareType + "");
            } else if (uiChatRecord.messageType == UIMessageType.TYPE_ENTITY) {
                txtV.setMt(uiChatRecord.moduleType + "");
            } else if (uiChatRecord.messageType == UIMessageType.TYPE_NOTICE) {
                txtV.setGroupId(uiChatRecord.groupId);
            }
            txtV.setScid(uiChatRecord.sender.getCid());
            txtV.setSuid(uiChatRecord.sender.getUid());

            cb.add(txtV);
        }

        dataValue.setTxt(msgTxt);
        list.add(dataValue);
        msg.setDt(list);

        return msg;
    }

    /**
     * Builds a type "8" text entry with etype "214" and display "0", taking its sender fields from
     * the given user; a null user leaves them unset. No system id is added.
     */
    public Msg createEntityTitleMsg(UserInfo from, String text) {
        Msg msg = new Msg();

        if (from != null) {
            msg.setSname(from.getName());
            msg.setScid(from.getCid());
            msg.setSuid(from.getUid());
        }
        msg.setDisplay("0");
        msg.setType("8");
        MsgDataValue dataValue = new MsgDataValue();
        MsgTxt tx = new MsgTxt();
        tx.setV(text);
        tx.setEtype("214");

        dataValue.setTxt(tx);
        ArrayList<MsgDataValue> list = new ArrayList<>();
        list.add(dataValue);
        msg.setDt(list);

        return msg;
    }

    /**
     * Builds a text payload whose content is sent as is, without newline trimming. When link info
     * exists, a template with id "101" is added, carrying the link's title, description, URL and
     * icon.
     */
    private Msg createLinkMsg(MsgObject msgObject) {

        Msg msg = new Msg();
        msg.setType(String.valueOf(UIMessageType.TYPE_TXT));
        msg.setScid(sCid);
        msg.setSuid(sUid);
        msg.setSname(sName);
        WeaverIMClient.addSysId(msg, msgObject);

        MsgTxt msgTxt = new MsgTxt(msgObject.getContent());
        msgTxt.setKvs(null);
        MsgDataValue dataValue = new MsgDataValue();

        LinkInfo linkInfo = msgObject.getLinkInfo();
        if (linkInfo != null) {
            Etpl etpl = new Etpl();
            etpl.setId("101");
            Dyp card = new Dyp();
            card.setTitle(linkInfo.getTitle());
            card.setDesc(linkInfo.getDesc());
            card.setV(linkInfo.getUrl());
            card.setIcon(linkInfo.getIcon());
            etpl.setDyp(card);

            msg.setEtpl(etpl);
        }

        dataValue.setTxt(msgTxt);

        ArrayList<MsgDataValue> list = new ArrayList<>();
        list.add(dataValue);
        msg.setDt(list);

        return msg;
    }
}
