/*
 * Carries what a forward screen needs: the messages or message objects to forward, the chat they
 * came from, a forward type, and flags for system, image or file sharing. One constructor marks a
 * message-object forward by setting common_forward to 1, another takes a prebuilt message list,
 * and a third wraps a single message after turning its mention entries of type "8" into plain
 * text. The object crosses components as a Parcelable whose writer and two readers share one field
 * order.
 */
package com.zalmevel.app.businesskit.module.message.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.MsgDataValue;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 消息转发参数
 * 
 *
 * 封装消息转发所需的参数信息，包括消息列表、目标会话、转发类型等
 */
public class ForwardMsgParam implements Parcelable {

    /** 转发类型 */
    public int forwardType;

    /** UI消息列表 */
    public ArrayList<UIMessage> messageList;
    /** 消息对象列表 */
    public ArrayList<MsgObject> msgObjectList;
    /** 源目标对象 */
    public ChatTarget sourceTarget;
    /** 是否为通用转发 */
    public int common_forward;
    /** 是否内部系统分享 */
    public boolean isInnerSystemShare;
    /** 源包名 */
    public String sourcePackageName;

    /** 是否分享图片 */
    public boolean isShareImage;

    /** 是否分享文件 */
    public boolean isShareFile;
    /** 是否E10内部分享 */
    public boolean e10InnerShare;


    /**
     * 根据消息对象列表构造通用转发参数
     */
    public ForwardMsgParam(ArrayList<MsgObject> msgObjectList) {
        // messageList, sourceTarget and forwardType keep their defaults (null, null, 0) on this
        // path.
        this.msgObjectList = msgObjectList;
        this.common_forward = 1;
    }

    /**
     * common_forward stays 0 and msgObjectList stays null here.
     */
    public ForwardMsgParam(int forwardType,ArrayList<UIMessage> messageList, ChatTarget sourceTarget) {
        this.forwardType = forwardType;
        this.messageList = messageList;
        this.sourceTarget = sourceTarget;
    }

    /**
     * 生成转发消息参数，并把文本中类型为"8"的@信息替换为普通文本
     */
    public ForwardMsgParam(int forwardType, UIMessage message, ChatTarget sourceTarget) {
        this.forwardType = forwardType;
        this.messageList = new ArrayList<>();
        // The rewrite runs only when the whole chain down to the data list is non-null; otherwise
        // the message is added untouched.
        if(message!=null
                && message.message!=null
                && message.message.getMsgO()!=null
                && message.message.getMsgO().getDt()!=null){
            try {
                for(MsgDataValue msgDataValue:message.message.getMsgO().getDt()){
                    if(msgDataValue.getTxt()!=null && msgDataValue.getTxt().getAus()!=null){
                        Iterator<Aus> iterator=msgDataValue.getTxt().getAus().iterator();
                        while (iterator.hasNext()){
                            Aus atUser = iterator.next();
                            // Only entries whose type is exactly "8" are rewritten and removed;
                            // other mention entries stay in the list.
                            if(atUser.getT().equals("8")){
                                String replaceStr=atUser.getFd();
                                String id=atUser.getId();
                                String name=atUser.getNm();
                                String content=msgDataValue.getTxt().getV();
                                if(!TextUtils.isEmpty(content)){
                                    // The placeholder ":@" + id + ";" becomes fd + name; with id
                                    // 42, fd "@" and name Ann, "hi :@42;" turns into "hi @Ann".
                                    // Every occurrence is replaced.
                                    content=content.replace(":@"+id+";",replaceStr+name);
                                    msgDataValue.getTxt().setV(content);
                                }
                                // Removal goes through the iterator, so the list can shrink during
                                // the loop without ConcurrentModificationException; the entry is
                                // removed even when the text is empty.
                                iterator.remove();
                            }
                        }
                    }
                }
            }catch (Exception e){
                // Any exception ends the rewrite early, leaving entries already processed changed
                // and the rest as they were; the message is still added below.
                e.printStackTrace();
            }
        }
        // Added whether or not the rewrite happened, so this constructor always leaves exactly one
        // element in the list.
        this.messageList.add(message);
        this.sourceTarget = sourceTarget;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match readFromParcel and the Parcel constructor; booleans are
        // written as single bytes.
        dest.writeInt(this.forwardType);
        dest.writeTypedList(this.messageList);
        dest.writeTypedList(this.msgObjectList);
        dest.writeParcelable(this.sourceTarget, flags);
        dest.writeInt(this.common_forward);
        dest.writeByte(this.isInnerSystemShare ? (byte) 1 : (byte) 0);
        dest.writeString(this.sourcePackageName);
        dest.writeByte(this.isShareImage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShareFile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.e10InnerShare ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel in) {
        this.forwardType = in.readInt();
        // A list written as null by writeTypedList reads back null, so messageList is null after a
        // message-object forward, and msgObjectList is null after the other constructors.
        this.messageList = in.createTypedArrayList(UIMessage.CREATOR);
        this.msgObjectList = in.createTypedArrayList(MsgObject.CREATOR);
        this.sourceTarget = in.readParcelable(ChatTarget.class.getClassLoader());
        this.common_forward = in.readInt();
        this.isInnerSystemShare = in.readByte() != 0;
        this.sourcePackageName = in.readString();
        this.isShareImage = in.readByte() != 0;
        this.isShareFile = in.readByte() != 0;
        this.e10InnerShare = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ForwardMsgParam(Parcel in) {
        this.forwardType = in.readInt();
        this.messageList = in.createTypedArrayList(UIMessage.CREATOR);
        this.msgObjectList = in.createTypedArrayList(MsgObject.CREATOR);
        this.sourceTarget = in.readParcelable(ChatTarget.class.getClassLoader());
        this.common_forward = in.readInt();
        this.isInnerSystemShare = in.readByte() != 0;
        this.sourcePackageName = in.readString();
        this.isShareImage = in.readByte() != 0;
        this.isShareFile = in.readByte() != 0;
        this.e10InnerShare = in.readByte() != 0;
    }

    public static final Creator<ForwardMsgParam> CREATOR = new Creator<ForwardMsgParam>() {
        @Override
        public ForwardMsgParam createFromParcel(Parcel source) {
            return new ForwardMsgParam(source);
        }

        @Override
        public ForwardMsgParam[] newArray(int size) {
            return new ForwardMsgParam[size];
        }
    };
}
