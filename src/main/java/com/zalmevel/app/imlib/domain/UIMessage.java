/*
 * Holds what the chat UI shows for one message as a flat set of public fields, grouped by message
 * kind as the inline comments mark them. Messages are identified by id, or by oldId while both ids
 * are null, empty or "0", and their natural order puts newer times first. The object crosses
 * component boundaries as a Parcelable: writeToParcel and readFromParcel walk the same field
 * sequence, and CREATOR builds instances through the protected constructor. The two
 * setRelTopicGroups overloads maintain the related topic group list: one adds a single group id if
 * it is absent, the other replaces the whole list.
 */
package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.result.IdentityItem;
import com.zalmevel.app.imlib.callback.result.RelInfoData;
import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.EmojiReplyData;
import com.zalmevel.app.imlib.model.ExpImage;
import com.zalmevel.app.imlib.model.LinkInfo;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.imlib.model.MsgTxt;

import java.util.ArrayList;
import java.util.List;

public class UIMessage implements Comparable<UIMessage>, Parcelable {
    /**
     * id is the primary identity. When id is null, empty or "0", equals and hashCode fall back to
     * oldId.
     */
    public String id;
    public String oldId;
    public MessageStatus status;
    public boolean anonymous;
    public long time;

    public boolean showTime;
    public boolean showDivider;

    public int messageType;
    public boolean revokedEditable;
    public boolean revokedCancleable;
    public UserInfo sender;

    public int reminder = 0;
    public int top = 0;

    public int bubbleColor;
    /**
     * textColor is not written to the parcel. A copy rebuilt from a Parcel has 0 here, while
     * bubbleColor and themeColor keep their values.
     */
    public int textColor;
    public int themeColor;
    public String content = "";

    public boolean needRecall;

    public boolean batchSendImageFlag;

    //用于展示@标签
    public List<AtLink> atLinkList;

    //用于图文
    public String txtImgType;
    public String txtImgTitle;
    public String txtImgSubtitle;
    public String txtImgContent;
    public String txtImgUrl;
    public boolean txtImgCenterHorizontal;
    public List<UITxtImgMessage> txtImgMessageList;
    public Message message;

    //用于回复
    public String oid;
    public UIReplyMessage replyMessage;

    //用于视频、语音等文件(除图片外)
    public String file;
    public long duration;
    public String fileId;
    public String fileType;

    //用于图片
    public float imgWidth;
    public float imgHeight;

    //用于文件
    public long fileLength;
    public boolean isCanPreview;
    public String extension;

    //用于位置
    public double latitude;
    public double longitude;
    public String coordType;
    public String locationTitle;
    public String locationContent;
    public Uri locationImg;

    //用于实体
    public String entityName;
    public Uri entityIcon;
    public String entityType;
    public String entityId;
    public String entityModuleName;
    public long    entityImType;
    public int     entityOpenType;

    //用于voice box
    public boolean read;
    public boolean voiceRed;
    public int unreadCount;

    public String extra;

    //聊天记录
    public boolean connected;
    public MsgTxt chatRecordTitleOrigin;
    public String chatRecordTitle;
    public String selectString;
    public ChatTarget chatRecordTarget;
    public List<UIChatRecord> chatRecordList;
    public String chatRecordId;

    public MsgShareData msgShareData;

    public ExpImage expImg;

    public String n_aid;
    public List<RelatedItem> n_related;
    public List<Aus> n_aus;
    public String styleContent;
    public long n_groupId;
    public MsgGroupSolitaireData msgGroupSolitaireData;

    /**
     * Starts at -1 rather than 0 in a new instance. This value and translation_str both go through
     * the parcel, so a rebuilt copy keeps the state.
     */
    public int translation_state = -1;
    public String translation_str;

    public int isHasRelTopics;
    public List<RelTopicGroupModel> relTopicGroups;

    public int rel_total;
    public List<IdentityItem> identitys;

    public boolean is_sync_all;

    public int avCallMsgType;

    // 用于开启表情回复后的消息
    public boolean isHaveEmojiReply;
    public boolean isReplyEmojiLoaded;
    public EmojiReplyData emojiReplyData;

    // 异步加载重复消息状态
    public int repeatMsgResultLoadedStatus;
    public RepeatMsgResult repeatMsgResult;

    public boolean isShowAddOnQuickReplyView;

    public boolean isShowAddOneAfterTxt;

    public int originalMessageType;
    public FaqData faqData;
    public boolean isIdentityAt;
    public LinkInfo linkInfo;

    public String sourceStr;
    /**
     * playTime, burnTimes and isOpenTimer are not part of the parcel. A copy rebuilt from a Parcel
     * holds 0, null and false. When readFromParcel refills an existing object, these three keep
     * their current values.
     */
    public long playTime;         // voice: playing position
    public String burnTimes;      // burn-after-reading: seconds before the message is destroyed
    public boolean isOpenTimer;   // burn-after-reading: countdown started
    public String des;
    public String third;
    public String sysId;
    public String weaOaId;

    /**
     * Gives an instance with content "", reminder and top 0, translation_state -1, and every other
     * field at the language default.
     */
    public UIMessage() {}

    /**
     * Creates the list on first use, then appends a model only when no entry already has an equal
     * groupId. For example, with entries "12" and "15", passing "12" changes nothing and passing
     * "20" appends a third entry.
     */
    public void setRelTopicGroups(String groupId) {
        if (relTopicGroups == null) {
            relTopicGroups = new ArrayList<>();
        }

        for (RelTopicGroupModel groupModel: relTopicGroups) {
            // The stored id's equals does the comparison, so every model already in the list needs
            // a non-null groupId.
            if (groupModel.groupId.equals(groupId))
                return;
        }

        RelTopicGroupModel bean = new RelTopicGroupModel();
        bean.groupId = groupId;
        relTopicGroups.add(bean);
    }

    /**
     * Replaces the list instead of merging into it. The list is created if needed, cleared, then
     * refilled in the order of beans, with one model per bean carrying its group id as text and
     * its checked flag. beans and each bean's data must be non-null. An empty beans list leaves an
     * empty, non-null list.
     */
    public void setRelTopicGroups(List<AssociatedRelInfoData> beans) {
        if (relTopicGroups == null) {
            relTopicGroups = new ArrayList<>();
        }
        // Clearing in place keeps the same list object, so anyone holding a reference to
        // relTopicGroups sees the new contents.
        relTopicGroups.clear();
        for (AssociatedRelInfoData bean : beans) {
            RelInfoData data = bean.data;
            RelTopicGroupModel model = new RelTopicGroupModel();
            // Appending an empty string turns group_id into its text form, so 42 becomes "42".
            // This matches the String groupId that the other overload compares against.
            model.groupId = data.group_id + "";
            model.checked = bean.checked;
            relTopicGroups.add(model);

        }
    }

    /**
     * Used by CREATOR. All reading is delegated to readFromParcel, so the field order is kept in
     * one place on the read side.
     */
    protected UIMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public String toString() {
        // Shows only the content, as in {content:hello}, so two different messages with the same
        // text print alike.
        return "{" +
               "content:" + content +
               "}";
    }

    @Override
    public int compareTo(UIMessage o) {
        // 倒序，最新的在最上面
        return Long.compare(o.time, time);
    }



    @Override
    public boolean equals(Object obj) {
        if(obj instanceof UIMessage){
            UIMessage otherMessage = (UIMessage) obj;
            if(("0".equals(id)||TextUtils.isEmpty(id))
                    &&("0".equals(otherMessage.id)||TextUtils.isEmpty(otherMessage.id))){
                return TextUtils.equals(oldId,otherMessage.oldId);
            }else{
                return TextUtils.equals(id,otherMessage.id);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        if ("0".equals(id) || TextUtils.isEmpty(id)) {
            return oldId == null ? 0 : oldId.hashCode();
        }
        return id.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.oldId);
        dest.writeByte(this.anonymous ? (byte) 1 : (byte) 0);
        dest.writeLong(this.time);
        dest.writeByte(this.showTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDivider ? (byte) 1 : (byte) 0);
        dest.writeInt(this.messageType);
        dest.writeByte(this.revokedEditable ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.sender, flags);
        dest.writeParcelable(this.status, flags);
        dest.writeInt(this.bubbleColor);
        dest.writeInt(this.themeColor);
        dest.writeString(this.content);
        dest.writeTypedList(this.atLinkList);
        dest.writeString(this.txtImgType);
        dest.writeString(this.txtImgTitle);
        dest.writeString(this.txtImgSubtitle);
        dest.writeString(this.txtImgContent);
        dest.writeString(this.txtImgUrl);
        dest.writeByte(this.txtImgCenterHorizontal ? (byte) 1 : (byte) 0);
        // writeList writes each element with its class, unlike the typed lists. The
        // UITxtImgMessage entries are therefore read back through the class loader that
        // readFromParcel passes.
        dest.writeList(this.txtImgMessageList);
        dest.writeString(this.oid);
        dest.writeParcelable(this.replyMessage, flags);
        dest.writeString(this.file);
        dest.writeLong(this.duration);
        dest.writeString(this.fileId);
        dest.writeString(this.fileType);
        dest.writeFloat(this.imgWidth);
        dest.writeFloat(this.imgHeight);
        dest.writeLong(this.fileLength);
        dest.writeByte(this.isCanPreview ? (byte) 1 : (byte) 0);
        dest.writeString(this.extension);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.coordType);
        dest.writeString(this.locationTitle);
        dest.writeString(this.locationContent);
        dest.writeParcelable(this.locationImg, flags);
        dest.writeString(this.entityName);
        dest.writeParcelable(this.entityIcon, flags);
        dest.writeString(this.entityType);
        dest.writeString(this.entityId);
        dest.writeString(this.entityModuleName);
        dest.writeLong(this.entityImType);
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeByte(this.voiceRed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unreadCount);
        dest.writeString(this.extra);
        dest.writeByte(this.needRecall ? (byte) 1 : (byte) 0);
        dest.writeByte(this.connected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.chatRecordTitleOrigin, flags);
        dest.writeString(this.chatRecordTitle);
        dest.writeString(this.selectString);
        dest.writeParcelable(this.chatRecordTarget, flags);
        dest.writeTypedList(this.chatRecordList);
        dest.writeString(this.chatRecordId);
        dest.writeInt(this.reminder);
        dest.writeInt(this.top);
        dest.writeParcelable(this.message, flags);
        dest.writeParcelable(this.msgShareData, flags);
        dest.writeByte(this.revokedCancleable ? (byte) 1 : (byte) 0);

        dest.writeParcelable(this.expImg, flags);

        dest.writeString(this.n_aid);
        dest.writeTypedList(this.n_related);
        dest.writeTypedList(this.n_aus);

        dest.writeString(this.styleContent);
        dest.writeLong(this.n_groupId);

        dest.writeInt(this.translation_state);
        dest.writeString(this.translation_str);

        dest.writeInt(this.isHasRelTopics);
        dest.writeInt(this.avCallMsgType);
        dest.writeParcelable(this.msgGroupSolitaireData, flags);
        dest.writeByte(this.isHaveEmojiReply ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReplyEmojiLoaded ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.emojiReplyData, flags);
        dest.writeInt(this.repeatMsgResultLoadedStatus);
        dest.writeParcelable(this.repeatMsgResult, flags);
        dest.writeByte(this.isShowAddOnQuickReplyView ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowAddOneAfterTxt ? (byte) 1 : (byte) 0);
        dest.writeInt(this.originalMessageType);
        dest.writeParcelable(this.faqData, flags);
        dest.writeByte(this.isIdentityAt ? (byte) 1 : (byte) 0);
        dest.writeInt(this.entityOpenType);

        dest.writeTypedList(this.relTopicGroups);
        dest.writeTypedList(this.identitys);
        dest.writeInt(this.rel_total);
        dest.writeByte((byte) (is_sync_all ? 1 : 0));

        dest.writeParcelable(this.linkInfo, flags);

        dest.writeString(this.sourceStr);
        dest.writeString(this.third);
        dest.writeString(this.sysId);
        dest.writeString(this.weaOaId);
        dest.writeString(this.des);
    }

    /**
     * Public, so besides the constructor it can refill an existing instance: every parcelled field
     * is overwritten and the others keep their current values. It reads from the Parcel's current
     * position, so the source must be positioned at the start of a UIMessage written by
     * writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.oldId = source.readString();
        this.anonymous = source.readByte() != 0;
        this.time = source.readLong();
        this.showTime = source.readByte() != 0;
        this.showDivider = source.readByte() != 0;
        this.messageType = source.readInt();
        this.revokedEditable = source.readByte() != 0;
        this.sender = source.readParcelable(UserInfo.class.getClassLoader());
        this.status = source.readParcelable(MessageStatus.class.getClassLoader());
        this.bubbleColor = source.readInt();
        this.themeColor = source.readInt();
        this.content = source.readString();
        this.atLinkList = source.createTypedArrayList(AtLink.CREATOR);
        this.txtImgType = source.readString();
        this.txtImgTitle = source.readString();
        this.txtImgSubtitle = source.readString();
        this.txtImgContent = source.readString();
        this.txtImgUrl = source.readString();
        this.txtImgCenterHorizontal = source.readByte() != 0;
        // A new list is made before readList, so this field is never null after reading, even when
        // a null list was written. Typed lists such as atLinkList come back null in that case.
        this.txtImgMessageList = new ArrayList<>();
        source.readList(this.txtImgMessageList, UITxtImgMessage.class.getClassLoader());
        this.oid = source.readString();
        this.replyMessage = source.readParcelable(UIReplyMessage.class.getClassLoader());
        this.file = source.readString();
        this.duration = source.readLong();
        this.fileId = source.readString();
        this.fileType = source.readString();
        this.imgWidth = source.readFloat();
        this.imgHeight = source.readFloat();
        this.fileLength = source.readLong();
        // This flag compares with 1 where the others use != 0. Since writeToParcel writes only 1
        // or 0, both forms give the same result.
        this.isCanPreview = source.readByte() == (byte) 1;
        this.extension = source.readString();
        this.latitude = source.readDouble();
        this.longitude = source.readDouble();
        this.coordType = source.readString();
        this.locationTitle = source.readString();
        this.locationContent = source.readString();
        this.locationImg = source.readParcelable(Uri.class.getClassLoader());
        this.entityName = source.readString();
        this.entityIcon = source.readParcelable(Uri.class.getClassLoader());
        this.entityType = source.readString();
        this.entityId = source.readString();
        this.entityModuleName = source.readString();
        this.entityImType = source.readLong();
        this.read = source.readByte() != 0;
        this.voiceRed = source.readByte() != 0;
        this.unreadCount = source.readInt();
        this.extra = source.readString();
        this.needRecall = source.readByte() != 0;
        this.connected = source.readByte() != 0;
        this.chatRecordTitleOrigin = source.readParcelable(MsgTxt.class.getClassLoader());
        this.chatRecordTitle = source.readString();
        this.selectString = source.readString();
        this.chatRecordTarget = source.readParcelable(ChatTarget.class.getClassLoader());
        this.chatRecordList = source.createTypedArrayList(UIChatRecord.CREATOR);
        this.chatRecordId = source.readString();
        this.reminder = source.readInt();
        this.top = source.readInt();
        this.message = source.readParcelable(Message.class.getClassLoader());
        this.msgShareData = source.readParcelable(MsgShareData.class.getClassLoader());
        this.revokedCancleable = source.readByte() != 0;

        this.expImg = source.readParcelable(ExpImage.class.getClassLoader());
        this.n_aid = source.readString();
        this.n_related = source.createTypedArrayList(RelatedItem.CREATOR);
        this.n_aus = source.createTypedArrayList(Aus.CREATOR);

        this.styleContent = source.readString();
        this.n_groupId = source.readLong();

        this.translation_state = source.readInt();
        this.translation_str = source.readString();

        this.isHasRelTopics = source.readInt();
        this.avCallMsgType = source.readInt();
        this.msgGroupSolitaireData = source.readParcelable(MsgGroupSolitaireData.class.getClassLoader());

        this.isHaveEmojiReply = source.readByte() != 0;
        this.isReplyEmojiLoaded = source.readByte() != 0;
        this.emojiReplyData = source.readParcelable(EmojiReplyData.class.getClassLoader());

        this.repeatMsgResultLoadedStatus = source.readInt();
        this.repeatMsgResult = source.readParcelable(RepeatMsgResult.class.getClassLoader());
        this.isShowAddOnQuickReplyView = source.readByte() != 0;
        this.isShowAddOneAfterTxt = source.readByte() != 0;
        this.originalMessageType = source.readInt();
        this.faqData = source.readParcelable(FaqData.class.getClassLoader());
        this.isIdentityAt = source.readByte() != 0;
        this.entityOpenType = source.readInt();

        this.relTopicGroups = source.createTypedArrayList(RelTopicGroupModel.CREATOR);
        this.identitys = source.createTypedArrayList(IdentityItem.CREATOR);
        this.rel_total = source.readInt();
        this.is_sync_all = (source.readByte() != 0);

        this.linkInfo = source.readParcelable(LinkInfo.class.getClassLoader());

        this.sourceStr = source.readString();
        this.third = source.readString();
        this.sysId = source.readString();
        this.weaOaId = source.readString();
        this.des = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field to rebuild UIMessage objects and arrays from a Parcel, for
     * example when one is taken from an Intent extra or a Bundle.
     */
    public static final Creator<UIMessage> CREATOR = new Creator<UIMessage>() {
        @Override
        public UIMessage createFromParcel(Parcel in) {
            return new UIMessage(in);
        }

        @Override
        public UIMessage[] newArray(int size) {
            return new UIMessage[size];
        }
    };
}
