/*
 * Builds and carries the payload of an outgoing chat message. Static factories each create a
 * MsgObject, set a numeric msgType and fill only the fields that kind of message uses, leaving the
 * rest at Java defaults. getMsgObjectFromUI dispatches on a UIMessage's messageType to those
 * factories, then copies shared metadata and can attach a quoted or replied-to message. Mention
 * markup is rewritten into ':@id; ' tokens before the content is stored. Objects cross component
 * boundaries through Parcelable, so writeToParcel and readFromParcel must keep the same field
 * order.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.EntityMsgTempVo;
import com.zalmevel.app.imlib.model.FullRichTxt;
import com.zalmevel.app.imlib.model.GroupNoteDetailVo;
import com.zalmevel.app.imlib.model.GroupNoteListItem;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.LinkInfo;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataCcValue;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.RangeImg;
import com.zalmevel.app.imlib.model.RangeTxt;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.MsgExtInfo;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mutable holder whose fields are the union of every message kind; which of them carry meaning
 * depends on msgType, so code reading a MsgObject has to branch on getMsgType before relying on
 * the other getters.
 */
public class MsgObject implements Parcelable {
    private String addFlowTabs;
    private String addr;
    /**
     * Mention targets, set by the text, text-with-targets and rich-text factories;
     * transformSimpleMsgObject drops them after folding them into content.
     */
    private List<AtTarget> atTargetList;
    /**
     * Call event code for audio and video call messages; the WithDuration factories fix it to
     * 103871 and mark the call connected.
     */
    private int avCallMsgType;
    public String chatRecordId;
    public List<UIChatRecord> chatRecordList;
    public ChatTarget chatRecordTarget;
    public MsgTxt chatRecordTitle;
    private boolean connected;
    private String content;
    private String coordType;
    /**
     * Entity data rows, filled from JSON or a parsed Msg by the entity factories;
     * transformSimpleMsgObject leaves it null in its copy.
     */
    private ArrayList<MsgDataValue> dt;
    private long duration;
    private String entityId;
    /**
     * Extra entity keys (ups, lt, pu, ht, hu, sps) gathered from JSON; ups and sps hold serialized
     * JSON object text.
     */
    private EntityMsgTempVo entityMsgTempVo;
    private String entityName;
    private String exp_name;
    private long exp_size;
    /**
     * Expression image source; getExpressionObject copies a value starting with '/' into filePath
     * as well.
     */
    private String exp_src;
    private MsgExtInfo extInfo;
    private String extension;
    /**
     * Free-form extra payload; getFileObject puts the file suffix here, but getMsgObjectFromUI
     * overwrites it afterwards with the UIMessage's extra.
     */
    private String extra;
    /**
     * fileId refers to content already stored remotely and filePath names a local file; the
     * local-file factories set filePath and needUpload, the ById factories set fileId.
     */
    private String fileId;
    private long fileLength;
    private String fileName;
    private String filePath;
    private String fileType;
    private MsgGroupSolitaireData groupNoteModel;
    private int height;
    private String imType;
    private String invite_cid;
    private String invite_name;
    private String invite_uid;
    private double lat;
    private LinkInfo linkInfo;
    private double lng;
    private String moduleName;
    /**
     * Numeric kind set by each factory as a fixed literal; it decides which other fields are
     * meaningful.
     */
    private int msgType;
    private String name;
    /**
     * True only from the local-file factories and from the location factory given a snapshot path;
     * stays false when content is referenced by fileId.
     */
    private boolean needUpload;
    private NoticeModel noticeModel;
    /**
     * Id of the replied-to message, derived in setReplyMsg from the reply's oid or, when that is
     * empty, from its id.
     */
    private String oid;
    /**
     * refMsg and replyMsg are kept mutually exclusive by their setters; getMsgObjectFromUI picks
     * one of them by replyType.
     */
    private UIMessage refMsg;
    private UIMessage replyMsg;
    private String requestId;
    /**
     * Rich-text segments, each holding either a styled text range or an image.
     */
    private List<FullRichTxt> richTxts;
    private List<MsgDataCcValue> scc;
    private String share_cid;
    private String share_gid;
    private String share_gname;
    private String share_name;
    /**
     * Share kind: 1 fills share_uid, share_cid and share_name, and any other value fills the group
     * id, group name and token.
     */
    private int share_type;
    private String share_uid;
    private String sourceStr;
    private String subTitle;
    private SysDataValue sys;
    private String sysId;
    private MsgDataValue td;
    private String token;
    private String weaOaId;
    private int width;
    private String workflowId;

    /**
     * Makes a shallow copy with mentions flattened. Lists and nested objects are shared by
     * reference with the source. atTargetList and dt are left null. linkInfo, sysId, weaOaId and
     * sourceStr are not copied and also stay null.
     */
    public static MsgObject transformSimpleMsgObject(MsgObject msgObject) {
        MsgObject newObject = new MsgObject();
        newObject.addFlowTabs = msgObject.addFlowTabs;
        newObject.addr = msgObject.addr;
        newObject.msgType = msgObject.msgType;
        newObject.avCallMsgType = msgObject.avCallMsgType;
        newObject.atTargetList = null;
        newObject.chatRecordId = msgObject.chatRecordId;
        newObject.chatRecordList = msgObject.chatRecordList;
        newObject.chatRecordTarget = msgObject.chatRecordTarget;
        newObject.chatRecordTitle = msgObject.chatRecordTitle;
        newObject.connected = msgObject.connected;
        // Null or empty targets keep the content verbatim. Otherwise each AtTarget becomes an Aus
        // through Aus.createAus, and the content of IMUtils.getMsgAtContent's result replaces the
        // text.
        if (msgObject.getAtTargetList() == null || msgObject.getAtTargetList().isEmpty()) {
            newObject.content = msgObject.content;
        } else {
            List<AtTarget> atTargets = msgObject.getAtTargetList();
            List<Aus> aus = new ArrayList<>();
            for (AtTarget at : atTargets) {
                aus.add(Aus.createAus(at));
            }
            newObject.content = IMUtils.getMsgAtContent(msgObject.content, aus).content;
        }
        newObject.coordType = msgObject.coordType;
        newObject.dt = null;
        newObject.duration = msgObject.duration;
        newObject.entityId = msgObject.entityId;
        newObject.entityMsgTempVo = msgObject.entityMsgTempVo;
        newObject.entityName = msgObject.entityName;
        newObject.exp_name = msgObject.exp_name;
        newObject.exp_size = msgObject.exp_size;
        newObject.exp_src = msgObject.exp_src;
        newObject.extension = msgObject.extension;
        newObject.extInfo = msgObject.extInfo;
        newObject.extra = msgObject.extra;
        newObject.fileId = msgObject.fileId;
        newObject.fileLength = msgObject.fileLength;
        newObject.fileName = msgObject.fileName;
        newObject.filePath = msgObject.filePath;
        newObject.fileType = msgObject.fileType;
        newObject.groupNoteModel = msgObject.groupNoteModel;
        newObject.height = msgObject.height;
        newObject.imType = msgObject.imType;
        newObject.invite_cid = msgObject.invite_cid;
        newObject.invite_name = msgObject.invite_name;
        newObject.invite_uid = msgObject.invite_uid;
        newObject.lat = msgObject.lat;
        newObject.lng = msgObject.lng;
        newObject.moduleName = msgObject.moduleName;
        newObject.name = msgObject.name;
        newObject.needUpload = msgObject.needUpload;
        newObject.noticeModel = msgObject.noticeModel;
        newObject.oid = msgObject.oid;
        newObject.refMsg = msgObject.refMsg;
        newObject.replyMsg = msgObject.replyMsg;
        newObject.requestId = msgObject.requestId;
        newObject.richTxts = msgObject.richTxts;
        newObject.scc = msgObject.scc;
        newObject.share_cid = msgObject.share_cid;
        newObject.share_gid = msgObject.share_gid;
        newObject.share_gname = msgObject.share_gname;
        newObject.share_name = msgObject.share_name;
        newObject.share_type = msgObject.share_type;
        newObject.share_uid = msgObject.share_uid;
        newObject.subTitle = msgObject.subTitle;
        newObject.sys = msgObject.sys;
        newObject.td = msgObject.td;
        newObject.token = msgObject.token;
        newObject.width = msgObject.width;
        newObject.workflowId = msgObject.workflowId;
        return newObject;
    }

    /**
     * Returns true when the segment has an image, or has a text range whose attributes carry at
     * least one non-empty style field among bd, tbg, ul, lk, xt, dl and bg. A text range with null
     * attributes, or with all seven fields empty, counts as plain. Example: attri.bd set and rImg
     * null gives true; rTxt null and rImg null gives false.
     */
    private static boolean isRichTxtType(FullRichTxt fullRichTxt) {
        RangeTxt rangeTxt = fullRichTxt.rTxt;
        RangeImg rangeImg = fullRichTxt.rImg;
        boolean isTxt = (rangeTxt == null || rangeTxt.getAttri() == null) ? false : (TextUtils.isEmpty(rangeTxt.getAttri().bd) && TextUtils.isEmpty(rangeTxt.getAttri().tbg) && TextUtils.isEmpty(rangeTxt.getAttri().ul) && TextUtils.isEmpty(rangeTxt.getAttri().lk) && TextUtils.isEmpty(rangeTxt.getAttri().xt) && TextUtils.isEmpty(rangeTxt.getAttri().dl) && TextUtils.isEmpty(rangeTxt.getAttri().bg)) ? false : true;
        boolean isImg = rangeImg != null;
        return isTxt || isImg;
    }

    /**
     * Delegates with no targets, so the result gets msgType 1001 and the content unchanged.
     */
    public static MsgObject getTextObject(String content) {
        return getTextObject(content, null);
    }

    private static String getFullInputReformatAtText(String content, List<AtTarget> atTargets) {
        for (AtTarget at : atTargets) {
            String replaceName = at.name;
            // Targets of type "6" are displayed with a localized word from LanguageUtil put before
            // the name, so the text searched for has to include that word too.
            if ("6".equals(at.type)) {
                replaceName = LanguageUtil.getTextFromId("181398", "所有") + at.name;
            }
            String replaceRegexName = replaceName;
            if (replaceRegexName.contains("(") && replaceRegexName.endsWith(")")) {
                try {
                    String[] splittedStr = replaceRegexName.split("\\(");
                    for (int i = 0; i < splittedStr.length; i++) {
                        String str = splittedStr[i];
                        if (i == 0) {
                            replaceRegexName = str + "\\(";
                        } else if (i == splittedStr.length - 1) {
                            replaceRegexName = replaceRegexName + str.split("\\)")[0] + "\\)";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            content.contains("@");
            content = content.replace(IMUtils.getAtFdString(at.fd) + replaceName + " ", ":@" + at.id + "; ");
        }
        return content;
    }

    /**
     * With no targets the message gets type 1001 and the raw text. With targets it gets 1002,
     * keeps the target list and stores the content after mention rewriting, so getContent returns
     * tokens rather than names.
     */
    public static MsgObject getTextObject(String content, List<AtTarget> targets) {
        MsgObject msgObject = new MsgObject();
        if (targets == null || targets.isEmpty()) {
            msgObject.msgType = 1001;
        } else {
            msgObject.msgType = 1002;
            msgObject.atTargetList = targets;
            content = getFullInputReformatAtText(content, targets);
        }
        msgObject.content = content;
        return msgObject;
    }

    /**
     * Sets type 9002 and stores the segment list by reference; an empty target list is treated
     * like null, so atTargetList stays null.
     */
    public static MsgObject getRichTxtObject(List<FullRichTxt> fullRichTxts, List<AtTarget> atTargets) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 9002;
        msgObject.richTxts = fullRichTxts;
        if (atTargets != null && !atTargets.isEmpty()) {
            msgObject.atTargetList = atTargets;
        }
        return msgObject;
    }

    /**
     * Type 9000 with the content stored as given and no mention handling.
     */
    public static MsgObject getTextImgObject(String content) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 9000;
        msgObject.content = content;
        return msgObject;
    }

    /**
     * Type 20000 with plain content; mentions are not processed.
     */
    public static MsgObject getNotificationObject(String content) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 20000;
        msgObject.content = content;
        return msgObject;
    }

    /**
     * Unlike getTextObject, this stores the content with no rewriting and sets type 1002 even when
     * targets is null or empty.
     */
    public static MsgObject getTextObjectWithAus(String content, List<AtTarget> targets) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 1002;
        msgObject.content = content;
        msgObject.atTargetList = targets;
        return msgObject;
    }

    /**
     * Location message of type 5001 without a snapshot file, so needUpload stays false.
     */
    public static MsgObject getLocationObject(String name, String addr, double lat, double lng, String coordType) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 5001;
        msgObject.name = name;
        msgObject.addr = addr;
        msgObject.lat = lat;
        msgObject.lng = lng;
        msgObject.coordType = coordType;
        return msgObject;
    }

    /**
     * A null or empty filePath falls back to the five-argument form. Otherwise the path is kept
     * and the message is marked for upload.
     */
    public static MsgObject getLocationObject(String name, String addr, double lat, double lng, String coordType, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return getLocationObject(name, addr, lat, lng, coordType);
        }
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 5001;
        msgObject.name = name;
        msgObject.addr = addr;
        msgObject.lat = lat;
        msgObject.lng = lng;
        msgObject.coordType = coordType;
        if (!TextUtils.isEmpty(filePath)) {
            msgObject.filePath = filePath;
        }
        msgObject.needUpload = true;
        return msgObject;
    }

    /**
     * Rebuilds a NoticeModel, type 19, from the UI notice fields; the content is stored both on
     * the message and inside the model. Each related item becomes a NoticeFile whose file id comes
     * from src and whose weaOaId comes from sysid.
     */
    public static MsgObject getNoticeObject(UIMessage uiMessage) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 19;
        msgObject.content = uiMessage.content;
        NoticeModel model = new NoticeModel();
        model.setAid(uiMessage.n_aid);
        model.setContent(uiMessage.content);
        // The group id is stored in its string form through concatenation.
        model.setGroupId(uiMessage.n_groupId + "");
        if (uiMessage.n_related != null && !uiMessage.n_related.isEmpty()) {
            List<NoticeFile> files = new ArrayList<>();
            for (RelatedItem item : uiMessage.n_related) {
                NoticeFile file = new NoticeFile();
                file.setFileId(item.getSrc());
                // The size arrives as a string; a null or non-numeric value makes Long.parseLong
                // throw NumberFormatException, which aborts the whole conversion.
                file.setFileLength(Long.parseLong(item.getS()));
                file.setFileName(item.getNm());
                file.setFileType(item.getExt());
                file.setH(item.getH());
                file.setW(item.getW());
                file.setWeaOaId(item.getSysid());
                files.add(file);
            }
            model.setFiles(files);
        }
        msgObject.noticeModel = model;
        return msgObject;
    }

    /**
     * Rewrites mentions inside the given model first, changing its content in place, and only then
     * copies that content to the message. Swapping the two steps would send the display names
     * instead of tokens.
     */
    public static MsgObject getNoticeObject(NoticeModel newSendNoticeModel) {
        MsgObject msgObject = new MsgObject();
        getReformatAtText(newSendNoticeModel);
        msgObject.content = newSendNoticeModel.getContent();
        msgObject.msgType = 19;
        msgObject.noticeModel = newSendNoticeModel;
        return msgObject;
    }

    /**
     * Acts only when atUsers is non-empty and atType is 2; other models keep their content. Each
     * comma-separated entry becomes an Aus, but for type 2 every entry is overwritten with the
     * same fixed id "88", cid "10000" and a localized name. So 'a,b' yields two identical entries,
     * and the loop below replaces the first two matching occurrences one at a time.
     */
    private static void getReformatAtText(NoticeModel newSendNoticeModel) {
        String content = newSendNoticeModel.getContent();
        String atUsers = newSendNoticeModel.getAtUsers();
        int atType = newSendNoticeModel.getAtType();
        // atType is compared as a string, so only the integer 2 passes.
        if (!TextUtils.isEmpty(atUsers) && "2".equals(atType + "")) {
            ArrayList<Aus> atu = new ArrayList<>();
            String[] items = atUsers.split(",");
            for (int i = 0; i < items.length; i++) {
                Aus aus = new Aus();
                aus.setId(items[i]);
                aus.setT(newSendNoticeModel.getAtType() + "");
                if ("2".equals(newSendNoticeModel.getAtType() + "")) {
                    aus.setNm(LanguageUtil.getTextFromId("56893", "全体成员"));
                    aus.setCid("10000");
                    aus.setId("88");
                }
                atu.add(aus);
            }
            // replaceFirst takes a regular expression, so parentheses in the name are escaped
            // first; each entry consumes exactly one occurrence.
            Iterator<Aus> it = atu.iterator();
            while (it.hasNext()) {
                Aus au = it.next();
                String replaceName = au.getNm();
                String replaceRegexName = replaceName;
                // Escapes a trailing parenthesised part. 'Team (Ops)' splits into 'Team ' and
                // 'Ops)', which gives 'Team \(' and then 'Team \(Ops\)'. Only the first and the
                // last piece are used, and an exception is only printed.
                if (replaceRegexName.contains("(") && replaceRegexName.endsWith(")")) {
                    try {
                        String[] splitName = replaceRegexName.split("\\(");
                        for (int i = 0; i < splitName.length; i++) {
                            String str = splitName[i];
                            if (i == 0) {
                                replaceRegexName = str + "\\(";
                            } else if (i == splitName.length - 1) {
                                replaceRegexName = replaceRegexName + str.split("\\)")[0] + "\\)";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Matches the fd prefix, the escaped name and one trailing space, and substitutes
                // ':@' + id + '; '.
                content = content.replaceFirst(IMUtils.getAtFdString(au.getFd()) + replaceRegexName + " ", ":@" + au.getId() + "; ");
            }
            // The write-back happens only inside the guarded branch, so models without type-2
            // mentions keep their original content.
            newSendNoticeModel.setContent(content);
        }
    }

    /**
     * Requires an existing local file, otherwise throws IllegalArgumentException. The display name
     * is the caller's customFileName rather than the file's own name, and its suffix from
     * FileUtils.getSuffixByName goes into extra. The type is 4001 and needUpload is set.
     */
    public static MsgObject getFileObject(File file, String customFileName) {
        if (!file.exists()) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 4001;
        msgObject.filePath = file.getAbsolutePath();
        msgObject.fileName = customFileName;
        msgObject.needUpload = true;
        msgObject.extra = FileUtils.getSuffixByName(customFileName);
        return msgObject;
    }

    /**
     * Refers to an already stored file by id, so no local path is set and needUpload stays false.
     * A null or empty id throws IllegalArgumentException with the same message as a missing file.
     */
    public static MsgObject getFileObjectById(String id, String customFileName, String fileType, long fileSize) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 4001;
        msgObject.fileId = id;
        msgObject.fileLength = fileSize;
        msgObject.fileName = customFileName;
        msgObject.fileType = fileType;
        return msgObject;
    }

    /**
     * Type 2001 from an existing local file, marked for upload; width, height and name are left
     * unset here.
     */
    public static MsgObject getImgObject(File file) {
        if (!file.exists()) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 2001;
        msgObject.filePath = file.getAbsolutePath();
        msgObject.needUpload = true;
        return msgObject;
    }

    /**
     * Image by stored id, with size and dimensions as the caller gives them; needUpload stays
     * false.
     */
    public static MsgObject getImgObjectById(String id, int width, int height, String fileName, long fileLength) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 2001;
        msgObject.fileId = id;
        msgObject.height = height;
        msgObject.width = width;
        msgObject.fileName = fileName;
        msgObject.fileLength = fileLength;
        return msgObject;
    }

    /**
     * Sets both the stored id and a local path, taking the length from the File; File.length
     * returns 0 when the file does not exist. needUpload stays false even though filePath is set.
     */
    public static MsgObject getImgObjectById(String id, int width, int height, String fileName, File file) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 2001;
        msgObject.fileId = id;
        msgObject.height = height;
        msgObject.width = width;
        msgObject.fileName = fileName;
        msgObject.fileLength = file.length();
        msgObject.filePath = file.getAbsolutePath();
        return msgObject;
    }

    /**
     * Type 6001 from an existing local file, named after the file itself; dimensions and duration
     * are not filled.
     */
    public static MsgObject getVideoObject(File file) {
        if (!file.exists()) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 6001;
        msgObject.filePath = file.getAbsolutePath();
        msgObject.fileName = file.getName();
        msgObject.needUpload = true;
        return msgObject;
    }

    /**
     * Video by stored id, carrying dimensions, length, extension and duration as given; no upload
     * flag is set.
     */
    public static MsgObject getVideoObjectById(String id, int width, int height, long fileLength, String extension, String fileName, long duration) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 6001;
        msgObject.fileId = id;
        msgObject.height = height;
        msgObject.width = width;
        msgObject.fileLength = fileLength;
        msgObject.extension = extension;
        msgObject.fileName = fileName;
        msgObject.duration = duration;
        return msgObject;
    }

    /**
     * Type 3001 from an existing local file with the recorded duration, marked for upload.
     */
    public static MsgObject getVoiceObject(File file, long duration) {
        if (!file.exists()) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 3001;
        msgObject.filePath = file.getAbsolutePath();
        msgObject.fileName = file.getName();
        msgObject.duration = duration;
        msgObject.needUpload = true;
        return msgObject;
    }

    /**
     * Voice by stored id; a null or empty id throws IllegalArgumentException.
     */
    public static MsgObject getVoiceObjectById(String id, String fileName, long fileLength, long duration) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("file not exists");
        }
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 3001;
        msgObject.fileId = id;
        msgObject.fileName = fileName;
        msgObject.fileLength = fileLength;
        msgObject.duration = duration;
        return msgObject;
    }

    /**
     * Carries only its type, 1900; every other field keeps its default.
     */
    public static MsgObject getShakeObject() {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 1900;
        return msgObject;
    }

    /**
     * Type 1004. The title, target and record list are stored by reference, so later changes to
     * the list show up in this message.
     */
    public static MsgObject getChatRecordObject(MsgTxt title, ChatTarget target, List<UIChatRecord> chatRecordList, String recordId) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 1004;
        msgObject.chatRecordTitle = title;
        msgObject.chatRecordTarget = target;
        msgObject.chatRecordList = chatRecordList;
        msgObject.chatRecordId = recordId;
        return msgObject;
    }

    /**
     * Builds an entity message from a JSON argument object. A missing entityId, entityName or
     * module reads as an empty string and a missing imType as 0, through JSONObject's opt methods.
     * td and sys are JSON strings and dt is a JSON array string, all parsed with GsonUtil; a parse
     * failure is printed and that field stays null. An EntityMsgTempVo is attached even when none
     * of its keys are present.
     */
    public static MsgObject getEntityObjectForJsapi(JSONObject object) {
        MsgObject msgObject = getEntityObject(object.optString("entityId"), object.optString("entityName"), object.optString("module"), object.optLong("imType"));
        if (object.has("td")) {
            String tdJson = object.optString("td");
            if (!TextUtils.isEmpty(tdJson)) {
                try {
                    msgObject.setTd(GsonUtil.getObject(tdJson, MsgDataValue.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (object.has("sys")) {
            String sysJson = object.optString("sys");
            if (!TextUtils.isEmpty(sysJson)) {
                try {
                    msgObject.setSys(GsonUtil.getObject(sysJson, SysDataValue.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (object.has("dt")) {
            String dtJson = object.optString("dt");
            if (!TextUtils.isEmpty(dtJson)) {
                try {
                    msgObject.setDt(GsonUtil.getObjects(dtJson, MsgDataValue.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        EntityMsgTempVo tempVo = new EntityMsgTempVo();
        if (object.has("ups")) {
            // ups and sps are kept only when they are JSON objects, stored as their serialized
            // text; optJSONObject returns null for other value types.
            JSONObject ups = object.optJSONObject("ups");
            if (ups != null) {
                tempVo.setUps(ups.toString());
            }
        }
        // lt, pu, ht and hu are copied as strings whenever the key exists, even when the value is
        // empty.
        if (object.has("lt")) {
            tempVo.setLt(object.optString("lt"));
        }
        if (object.has("pu")) {
            tempVo.setPu(object.optString("pu"));
        }
        if (object.has("ht")) {
            tempVo.setHt(object.optString("ht"));
        }
        if (object.has("hu")) {
            tempVo.setHu(object.optString("hu"));
        }
        if (object.has("sps")) {
            JSONObject sps = object.optJSONObject("sps");
            if (sps != null) {
                tempVo.setSps(sps.toString());
            }
        }
        // The workflow-related keys go onto the message itself, not onto the temp object.
        if (object.has("addFlowTabs")) {
            msgObject.setAddFlowTabs(object.optString("addFlowTabs"));
        }
        if (object.has("requestId")) {
            msgObject.setRequestId(object.optString("requestId"));
        }
        if (object.has("workflowId")) {
            msgObject.setWorkflowId(object.optString("workflowId"));
        }
        msgObject.setEntityMsgTempVo(tempVo);
        return msgObject;
    }

    /**
     * Common base for entity messages: type 8000, with the numeric imType turned into a string, so
     * 12 becomes "12".
     */
    private static MsgObject getEntityObject(String entityId, String entityName, String moduleName, long imType) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 8000;
        msgObject.entityId = entityId;
        msgObject.entityName = entityName;
        msgObject.moduleName = moduleName;
        msgObject.imType = imType + "";
        return msgObject;
    }

    /**
     * Starts from the UI entity fields. Only when the raw message JSON is present and non-empty,
     * it copies td, sys, cc (into scc) and dt from the parsed Msg, each one only when non-null. It
     * then reads the raw JSON again to take the entity keys from the 'entity' object of the first
     * dt element. If dt is missing or empty, no EntityMsgTempVo is attached. Any exception in this
     * step is printed and leaves the fields already set.
     */
    public static MsgObject getEntityObject(UIMessage uiMessage) {
        MsgObject msgObject = getEntityObject(uiMessage.entityId, uiMessage.entityName, uiMessage.entityModuleName, uiMessage.entityImType);
        if (uiMessage.message != null && !TextUtils.isEmpty(uiMessage.message.getMsg())) {
            Msg entityMsg = uiMessage.message.getMsgO();
            if (!(entityMsg == null || entityMsg.getTd() == null)) {
                msgObject.setTd(entityMsg.getTd());
            }
            if (!(entityMsg == null || entityMsg.getSys() == null)) {
                msgObject.setSys(entityMsg.getSys());
            }
            if (!(entityMsg == null || entityMsg.getCc() == null)) {
                msgObject.setScc(entityMsg.getCc());
            }
            if (!(entityMsg == null || entityMsg.getDt() == null)) {
                msgObject.setDt(entityMsg.getDt());
            }
            String fullJson = uiMessage.message.getMsg();
            try {
                // Only element 0 of dt is consulted; any further elements are ignored.
                JSONArray dataArray = new JSONObject(fullJson).optJSONArray("dt");
                if (dataArray != null && dataArray.length() > 0) {
                    JSONObject dataObject = dataArray.optJSONObject(0);
                    JSONObject entityObject = dataObject.optJSONObject("entity");
                    EntityMsgTempVo tempVo = new EntityMsgTempVo();
                    if (entityObject.has("ups")) {
                        JSONObject ups = entityObject.optJSONObject("ups");
                        if (ups != null) {
                            tempVo.setUps(ups.toString());
                        }
                    }
                    if (entityObject.has("lt")) {
                        tempVo.setLt(entityObject.optString("lt"));
                    }
                    if (entityObject.has("pu")) {
                        tempVo.setPu(entityObject.optString("pu"));
                    }
                    if (entityObject.has("ht")) {
                        tempVo.setHt(entityObject.optString("ht"));
                    }
                    if (entityObject.has("hu")) {
                        tempVo.setHu(entityObject.optString("hu"));
                    }
                    if (entityObject.has("sps")) {
                        JSONObject sps = entityObject.optJSONObject("sps");
                        if (sps != null) {
                            tempVo.setSps(sps.toString());
                        }
                    }
                    msgObject.setEntityMsgTempVo(tempVo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msgObject;
    }

    /**
     * Type 1600 with the caller's call event and connected flag; duration stays 0.
     */
    public static MsgObject getAudioChatObject(int avCallMsgType, boolean isConnected) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 1600;
        msgObject.avCallMsgType = avCallMsgType;
        msgObject.connected = isConnected;
        return msgObject;
    }

    /**
     * Type 1800, the video counterpart of getAudioChatObject, with duration left at 0.
     */
    public static MsgObject getVideoChatObject(int avCallMsgType, boolean isConnected) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 1800;
        msgObject.avCallMsgType = avCallMsgType;
        msgObject.connected = isConnected;
        return msgObject;
    }

    /**
     * Connected audio call with a duration; avCallMsgType is fixed to 103871.
     */
    public static MsgObject getAudioChatObjectWithDuration(long duration) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 1600;
        msgObject.avCallMsgType = 103871;
        msgObject.duration = duration;
        msgObject.connected = true;
        return msgObject;
    }

    /**
     * Connected video call with a duration, using the same fixed call event code as the audio
     * variant.
     */
    public static MsgObject getVideoChatObjectWithDuration(long duration) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 1800;
        msgObject.avCallMsgType = 103871;
        msgObject.duration = duration;
        msgObject.connected = true;
        return msgObject;
    }

    /**
     * Type 1500 carrying the extra payload and subtitle; getMsgObjectFromUI passes an empty
     * subtitle.
     */
    public static MsgObject getCustomObject(String extra, String subtitle) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 1500;
        msgObject.extra = extra;
        msgObject.subTitle = subtitle;
        return msgObject;
    }

    /**
     * Shares a group as type 2 when the target is a topic group or an outside topic group, and as
     * type 0 otherwise. The logged-in user's cid, uid and name fill the Invitee fields, and no
     * token is given.
     */
    public static MsgObject getNewGroupShareObject(ConversationItem item) {
        return getGroupSHareObject(item.chatTarget.isTopicGroup() || item.chatTarget.isOutAndTopic() ? 2 : 0, item.chatTarget.getGroupId() + "", item.title, SharedPreferencesUtil.getLoginCid(), SharedPreferencesUtil.getLoginUid(), SharedPreferencesUtil.getLoginName(), null);
    }

    /**
     * Wraps the arguments in a MsgShareData on a throwaway UIMessage and reuses the UIMessage
     * overload. Types 0 and 2 fill the token and the Invitee fields, type 1 fills the u_ fields,
     * and any other type leaves both sets null. Example: type 1 with uid u9 yields share_uid u9
     * and null invite fields, because the Invitee fields were never set.
     */
    public static MsgObject getGroupSHareObject(int share_type, String s_groupId, String s_groupName, String u_cid, String u_uid, String u_name, String token) {
        UIMessage uiShareMessage = new UIMessage();
        MsgShareData msd = new MsgShareData();
        msd.share_type = share_type;
        msd.s_groupId = s_groupId;
        msd.s_groupName = s_groupName;
        if (share_type == 0 || share_type == 2) {
            msd.token = token;
            msd.Invitee_cid = u_cid;
            msd.Invitee_name = u_name;
            msd.Invitee_uid = u_uid;
        } else if (share_type == 1) {
            msd.u_name = u_name;
            msd.u_cid = u_cid;
            msd.u_uid = u_uid;
        }
        uiShareMessage.msgShareData = msd;
        return getGroupSHareObject(uiShareMessage);
    }

    /**
     * Type 2002; the int cast truncates float sizes, so 120.7 becomes 120. A src starting with '/'
     * is treated as a local path and also stored as filePath, while other sources leave filePath
     * null. needUpload is not set in either case.
     */
    public static MsgObject getExpressionObject(String name, float width, float hight, long size, String src) {
        MsgObject msgObject = new MsgObject();
        msgObject.exp_size = size;
        msgObject.exp_src = src;
        msgObject.exp_name = name;
        msgObject.width = (int) width;
        msgObject.height = (int) hight;
        msgObject.msgType = 2002;
        if (src.startsWith("/")) {
            msgObject.filePath = src;
        }
        return msgObject;
    }

    /**
     * Copies the expression image data from the UI message; unlike the other overload it never
     * sets filePath, even for a local src.
     */
    public static MsgObject getExpressionObject(UIMessage uiMessage) {
        MsgObject msgObject = new MsgObject();
        msgObject.exp_size = uiMessage.expImg.size;
        msgObject.exp_src = uiMessage.expImg.src;
        msgObject.exp_name = uiMessage.expImg.name;
        msgObject.width = (int) uiMessage.expImg.width;
        msgObject.height = (int) uiMessage.expImg.hight;
        msgObject.msgType = 2002;
        return msgObject;
    }

    /**
     * Type 2100. share_type 1 fills the user share fields; every other value, including 0 and 2,
     * fills the group id, group name and token. The Invitee fields are copied whatever the type.
     */
    public static MsgObject getGroupSHareObject(UIMessage uiMessage) {
        int share_type = uiMessage.msgShareData.share_type;
        String s_groupId = uiMessage.msgShareData.s_groupId;
        String s_groupName = uiMessage.msgShareData.s_groupName;
        String u_name = uiMessage.msgShareData.u_name;
        String u_uid = uiMessage.msgShareData.u_uid;
        String u_cid = uiMessage.msgShareData.u_cid;
        String invitee_cid = uiMessage.msgShareData.Invitee_cid;
        String invitee_name = uiMessage.msgShareData.Invitee_name;
        String invitee_uid = uiMessage.msgShareData.Invitee_uid;
        MsgObject msgObject = new MsgObject();
        msgObject.share_type = share_type;
        msgObject.msgType = 2100;
        if (share_type == 1) {
            msgObject.share_uid = u_uid;
            msgObject.share_cid = u_cid;
            msgObject.share_name = u_name;
        } else {
            msgObject.share_gid = s_groupId;
            msgObject.share_gname = s_groupName;
            msgObject.token = uiMessage.msgShareData.token;
        }
        msgObject.invite_uid = invitee_uid;
        msgObject.invite_cid = invitee_cid;
        msgObject.invite_name = invitee_name;
        return msgObject;
    }

    /**
     * Type 9001; a null item yields a message with only its type. The note title becomes both the
     * content and the model title. Each detail row maps to a GroupSolitaireItem with its index, a
     * User built from cid and uid, and its text. A null or empty detail list leaves the model's
     * detail unset.
     */
    public static MsgObject getGroupSolitaireObject(GroupNoteListItem item) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 9001;
        if (item != null) {
            msgObject.content = item.getTitle();
            MsgGroupSolitaireData t = new MsgGroupSolitaireData();
            t.setTitle(item.getTitle());
            t.setNoteId(item.getNoteId());
            t.setTargetId(item.getTargetId());
            t.setUser(item.getUser());
            t.setTotal(item.getTotal());
            List<GroupNoteDetailVo> newlist = item.getDetail();
            if (newlist != null && newlist.size() > 0) {
                List<GroupSolitaireItem> detail = new ArrayList<>();
                for (int i = 0; i < newlist.size(); i++) {
                    GroupNoteDetailVo vo = newlist.get(i);
                    GroupSolitaireItem solitaireItem = new GroupSolitaireItem();
                    solitaireItem.setI(vo.getIndex());
                    solitaireItem.setUser(new User(vo.getCid(), vo.getUid()));
                    solitaireItem.setContent(vo.getContent());
                    detail.add(solitaireItem);
                }
                t.setDetail(detail);
            }
            msgObject.groupNoteModel = t;
        }
        return msgObject;
    }

    /**
     * Reuses the UI message's solitaire model by reference instead of rebuilding it.
     */
    public static MsgObject getGroupSolitaireObject(UIMessage uiMessage) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 9001;
        msgObject.groupNoteModel = uiMessage.msgGroupSolitaireData;
        msgObject.content = uiMessage.content;
        return msgObject;
    }

    /**
     * Uses type 1001, the same as mention-free text, and adds the link info; mentions are not
     * processed on this path.
     */
    public static MsgObject getLinkObject(UIMessage uiMessage) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 1001;
        msgObject.content = uiMessage.content;
        msgObject.setLinkInfo(uiMessage.linkInfo);
        return msgObject;
    }

    /**
     * Converts without attaching any reply or quote.
     */
    public static MsgObject getMsgObjectFromUI(UIMessage uiMessage) {
        return getMsgObjectFromUI(uiMessage, false);
    }

    /**
     * Rebuilds segments from the parsed message's dt list. A row with text becomes a text segment
     * carrying its value and attributes. A row with only an image becomes an image segment with
     * size, dimensions and src as media id. A row with neither is skipped, and a row with both
     * keeps only the text. When there is no parsed dt, richTxts stays null.
     */
    private static MsgObject getRichTxtObject(UIMessage uiMessage) {
        MsgObject msgObject = new MsgObject();
        msgObject.msgType = 9002;
        if (uiMessage.message != null && uiMessage.message.getMsgO() != null && uiMessage.message.getMsgO().getDt() != null && !uiMessage.message.getMsgO().getDt().isEmpty()) {
            List<MsgDataValue> msgDataList = uiMessage.message.getMsgO().getDt();
            List<FullRichTxt> fullRichTxts = new ArrayList<>();
            for (MsgDataValue msgDataValue : msgDataList) {
                MsgTxt msgTxt = msgDataValue.getTxt();
                MsgImg msgImg = msgDataValue.getImg();
                FullRichTxt fullRichTxt = new FullRichTxt();
                if (msgTxt != null) {
                    RangeTxt txt = new RangeTxt();
                    txt.setTxt(msgTxt.getV());
                    txt.setAttri(msgTxt.getAttr());
                    fullRichTxt.rTxt = txt;
                    fullRichTxts.add(fullRichTxt);
                } else if (msgImg != null) {
                    RangeImg img = new RangeImg();
                    img.setH(msgImg.getH());
                    img.setW(msgImg.getW());
                    img.setLength(msgImg.getS());
                    img.setMediaid(msgImg.getSrc());
                    fullRichTxt.rImg = img;
                    fullRichTxts.add(fullRichTxt);
                }
            }
            msgObject.richTxts = fullRichTxts;
        }
        return msgObject;
    }

    /**
     * Dispatches on messageType to a factory, then stamps shared metadata and, when asked, the
     * reply. Media types prefer a stored fileId and fall back to the local file path. Image, voice
     * and file throw IllegalStateException when neither exists. Any unlisted type throws
     * UnsupportedOperationException. The UI's entityName serves as the file name for image, voice,
     * file and video.
     */
    public static MsgObject getMsgObjectFromUI(UIMessage uiMessage, boolean appendReply) {
        MsgObject msgObject;
        switch (uiMessage.messageType) {
            case UIMessageType.TYPE_TXT:
                // Text with a link becomes a link message. Otherwise the AtLink entries are
                // unwrapped into AtTargets, and an empty list makes getTextObject produce plain
                // text.
                if (IMUtils.isLinkMsg(uiMessage)) {
                    msgObject = getLinkObject(uiMessage);
                    break;
                } else {
                    List<AtTarget> atTargets = new ArrayList<>();
                    if (uiMessage.atLinkList != null && !uiMessage.atLinkList.isEmpty()) {
                        for (AtLink atLink : uiMessage.atLinkList) {
                            atTargets.add(atLink.atTarget);
                        }
                    }
                    msgObject = getTextObject(uiMessage.content, atTargets);
                    break;
                }
            case UIMessageType.TYPE_IMG:
                if (!TextUtils.isEmpty(uiMessage.fileId)) {
                    msgObject = getImgObjectById(uiMessage.fileId, (int) uiMessage.imgWidth, (int) uiMessage.imgHeight, uiMessage.entityName, uiMessage.fileLength);
                    break;
                } else if (uiMessage.file != null) {
                    msgObject = getImgObject(new File(uiMessage.file));
                    break;
                } else {
                    throw new IllegalStateException("读取文件失败！");
                }
            case UIMessageType.TYPE_VOICE:
                if (!TextUtils.isEmpty(uiMessage.fileId)) {
                    msgObject = getVoiceObjectById(uiMessage.fileId, uiMessage.entityName, uiMessage.fileLength, uiMessage.duration);
                    break;
                } else if (uiMessage.file != null) {
                    msgObject = getVoiceObject(new File(uiMessage.file), uiMessage.duration);
                    break;
                } else {
                    throw new IllegalStateException("读取文件失败！");
                }
            case UIMessageType.TYPE_FILE:
                if (!TextUtils.isEmpty(uiMessage.fileId)) {
                    msgObject = getFileObjectById(uiMessage.fileId, uiMessage.entityName, uiMessage.fileType, uiMessage.fileLength);
                    break;
                } else if (uiMessage.file != null) {
                    msgObject = getFileObject(new File(uiMessage.file), uiMessage.entityName);
                    break;
                } else {
                    throw new IllegalStateException("读取文件失败！");
                }
            case UIMessageType.TYPE_LOCATION:
                // Passing null as filePath routes to the simple location factory, so no snapshot
                // upload is requested.
                msgObject = getLocationObject(uiMessage.locationTitle, uiMessage.locationContent, uiMessage.latitude, uiMessage.longitude, uiMessage.coordType, null);
                break;
            case UIMessageType.TYPE_MEDIA:
                if (!TextUtils.isEmpty(uiMessage.fileId)) {
                    msgObject = getVideoObjectById(uiMessage.fileId, (int) uiMessage.imgWidth, (int) uiMessage.imgHeight, uiMessage.fileLength, uiMessage.extension, uiMessage.entityName, uiMessage.duration);
                    break;
                } else {
                    msgObject = getVideoObject(new File(uiMessage.file));
                    break;
                }
            case UIMessageType.TYPE_ENTITY:
                msgObject = getEntityObject(uiMessage);
                break;
            case UIMessageType.TYPE_SHAKE:
                msgObject = getShakeObject();
                break;
            case UIMessageType.TYPE_CUSTOM:
                msgObject = getCustomObject(uiMessage.extra, "");
                break;
            case UIMessageType.TYPE_CHAT_RECORD:
                msgObject = getChatRecordObject(uiMessage.chatRecordTitleOrigin, uiMessage.chatRecordTarget, uiMessage.chatRecordList, uiMessage.chatRecordId);
                break;
            case UIMessageType.TYPE_NOTICE:
                msgObject = getNoticeObject(uiMessage);
                break;
            case UIMessageType.TYPE_GROUP_SHARE:
                msgObject = getGroupSHareObject(uiMessage);
                break;
            case UIMessageType.TYPE_EXPRESSION:
                msgObject = getExpressionObject(uiMessage);
                break;
            case UIMessageType.TYPE_RICH_TXT:
                msgObject = getRichTxtObject(uiMessage);
                break;
            case UIMessageType.TYPE_GROUP_SOLITAIRE:
                msgObject = getGroupSolitaireObject(uiMessage);
                break;
            default:
                throw new UnsupportedOperationException("不支持的类型！");
        }
        // These assignments overwrite whatever the factory set. For a local file, the suffix that
        // getFileObject placed in extra is replaced by the UI's extra, which may be null.
        msgObject.extra = uiMessage.extra;
        msgObject.sysId = uiMessage.sysId;
        msgObject.weaOaId = uiMessage.weaOaId;
        msgObject.sourceStr = uiMessage.sourceStr;
        UIReplyMessage replyMessage = uiMessage.replyMessage;
        // The quoted message is copied into a fresh UIMessage with only the listed fields,
        // entityName carrying the file name as elsewhere. replyType 2 sets refMsg, 1 sets
        // replyMsg, and any other value attaches nothing. The fields are assigned directly, so
        // unlike setReplyMsg the oid is not derived here.
        if (appendReply && replyMessage != null) {
            UIMessage innerUiMessage = new UIMessage();
            innerUiMessage.id = replyMessage.id;
            innerUiMessage.oid = replyMessage.originId;
            innerUiMessage.anonymous = replyMessage.anonymous;
            innerUiMessage.sender = replyMessage.sender;
            innerUiMessage.content = replyMessage.content;
            innerUiMessage.atLinkList = replyMessage.atLinkList;
            innerUiMessage.messageType = replyMessage.type;
            innerUiMessage.entityImType = replyMessage.moduleType;
            innerUiMessage.time = replyMessage.time;
            innerUiMessage.fileId = replyMessage.fileId;
            innerUiMessage.entityName = replyMessage.fileName;
            innerUiMessage.imgWidth = replyMessage.imgWidth;
            innerUiMessage.imgHeight = replyMessage.imgHeight;
            innerUiMessage.fileLength = replyMessage.fileLength;
            innerUiMessage.extension = replyMessage.extension;
            if (replyMessage.replyType == 2) {
                msgObject.refMsg = innerUiMessage;
            } else if (replyMessage.replyType == 1) {
                msgObject.replyMsg = innerUiMessage;
            }
        }
        return msgObject;
    }

    /**
     * Makes the reply exclusive by clearing refMsg and derives oid from the replied message: its
     * oid when non-empty, otherwise its id. Example: oid "" and id "m7" give oid m7. A null
     * argument throws NullPointerException.
     */
    public void setReplyMsg(UIMessage replyMsg) {
        this.replyMsg = replyMsg;
        this.refMsg = null;
        if (TextUtils.isEmpty(replyMsg.oid)) {
            this.oid = replyMsg.id;
        } else {
            this.oid = replyMsg.oid;
        }
    }

    /**
     * Clears replyMsg so the two stay mutually exclusive; oid is left as it was.
     */
    public void setRefMsg(UIMessage refMsg) {
        this.refMsg = refMsg;
        this.replyMsg = null;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getExtra() {
        return this.extra;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public String getContent() {
        return this.content;
    }

    public List<AtTarget> getAtTargetList() {
        return this.atTargetList;
    }

    public List<FullRichTxt> getRichTxts() {
        return this.richTxts;
    }

    public void setRichTxts(List<FullRichTxt> richTxts) {
        this.richTxts = richTxts;
    }

    public String getName() {
        return this.name;
    }

    public String getAddr() {
        return this.addr;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public String getCoordType() {
        return this.coordType;
    }

    /**
     * Returns null for a null or empty path; otherwise returns a File without checking that it
     * exists.
     */
    public File getFile() {
        String str = this.filePath;
        if (str == null || TextUtils.isEmpty(str)) {
            return null;
        }
        return new File(this.filePath);
    }

    public List<MsgDataCcValue> getScc() {
        return this.scc;
    }

    public void setScc(List<MsgDataCcValue> scc) {
        this.scc = scc;
    }

    public long getFileLength() {
        return this.fileLength;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getFileId() {
        return this.fileId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFileType() {
        return this.fileType;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getEntityId() {
        return this.entityId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getShare_uid() {
        return this.share_uid;
    }

    public void setShare_uid(String share_uid) {
        this.share_uid = share_uid;
    }

    public String getShare_cid() {
        return this.share_cid;
    }

    public void setShare_cid(String share_cid) {
        this.share_cid = share_cid;
    }

    public String getShare_name() {
        return this.share_name;
    }

    public void setShare_name(String share_name) {
        this.share_name = share_name;
    }

    public String getShare_gid() {
        return this.share_gid;
    }

    public String getInvite_uid() {
        return this.invite_uid;
    }

    public void setInvite_uid(String invite_uid) {
        this.invite_uid = invite_uid;
    }

    public String getInvite_cid() {
        return this.invite_cid;
    }

    public void setInvite_cid(String invite_cid) {
        this.invite_cid = invite_cid;
    }

    public String getInvite_name() {
        return this.invite_name;
    }

    public void setInvite_name(String invite_name) {
        this.invite_name = invite_name;
    }

    public void setShare_gid(String share_gid) {
        this.share_gid = share_gid;
    }

    public String getShare_gname() {
        return this.share_gname;
    }

    public void setShare_gname(String share_gname) {
        this.share_gname = share_gname;
    }

    public String getEntityName() {
        return this.entityName;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public String getImType() {
        return this.imType;
    }

    /**
     * Reads the upload flag; it is true only for the local-file factories and for the location
     * factory given a path.
     */
    public boolean needUpload() {
        return this.needUpload;
    }

    public String getOid() {
        return this.oid;
    }

    public UIMessage getReplyMsg() {
        return this.replyMsg;
    }

    public UIMessage getRefMsg() {
        return this.refMsg;
    }

    public int getAvCallMsgType() {
        return this.avCallMsgType;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public int getShare_type() {
        return this.share_type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExp_size() {
        return this.exp_size;
    }

    public void setExp_size(long exp_size) {
        this.exp_size = exp_size;
    }

    public String getExp_src() {
        return this.exp_src;
    }

    public void setExp_src(String exp_src) {
        this.exp_src = exp_src;
    }

    public String getExp_name() {
        return this.exp_name;
    }

    public void setExp_name(String exp_name) {
        this.exp_name = exp_name;
    }

    public EntityMsgTempVo getEntityMsgTempVo() {
        return this.entityMsgTempVo;
    }

    public void setEntityMsgTempVo(EntityMsgTempVo entityMsgTempVo) {
        this.entityMsgTempVo = entityMsgTempVo;
    }

    public String getAddFlowTabs() {
        return this.addFlowTabs;
    }

    public void setAddFlowTabs(String addFlowTabs) {
        this.addFlowTabs = addFlowTabs;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getWorkflowId() {
        return this.workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public NoticeModel getNoticeModel() {
        return this.noticeModel;
    }

    public void setNoticeModel(NoticeModel noticeModel) {
        this.noticeModel = noticeModel;
    }

    public MsgGroupSolitaireData getGroupNoteModel() {
        return this.groupNoteModel;
    }

    public void setGroupNoteModel(MsgGroupSolitaireData groupNoteModel) {
        this.groupNoteModel = groupNoteModel;
    }

    public MsgDataValue getTd() {
        return this.td;
    }

    public void setTd(MsgDataValue td) {
        this.td = td;
    }

    public SysDataValue getSys() {
        return this.sys;
    }

    public void setSys(SysDataValue sys) {
        this.sys = sys;
    }

    public ArrayList<MsgDataValue> getDt() {
        return this.dt;
    }

    public void setDt(ArrayList<MsgDataValue> dt) {
        this.dt = dt;
    }

    public LinkInfo getLinkInfo() {
        return this.linkInfo;
    }

    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public String getSysId() {
        return this.sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getWeaOaId() {
        return this.weaOaId;
    }

    public void setWeaOaId(String weaOaId) {
        this.weaOaId = weaOaId;
    }

    public String getSourceStr() {
        return this.sourceStr;
    }

    public void setSourceStr(String sourceStr) {
        this.sourceStr = sourceStr;
    }

    public MsgExtInfo getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(MsgExtInfo msgExtInfo) {
        this.extInfo = msgExtInfo;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence that readFromParcel reads back one for one. Adding,
     * removing or reordering a write without the matching read shifts every later value. Booleans
     * go out as single bytes, 1 for true, and nested models use their own Parcelable forms.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.msgType);
        dest.writeString(this.content);
        dest.writeTypedList(this.atTargetList);
        dest.writeString(this.name);
        dest.writeString(this.addr);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.coordType);
        dest.writeString(this.filePath);
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeLong(this.fileLength);
        dest.writeString(this.extension);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.duration);
        dest.writeByte(this.needUpload ? (byte) 1 : 0);
        dest.writeString(this.entityId);
        dest.writeString(this.entityName);
        dest.writeString(this.moduleName);
        dest.writeString(this.imType);
        dest.writeString(this.oid);
        dest.writeParcelable(this.replyMsg, flags);
        dest.writeParcelable(this.refMsg, flags);
        dest.writeString(this.extra);
        dest.writeInt(this.avCallMsgType);
        dest.writeString(this.share_cid);
        dest.writeString(this.share_uid);
        dest.writeString(this.share_name);
        dest.writeString(this.share_gid);
        dest.writeString(this.share_gname);
        dest.writeString(this.invite_cid);
        dest.writeString(this.invite_uid);
        dest.writeString(this.invite_name);
        dest.writeInt(this.share_type);
        dest.writeString(this.token);
        dest.writeString(this.exp_name);
        dest.writeString(this.exp_src);
        dest.writeLong(this.exp_size);
        dest.writeParcelable(this.entityMsgTempVo, flags);
        dest.writeParcelable(this.noticeModel, flags);
        dest.writeString(this.addFlowTabs);
        dest.writeString(this.requestId);
        dest.writeString(this.workflowId);
        dest.writeTypedList(this.richTxts);
        dest.writeParcelable(this.groupNoteModel, flags);
        dest.writeParcelable(this.extInfo, flags);
        dest.writeParcelable(this.td, flags);
        dest.writeParcelable(this.sys, flags);
        dest.writeTypedList(this.scc);
        dest.writeTypedList(this.dt);
        dest.writeParcelable(this.linkInfo, flags);
        dest.writeString(this.sysId);
        dest.writeString(this.weaOaId);
        dest.writeString(this.sourceStr);
        dest.writeByte(this.connected ? (byte) 1 : 0);
        dest.writeString(this.fileType);
        dest.writeString(this.subTitle);
        dest.writeString(this.chatRecordId);
        dest.writeTypedList(this.chatRecordList);
        dest.writeParcelable(this.chatRecordTarget, flags);
        dest.writeParcelable(this.chatRecordTitle, flags);
    }

    /**
     * Recreates instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<MsgObject> CREATOR = new Parcelable.Creator<MsgObject>() {
        @Override
        public MsgObject createFromParcel(Parcel source) {
            return new MsgObject(source);
        }

        @Override
        public MsgObject[] newArray(int size) {
            return new MsgObject[size];
        }
    };

    /**
     * Empty instance with all defaults; the factories fill it field by field.
     */
    public MsgObject() {
    }

    /**
     * Delegates so the same reading code serves both creating an object and refilling an existing
     * one.
     */
    protected MsgObject(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so it can overwrite the fields of an existing instance from a parcel; each field is
     * replaced, in the order writeToParcel uses. Nested parcelables load with their own class
     * loaders, and typed lists use each element type's CREATOR.
     */
    public void readFromParcel(Parcel in) {
        this.msgType = in.readInt();
        this.content = in.readString();
        this.atTargetList = in.createTypedArrayList(AtTarget.CREATOR);
        this.name = in.readString();
        this.addr = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.coordType = in.readString();
        this.filePath = in.readString();
        this.fileId = in.readString();
        this.fileName = in.readString();
        this.fileLength = in.readLong();
        this.extension = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readLong();
        // Any nonzero byte reads as true, matching the 1/0 write.
        this.needUpload = in.readByte() != 0;
        this.entityId = in.readString();
        this.entityName = in.readString();
        this.moduleName = in.readString();
        this.imType = in.readString();
        this.oid = in.readString();
        this.replyMsg = in.readParcelable(UIMessage.class.getClassLoader());
        this.refMsg = in.readParcelable(UIMessage.class.getClassLoader());
        this.extra = in.readString();
        this.avCallMsgType = in.readInt();
        this.share_cid = in.readString();
        this.share_uid = in.readString();
        this.share_name = in.readString();
        this.share_gid = in.readString();
        this.share_gname = in.readString();
        this.invite_cid = in.readString();
        this.invite_uid = in.readString();
        this.invite_name = in.readString();
        this.share_type = in.readInt();
        this.token = in.readString();
        this.exp_name = in.readString();
        this.exp_src = in.readString();
        this.exp_size = in.readLong();
        this.entityMsgTempVo = in.readParcelable(EntityMsgTempVo.class.getClassLoader());
        this.noticeModel = in.readParcelable(NoticeModel.class.getClassLoader());
        this.addFlowTabs = in.readString();
        this.requestId = in.readString();
        this.workflowId = in.readString();
        this.richTxts = in.createTypedArrayList(FullRichTxt.CREATOR);
        this.groupNoteModel = in.readParcelable(MsgGroupSolitaireData.class.getClassLoader());
        this.extInfo = in.readParcelable(MsgExtInfo.class.getClassLoader());
        this.td = in.readParcelable(MsgDataValue.class.getClassLoader());
        this.sys = in.readParcelable(SysDataValue.class.getClassLoader());
        this.scc = in.createTypedArrayList(MsgDataCcValue.CREATOR);
        this.dt = in.createTypedArrayList(MsgDataValue.CREATOR);
        this.linkInfo = in.readParcelable(LinkInfo.class.getClassLoader());
        this.sysId = in.readString();
        this.weaOaId = in.readString();
        this.sourceStr = in.readString();
        this.connected = in.readByte() != 0;
        this.fileType = in.readString();
        this.subTitle = in.readString();
        this.chatRecordId = in.readString();
        this.chatRecordList = in.createTypedArrayList(UIChatRecord.CREATOR);
        this.chatRecordTarget = in.readParcelable(ChatTarget.class.getClassLoader());
        this.chatRecordTitle = in.readParcelable(MsgTxt.class.getClassLoader());
    }
}
