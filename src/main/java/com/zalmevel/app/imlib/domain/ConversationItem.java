/*
 * Holds one row of a conversation list: the chat it points to, display text and flags, unread and
 * remind state, the current draft with its reply target, and a sort type plus top rank. compareTo
 * orders items by sort type first, then by top rank, then by the later of draft time and update
 * time. equals and hashCode key an item on chatTarget, or on id for customized items. draftChanged
 * decides, from draft equality and a reply-target comparison, whether draft fields change;
 * writeToParcel and readFromParcel must keep one field order, and CustomizeBuilder creates
 * id-keyed customized items.
 */
package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.imlib.callback.result.ExtInfo;
import com.zalmevel.app.imlib.model.WorkCondition;
import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.util.bean.IdentifyEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ConversationItem implements Comparable<ConversationItem>, Parcelable {

    /**
     * Identity of a normal item: equals compares it, and hashCode derives from it, returning -1
     * when it is null.
     */
    public ChatTarget chatTarget;
    /**
     * Identity of customized items in equals; ignored for normal items.
     */
    public String id;
    public SysInfo sysInfo;
    public Uri image;
    public String title;
    public String subTitle;
    //副标题
    public String remark;
    //备注
    public int unreadCount;
    //未读消息数量
    public String msgId;
    public ChatDraft draft;
    public UIMessage draftReplyTarget;
    public int draftReplyType;
    /**
     * Set by draftChanged only when an existing draft is replaced by a different one while this is
     * still 0; compareTo sorts on the larger of this and updateTime. It is not written to the
     * parcel, so a parcelled copy has it at 0.
     */
    public long draftTime;
    public long updateTime;
    public boolean disturb;
    public boolean showUnreadPoint;
    public boolean showRightArrow;
    //是否显示列表右侧的箭头
    public int sessionType;

    //消息提醒类型
    public int remindType;
    public String remindMsgId;

    public boolean showTime = true;
    public boolean needTop = true;
    // 是否需要参与置顶排序，默认为true
    public boolean calcUnreadCount = true;
    // 是否需要计算未读消息数，默认为true
    public ConversationSortType sortType = ConversationSortType.Default;
    //额外字段
    public String extra;

    public String groupId;

    /**
     * Chooses the equality key in equals: id when true, chatTarget otherwise. CustomizeBuilder
     * sets it to true on every item it builds.
     */
    private boolean customizedItem;

    /**
     * topic, isAuthStatus, isCurrentTeam, delta_flag and identityEmployeeList are not written by
     * writeToParcel, so a parcelled copy has them at their defaults.
     */
    public int topic;//会话topic数量
    public String isAuthStatus;//订阅认证状态
    /**
     * Rank among items of the same sortType: when ranks differ, compareTo puts the item with the
     * larger positive value first, and an item whose value is 0 or below is never put first.
     */
    public int top;
    /**
     * Nullable Boolean; the parcel keeps null distinct from false.
     */
    public Boolean latestMsgReadStatus;
    public boolean isCurrentTeam;
    @Nullable
    public WorkState attendState;
    @Nullable
    public WorkCondition workCondition;
    @Nullable
    public ExtInfo extInfo;

    public int delta_flag;

    @Nullable
    public ArrayList<IdentifyEmployee> identityEmployeeList;

    public ConversationItem() {
    }

    public boolean isCustomizedItem() {
        return customizedItem;
    }

    public void setCustomizedItem(boolean customizedItem) {
        this.customizedItem = customizedItem;
    }

    /**
     * Used by CREATOR; all field reading lives in readFromParcel, which can also refill an
     * existing instance.
     */
    protected ConversationItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * A negative result puts this item first. fixedInTop goes before any other sort type,
     * fixedInBottom goes after, and Default sits between them; matching sort types are ordered by
     * top, then by time.
     */
    @Override
    public int compareTo(ConversationItem o) {
        if (sortType == o.sortType) {
            if (top == o.top) {
                // Each side's effective time is the larger of draftTime and updateTime (draft 500
                // and update 300 give 500); the other item's time is passed first, the reverse of
                // this item's.
                return CommonUtils.compare(o.draftTime < o.updateTime ? o.updateTime : o.draftTime, draftTime < updateTime ? updateTime : draftTime);
            } else {
                // Tops differ here, so this item goes first (-1) only when its top is positive and
                // above the other's: 3 vs 1 gives -1, 1 vs 3 gives 1, 0 vs -2 gives 1.
                return (top <= 0 || top <= o.top) ? 1 : -1;
            }
        } else if (sortType == ConversationSortType.fixedInTop) {
            return -1;
        } else if (sortType == ConversationSortType.Default) {
            if (o.sortType == ConversationSortType.fixedInTop) {
                return 1;
            } else if (o.sortType == ConversationSortType.fixedInBottom) {
                return -1;
            }
        } else if (sortType == ConversationSortType.fixedInBottom) {
            return 1;
        }
        // Reached when the pair of sort types matches none of the branches above, for example
        // Default against a type that is neither fixed one.
        return CommonUtils.compare(o.draftTime < o.updateTime ? o.updateTime : o.draftTime, draftTime < updateTime ? updateTime : draftTime);
    }

    @Override
    public int hashCode() {
        // Items without a chatTarget, including every item CustomizeBuilder builds, share the hash
        // -1.
        return chatTarget == null ? -1 : chatTarget.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ConversationItem) {
            // The key is chosen by this item's flag, not by obj's, so a customized item compared
            // with a normal one checks only ids.
            if (customizedItem) {
                // TextUtils.equals treats two null ids as equal.
                return TextUtils.equals(id, ((ConversationItem) obj).id);
            } else {
                return chatTarget != null && chatTarget.equals(((ConversationItem) obj).chatTarget);
            }
        }
        return false;
    }

    /**
     * Reports whether the relTopicGroups of two reply targets differ. Both null or both empty
     * means no change, but one null against the other empty counts as a change. Lists of equal
     * size are compared by their checked entries only.
     */
    private boolean isReplyGroupsChange(UIMessage draftReplyTarget, UIMessage uiMessage) {
        List<RelTopicGroupModel> o1 = draftReplyTarget.relTopicGroups;
        List<RelTopicGroupModel> o2 = uiMessage.relTopicGroups;
        if (o1 == null && o2 == null) {
            return false;
        } else if (o1 != null && o2 != null && o1.isEmpty() && o2.isEmpty()) {
            return false;
        } else if (o1 != null && o2 == null) {
            return true;
        } else if (o1 == null && o2 != null) {
            return true;
        } else if (o1 != null && o2 != null && o1.size() != o2.size()) {
            return true;
        } else if (o1 != null && o2 != null && o1 == o2) {
            return false;
        } else if (o1 != null && o2 != null) {
            // Collect the checked groups from each side; unchecked entries never affect the
            // result.
            List<RelTopicGroupModel> newList = new ArrayList<>();
            List<RelTopicGroupModel> oldList = new ArrayList<>();
            int newCheckedGroupNum = 0;
            for (RelTopicGroupModel relTopicGroupModel : o1) {
                if (relTopicGroupModel.checked) {
                    newCheckedGroupNum++;
                    newList.add(relTopicGroupModel);
                }
            }
            int oldCheckedGroupNum = 0;
            for (RelTopicGroupModel relTopicGroupModel : o2) {
                if (relTopicGroupModel.checked) {
                    oldCheckedGroupNum++;
                    oldList.add(relTopicGroupModel);
                }
            }
            //新旧checked群组数量不一样，肯定是发生改变了
            if (newCheckedGroupNum != oldCheckedGroupNum) {
                return true;
                //新旧都没有checked群组，属于没有变化
            } else if (newCheckedGroupNum == oldCheckedGroupNum && newCheckedGroupNum == 0) {
                return false;
            } else {
                // 遍历 newList 和 oldList，检查 groupId 是否异同
                for (RelTopicGroupModel newItem : newList) {
                    // Every checked group of the first list must have a groupId among the second
                    // list's checked groups. With equal counts, first {A, B} against second {A, C}
                    // finds B missing and reports a change.
                    boolean idExistsInOldList = false;
                    for (RelTopicGroupModel oldItem : oldList) {
                        if (!newItem.groupId.equals(oldItem.groupId)) {
                            continue;
                        }
                        idExistsInOldList = true;
                    }
                    if (!idExistsInOldList) {
                        return true;
                    }
                }
            }
        }
        // Also reached when every checked groupId was found.
        return false;
    }

    /**
     * Returns true and stores the new values when the draft or its reply target changed; returns
     * false when nothing relevant changed. A null draft never takes an early return, so it clears
     * the draft and returns true.
     */
    public boolean draftChanged(ChatDraft draft, UIMessage draftReplyTarget, int type) {
        // Only an equal, non-null draft can skip the update here, and only if the reply target
        // matches by id, type, rel_total, is_sync_all and checked groups.
        if (Objects.equals(this.draft, draft) && draft != null) {
            // 草稿未变时，回复目标也未变则无需更新
            boolean replyUnchanged;
            if (this.draftReplyTarget == null) {
                replyUnchanged = draftReplyTarget == null;
            } else {
                replyUnchanged = draftReplyTarget != null
                        && TextUtils.equals(this.draftReplyTarget.id, draftReplyTarget.id)
                        && this.draftReplyType == type
                        && this.draftReplyTarget.rel_total == draftReplyTarget.rel_total
                        && this.draftReplyTarget.is_sync_all == draftReplyTarget.is_sync_all
                        && !isReplyGroupsChange(this.draftReplyTarget, draftReplyTarget);
            }
            if (replyUnchanged) {
                return false;
            }
        }
        // The reply target and type are stored before the content check below, so they are kept
        // even when that check returns false.
        this.draftReplyTarget = draftReplyTarget;
        this.draftReplyType = type;
        if (!Objects.equals(this.draft, draft) && draft != null) {
            if (this.draft != null) {
                // A different draft object with the same content is not stored and reports no
                // change.
                if (this.draft.content.equals(draft.content)) {
                    return false;
                }
                // Only the replacement of an existing draft stamps the time, and only while it is
                // 0, so later replacements keep the first stamp; a draft arriving when none was
                // stored leaves draftTime untouched.
                if (draftTime == 0) {
                    draftTime = System.currentTimeMillis();
                }
            }
        }
        this.draft = draft;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel data is read back by position, so the field order here must match readFromParcel
     * exactly; a new field goes in at the same place in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.chatTarget, flags);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.remark);
        dest.writeString(this.msgId);
        dest.writeParcelable(this.draft, flags);
        dest.writeParcelable(this.draftReplyTarget, flags);
        dest.writeInt(this.draftReplyType);
        dest.writeParcelable(this.image, flags);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.unreadCount);
        dest.writeByte(this.showUnreadPoint ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disturb ? (byte) 1 : (byte) 0);
        dest.writeString(this.remindMsgId);
        dest.writeInt(this.remindType);
        dest.writeInt(this.sessionType);
        dest.writeByte(this.showRightArrow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needTop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.calcUnreadCount ? (byte) 1 : (byte) 0);
        // sortType is stored as its ordinal, with -1 for null, so reordering the
        // ConversationSortType constants changes how stored parcels read back.
        dest.writeInt(this.sortType == null ? -1 : this.sortType.ordinal());
        dest.writeString(this.extra);
        dest.writeByte(this.customizedItem ? (byte) 1 : (byte) 0);
        dest.writeValue(this.latestMsgReadStatus);
        dest.writeParcelable(this.attendState, flags);
        dest.writeParcelable(this.sysInfo, flags);
        dest.writeInt(this.top);
        dest.writeParcelable(this.workCondition, flags);
        dest.writeParcelable(this.extInfo, flags);
        dest.writeString(this.groupId);
    }

    /**
     * Mirrors writeToParcel. Fields it does not read, such as draftTime, keep what the instance
     * already held, which is 0 or null for a new instance.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.chatTarget = source.readParcelable(ChatTarget.class.getClassLoader());
        this.title = source.readString();
        this.subTitle = source.readString();
        this.remark = source.readString();
        this.msgId = source.readString();
        this.draft = source.readParcelable(ChatDraft.class.getClassLoader());
        this.draftReplyTarget = source.readParcelable(UIMessage.class.getClassLoader());
        this.draftReplyType = source.readInt();
        this.image = source.readParcelable(Uri.class.getClassLoader());
        this.updateTime = source.readLong();
        this.unreadCount = source.readInt();
        // Any non-zero byte reads as true, matching the 1 or 0 that is written.
        this.showUnreadPoint = source.readByte() != 0;
        this.disturb = source.readByte() != 0;
        this.remindMsgId = source.readString();
        this.remindType = source.readInt();
        this.sessionType = source.readInt();
        this.showRightArrow = source.readByte() != 0;
        this.showTime = source.readByte() != 0;
        this.needTop = source.readByte() != 0;
        this.calcUnreadCount = source.readByte() != 0;
        int tmpSortType = source.readInt();
        // -1 restores null; any other value indexes values() directly.
        this.sortType = tmpSortType == -1 ? null : ConversationSortType.values()[tmpSortType];
        this.extra = source.readString();
        this.customizedItem = source.readByte() != 0;
        this.latestMsgReadStatus = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.attendState = source.readParcelable(WorkState.class.getClassLoader());
        this.sysInfo = source.readParcelable(SysInfo.class.getClassLoader());
        this.top = source.readInt();
        this.workCondition = source.readParcelable(WorkCondition.class.getClassLoader());
        this.extInfo = source.readParcelable(ExtInfo.class.getClassLoader());
        this.groupId = source.readString();
    }

    /**
     * Builds each item through the Parcel constructor.
     */
    public static final Creator<ConversationItem> CREATOR = new Creator<ConversationItem>() {
        @Override
        public ConversationItem createFromParcel(Parcel source) {
            return new ConversationItem(source);
        }

        @Override
        public ConversationItem[] newArray(int size) {
            return new ConversationItem[size];
        }
    };

    /**
     * Creates customized items keyed by id. id, title, subTitle and image are fixed at
     * construction; the other fields have setters that return the builder for chaining, and fields
     * left unset keep the defaults declared here.
     */
    public static class CustomizeBuilder {
        private final String id;
        private final String title;
        private final String subTitle;
        private final Uri image;
        private int unreadCount;
        private boolean disturb;
        private boolean showUnreadPoint;
        private ConversationSortType sortType = ConversationSortType.Default;
        private boolean calcUnreadCount = true;
        //是否需要计算未读消息数，默认为true
        private boolean showRightArrow = false;
        private boolean showTime = true;
        private long updateTime;
        private boolean needTop = true;
        /**
         * Empty rather than null by default, unlike a bare ConversationItem, where extra starts
         * null.
         */
        private String extra = "";
        private String groupId;

        public CustomizeBuilder(@NonNull String id, @NonNull String title, @NonNull String subTitle, @NonNull Uri image) {
            this.id = id;
            this.title = title;
            this.subTitle = subTitle;
            this.image = image;
        }

        public CustomizeBuilder unreadCount(int count) {
            this.unreadCount = count;
            return this;
        }

        public CustomizeBuilder updateTime(long t) {
            this.updateTime = t;
            return this;
        }

        public CustomizeBuilder disturb(boolean disturb) {
            this.disturb = disturb;
            return this;
        }

        public CustomizeBuilder showUnreadPoint(boolean showUnreadPoint) {
            this.showUnreadPoint = showUnreadPoint;
            return this;
        }

        public CustomizeBuilder sortType(ConversationSortType sortType) {
            this.sortType = sortType;
            return this;
        }

        public CustomizeBuilder calcUnreadCount(boolean calcUnreadCount) {
            this.calcUnreadCount = calcUnreadCount;
            return this;
        }

        public CustomizeBuilder showRightArrow(boolean showRightArrow) {
            this.showRightArrow = showRightArrow;
            return this;
        }

        public CustomizeBuilder showTime(boolean showTime) {
            this.showTime = showTime;
            return this;
        }

        public CustomizeBuilder needTop(boolean needTop) {
            this.needTop = needTop;
            return this;
        }

        public CustomizeBuilder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public CustomizeBuilder groupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        @NonNull
        public ConversationItem build() {
            ConversationItem item = new ConversationItem();
            item.id = id;
            item.customizedItem = true;
            item.title = title;
            item.subTitle = subTitle;
            item.image = image;
            item.unreadCount = unreadCount;
            item.disturb = disturb;
            item.showUnreadPoint = showUnreadPoint;
            item.sortType = sortType;
            item.calcUnreadCount = calcUnreadCount;
            item.showRightArrow = showRightArrow;
            item.showTime = showTime;
            item.updateTime = updateTime;
            item.needTop = needTop;
            item.extra = extra;
            item.groupId =groupId;
            return item;
        }
    }
}
