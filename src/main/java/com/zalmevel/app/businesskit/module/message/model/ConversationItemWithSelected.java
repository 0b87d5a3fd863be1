/*
 * Wraps a conversation with its group info and two independent flags, one for being selected and
 * one for being unselectable, so a list can track multi-choice state per row. It travels between
 * components as a Parcelable, where writeToParcel, readFromParcel and the Parcel constructor all
 * use one field order. Identity, for equals and hashCode, comes from the wrapped conversation
 * only.
 */
package com.zalmevel.app.businesskit.module.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;

/**
 * 带选择状态的会话项数据模型
 * 
 *
 * 包含会话信息、群组信息和选择状态，用于会话列表的多选操作
 */
public class ConversationItemWithSelected implements Parcelable {

    /** 是否不可选择 */
    private boolean noSelected;
    /** 组信息 */
    private GroupInfo groupInfo;
    /** 会话项信息 */
    private ConversationItem conversationItem;
    /** 是否已选中 */
    private boolean selected;

    /**
     * 判断是否不可选择
     * 
     * @return 是否不可选择
     */
    public boolean isNoSelected() {
        return noSelected;
    }

    /**
     * 设置是否不可选择
     * 
     * @param noSelected 是否不可选择
     */
    public void setNoSelected(boolean noSelected) {
        this.noSelected = noSelected;
    }

    /**
     * 获取组信息
     * 
     * @return GroupInfo对象
     */
    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * 设置组信息
     * 
     * @param groupInfo GroupInfo对象
     */
    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * 获取会话项信息
     * 
     * @return ConversationItem对象
     */
    public ConversationItem getConversationItem() {
        return conversationItem;
    }

    /**
     * 设置会话项信息
     * 
     * @param conversationItem ConversationItem对象
     */
    public void setConversationItem(ConversationItem conversationItem) {
        this.conversationItem = conversationItem;
    }

    /**
     * 判断是否已选中
     * 
     * @return 是否已选中
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * 设置是否已选中
     * 
     * @param selected 是否已选中
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 将对象写入Parcel
     * 
     * @param dest Parcel对象
     * @param flags 标志位
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is conversation, selected, group, noSelected; both readers must consume fields in
        // exactly this sequence or later fields read the wrong bytes. Booleans go out as one byte,
        // 1 or 0.
        dest.writeParcelable(conversationItem, flags);
        dest.writeByte(selected ? (byte) (1) : (byte) (0));
        dest.writeParcelable(groupInfo, flags);
        dest.writeByte(noSelected ? (byte) (1) : (byte) (0));
    }

    /**
     * 从Parcel读取数据
     * 
     * @param in Parcel对象
     */
    public void readFromParcel(Parcel in) {
        // Overwrites all four fields in place, letting an existing instance be refilled from a
        // Parcel; the class loaders let the nested Parcelable types be found.
        conversationItem = in.readParcelable(ConversationItem.class.getClassLoader());
        selected = in.readByte() != 0;
        groupInfo = in.readParcelable(GroupInfo.class.getClassLoader());
        noSelected = in.readByte() != 0;
    }

    /**
     * 获取内容描述
     * 
     * @return 内容描述（0=无特殊内容）
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 默认构造函数
     */
    public ConversationItemWithSelected() {
    }

    /**
     * 构造函数（从Parcel）
     * 
     * @param in Parcel对象
     */
    protected ConversationItemWithSelected(Parcel in) {
        // Same read sequence as readFromParcel; a field added to writeToParcel has to be added
        // here too.
        this.conversationItem = in.readParcelable(ConversationItem.class.getClassLoader());
        this.selected = in.readByte() != 0;
        this.groupInfo = in.readParcelable(GroupInfo.class.getClassLoader());
        this.noSelected = in.readByte() != 0;
    }

    /**
     * Parcelable创建器
     */
    public static final Creator<ConversationItemWithSelected> CREATOR = new Creator<ConversationItemWithSelected>() {
        @Override
        public ConversationItemWithSelected createFromParcel(Parcel source) {
            return new ConversationItemWithSelected(source);
        }

        @Override
        public ConversationItemWithSelected[] newArray(int size) {
            return new ConversationItemWithSelected[size];
        }
    };

    /**
     * 获取哈希码
     * 
     * @return 哈希码（基于会话项的哈希码）
     */
    @Override
    public int hashCode() {
        // Matches equals by hashing only the conversation, so a HashSet keeps one wrapper per
        // conversation whatever its selection flags.
        return conversationItem.hashCode();
    }

    /**
     * 判断是否相等
     * 
     * @param obj 要比较的对象
     * @return 是否相等
     */
    @Override
    public boolean equals(Object obj) {
        // Selection, group and noSelected are ignored: two wrappers of the same conversation, one
        // selected and one not, compare equal, so list lookups find the row regardless of its
        // state.
        if (obj instanceof ConversationItemWithSelected && conversationItem != null) {
            return conversationItem.equals(((ConversationItemWithSelected) obj).conversationItem);
        }
        return false;
    }
}
