/*
 * Builds UIMessage and UISysMessage objects from wire Message objects and fills entity url
 * templates. transformMessage sets the ids, time, status and sender, then fillBody reads the
 * body's first data value according to the message type. transformSysMessage reuses
 * transformMessage and adds the group and the entity. The url methods replace {id}, {groupId} and
 * parameter placeholders, turning nulls into empty strings. The mapper keeps no state.
 */
package com.zalmevel.app.imlib.domain.mapper;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.EntityInfo;
import com.zalmevel.app.imlib.domain.MessageStatus;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgFile;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgLocation;
import com.zalmevel.app.imlib.model.MsgMedia;
import com.zalmevel.app.imlib.model.MsgSource;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.MsgTxtV;
import com.zalmevel.app.imlib.model.MsgVideo;
import com.zalmevel.app.imlib.utils.NumberUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Turns wire messages into the UI's messages: sender, time, type and, by the body's type, the
 * text, image, voice, file, location, media or entity fields.
 */
public class MessageMapper {

    public MessageMapper() {
    }

    /**
     * @param sending true for a message still on its way out (status SENDING), false for one the
     *                server has (status SUCCESS)
     */
    public UIMessage transformMessage(Message message, boolean sending) {
        UIMessage ui = new UIMessage();
        ui.message = message;
        // Uses the server id when one exists and falls back to the client id otherwise; oldId
        // always holds the client id.
        ui.id = TextUtils.isEmpty(message.getSer_msgid()) ? message.getCli_msgid() : message.getSer_msgid();
        ui.oldId = message.getCli_msgid();
        // Wire time is in seconds, so a msgtime of 12 becomes 12000 ms; the L suffix keeps the
        // product a long.
        ui.time = message.getMsgtime() * 1000L;
        ui.status = sending ? MessageStatus.sending() : MessageStatus.success();
        Msg msg = message.getMsgO();
        String cid = message.getFrom_cid();
        String uid = message.getFrom_uid();
        String name = null;
        if (msg != null) {
            // A sender cid inside the body overrides the envelope's from_cid and from_uid. The
            // body's uid is taken with it even when empty, so cid and uid always come from the
            // same place.
            if (!TextUtils.isEmpty(msg.getScid())) {
                cid = msg.getScid();
                uid = msg.getSuid();
            }
            name = msg.getSname();
            // Anonymous only when display is the string 1.
            ui.anonymous = "1".equals(msg.getDisplay());
            ui.oid = msg.getOid();
            ui.des = msg.getDes();
            ui.messageType = NumberUtils.toInt(msg.getType());
            // Only the first data value is read. A missing or empty list leaves content and every
            // file field at their defaults.
            if (msg.getDt() != null && !msg.getDt().isEmpty()) {
                fillBody(ui, msg.getDt().get(0));
            }
        }
        // A cached profile wins. Otherwise a new UserInfo is built from cid, uid and the body's
        // sender name, with no avatar.
        UserInfo sender = AppCache.getCachedUserDetail(cid, uid);
        ui.sender = sender != null ? sender : new UserInfo(cid, uid, name, null);
        return ui;
    }

    private static void fillBody(UIMessage ui, MsgDataValue value) {
        MsgTxt txt = value.getTxt();
        // Text is copied before the type switch, so an image or file message that carries text
        // keeps it in content too.
        if (txt != null && txt.getV() != null) {
            ui.content = txt.getV();
        }
        switch (ui.messageType) {
            case UIMessageType.TYPE_IMG:
            case UIMessageType.TYPE_TXT_IMG: {
                MsgImg img = value.getImg();
                if (img != null) {
                    ui.fileId = img.getSrc();
                    ui.file = img.getNm();
                    ui.fileLength = NumberUtils.toLong(img.getS());
                    ui.imgWidth = NumberUtils.toInt(img.getW());
                    ui.imgHeight = NumberUtils.toInt(img.getH());
                }
                break;
            }
            case UIMessageType.TYPE_VOICE: {
                // Voice data sits in the video block; its v field is taken as the duration.
                MsgVideo voice = value.getVideo();
                if (voice != null) {
                    ui.fileId = voice.getSrc();
                    ui.fileLength = NumberUtils.toLong(voice.getS());
                    ui.duration = NumberUtils.toLong(voice.getV());
                }
                break;
            }
            case UIMessageType.TYPE_FILE: {
                MsgFile file = value.getFile();
                if (file != null) {
                    ui.fileId = file.getSrc();
                    // file keeps the path and entityName the display name. The icon is chosen from
                    // the name, and ft fills both fileType and extension.
                    ui.file = file.getPath();
                    ui.entityName = file.getNm();
                    ui.entityIcon = ResourcesUtils.resourceIdToUri(ResourcesUtils.getFileIconByName(file.getNm()));
                    ui.fileLength = NumberUtils.toLong(file.getS());
                    ui.fileType = file.getFt();
                    ui.extension = file.getFt();
                }
                break;
            }
            case UIMessageType.TYPE_LOCATION: {
                MsgLocation location = value.getLocation();
                if (location != null) {
                    ui.locationTitle = location.getNm();
                    ui.locationContent = location.getAddr();
                    // Coordinates are parsed to doubles; ct keeps the coordinate system as given.
                    ui.latitude = NumberUtils.toDouble(location.getLat());
                    ui.longitude = NumberUtils.toDouble(location.getLng());
                    ui.coordType = location.getCt();
                }
                break;
            }
            case UIMessageType.TYPE_MEDIA: {
                MsgMedia media = value.getMedia();
                if (media != null) {
                    ui.fileId = media.getSrc();
                    ui.entityName = media.getNm();
                    ui.fileLength = NumberUtils.toLong(media.getS());
                    ui.imgWidth = NumberUtils.toInt(media.getW());
                    ui.imgHeight = NumberUtils.toInt(media.getH());
                    ui.duration = NumberUtils.toLong(media.getD());
                    ui.extension = media.getExt();
                }
                break;
            }
            case UIMessageType.TYPE_ENTITY: {
                MsgEntity entity = value.getEntity();
                if (entity != null) {
                    ui.entityId = entity.getId();
                    ui.entityName = entity.getNm();
                    ui.entityType = entity.getTp();
                    ui.entityModuleName = entity.getMn();
                    // An empty icon leaves entityIcon null instead of parsing an empty Uri.
                    ui.entityIcon = TextUtils.isEmpty(entity.getIc()) ? null : Uri.parse(entity.getIc());
                }
                break;
            }
            case UIMessageType.TYPE_CHAT_RECORD: {
                // A merged forward: the record's id and title, the chat it came from and its first rows.
                MsgSource source = txt == null ? null : txt.getSc();
                if (source != null) {
                    ui.chatRecordId = source.getId();
                    ui.chatRecordTitleOrigin = source.getSt();
                    ui.chatRecordTitle = source.getSt() == null ? null : source.getSt().getV();
                    // f is compared through String.valueOf, so any f whose text form is 1 selects
                    // the group target built from g. Every other value, null included, selects the
                    // single chat of c and u.
                    ui.chatRecordTarget = "1".equals(String.valueOf(source.getF()))
                            ? ChatTarget.getGroupMsgTarget(NumberUtils.toLong(source.getG()))
                            : ChatTarget.getSingleMsgTarget(source.getC(), source.getU());
                }
                // For this type the list is never null: it is empty when there are no rows. Each
                // row becomes a record whose sender has no avatar.
                ui.chatRecordList = new ArrayList<>();
                if (txt != null && txt.getCb() != null) {
                    for (MsgTxtV row : txt.getCb()) {
                        UIChatRecord record = new UIChatRecord();
                        record.messageType = NumberUtils.toInt(row.getT());
                        record.content = row.getVv();
                        record.sender = new UserInfo(row.getScid(), row.getSuid(), row.getN(), null);
                        ui.chatRecordList.add(record);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A system message: the common fields plus the group it belongs to and its entity.
     */
    public UISysMessage transformSysMessage(Message message) {
        UISysMessage sys = new UISysMessage();
        // Reuses transformMessage with sending false for the sender and links, which also consults
        // the sender cache.
        UIMessage ui = transformMessage(message, false);
        sys.originMessage = message;
        sys.sender = ui.sender;
        sys.group = message.getGroup_id();
        sys.atLinkList = ui.atLinkList;
        Msg msg = message.getMsgO();
        // Entity info is built only when the first data value has an entity; otherwise entityInfo
        // stays null.
        if (msg != null && msg.getDt() != null && !msg.getDt().isEmpty() && msg.getDt().get(0).getEntity() != null) {
            MsgEntity entity = msg.getDt().get(0).getEntity();
            EntityInfo info = new EntityInfo(entity.getId(), entity.getNm());
            info.url = entity.getUrl();
            info.module = entity.getTp();
            info.moduleName = entity.getMn();
            info.image = entity.getIc();
            // Preview is offered only when the entity has a url.
            info.canPreview = !TextUtils.isEmpty(entity.getUrl());
            sys.entityInfo = info;
        }
        return sys;
    }

    /**
     * The entity url of a message: the message's own url, or the system type's url with the
     * entity id filled in.
     */
    public String transformEntityMessageUrl(UIMessage message, UISysMsgType sysMsgType, ChatTarget chatTarget) {
        // A type url template wins: template view/{id} with entityId 42 gives view/42. Without a
        // template, dealWithEntityUrl falls back to the message's own entity url.
        String url = sysMsgType != null ? sysMsgType.url : null;
        if (TextUtils.isEmpty(url)) {
            return dealWithEntityUrl(message, null);
        }
        return fill(url, "{id}", message.entityId);
    }

    /**
     * The entity url of a group's entity: hu (or the type's url) with {id}, {groupId} and every
     * {key} of params filled in.
     */
    public String transformEntityGroupUrl(String hu, String entityId, Map<String, String> params, UISysMsgType sysMsgType, String groupId) {
        // hu wins over the type url; with neither, the url and so the result are empty. {id} and
        // {groupId} are replaced first, then each params key in the map's iteration order. For
        // example, a/{id}?g={groupId}&k={k} with id 7, groupId 3 and k=x gives a/7?g=3&k=x.
        String url = !TextUtils.isEmpty(hu) ? hu : (sysMsgType != null ? sysMsgType.url : "");
        url = fill(fill(url, "{id}", entityId), "{groupId}", groupId);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                url = fill(url, "{" + e.getKey() + "}", e.getValue());
            }
        }
        return url;
    }

    /**
     * url with the message's entity id filled in; the message's own entity url when url is empty.
     */
    public String dealWithEntityUrl(UIMessage message, String url) {
        // Only an empty url triggers the lookup in the wire message's first entity. If there is no
        // entity, url stays null and becomes empty below.
        if (TextUtils.isEmpty(url) && message.message != null && message.message.getMsgO() != null
                && message.message.getMsgO().getDt() != null && !message.message.getMsgO().getDt().isEmpty()
                && message.message.getMsgO().getDt().get(0).getEntity() != null) {
            url = message.message.getMsgO().getDt().get(0).getEntity().getUrl();
        }
        return fill(url == null ? "" : url, "{id}", message.entityId);
    }

    private static String fill(String url, String key, String value) {
        // String.replace swaps every occurrence. A null value empties the placeholder and a null
        // url gives an empty string.
        return url == null ? "" : url.replace(key, value == null ? "" : value);
    }
}
