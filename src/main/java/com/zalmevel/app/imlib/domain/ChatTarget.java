/*
 * Each conversation type has its own static factory, and fromUri maps a chat link onto those
 * factories. Identity rests on getId alone: equals, hashCode and toString all go through it, so
 * fields such as name, draft or groupMask never affect equality. The login user is read from
 * WeaverIMClient at call time, and the secret-chat token at creation time. The parcel form writes
 * every field in a fixed order, which the Parcel constructor reads back in the same order.
 */
package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.annotation.GroupMask;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.model.User;

import java.util.Objects;

/**
 * Whom a conversation is with: a user (single, secret or helper chat), a group, a system message
 * group or the other-team folder. Its id is unique per conversation.
 */
public class ChatTarget implements Parcelable {
    /** The IM helper account. */
    public static final String HELPER_CID = "3";
    /**
     * The helper chat is recognised only when both cid and uid equal these values.
     */
    public static final String HELPER_UID = "3";
    /** The other-team folder. */
    public static final String OTHER_TEAM_FOLDER_ID = "5";
    /** Robots and the file assistant are users of these cids. */
    public static final String ROBOT_CID = "robot";
    /**
     * This value is matched against uid alone, whatever the cid.
     */
    public static final String FILE_ASSISTANT_UID = "file_assistant";
    /** Group type of customer-consult groups. */
    public static final int GROUP_TYPE_CONSULT = 2;

    /**
     * The type starts as PRIVATE, so a target made by the no-argument constructor alone has the id
     * "null_null".
     */
    private ConversationType conversationType = ConversationType.PRIVATE;
    private String cid;
    private String uid;
    private long groupId;
    private int groupType;
    private int groupMask;
    private String entityId;
    private String name;
    private String draft;
    private boolean secretMode;
    private String secretToken;
    private String task_id;
    private long sysGroupId;
    private int placeholder;

    public ChatTarget() {
    }

    protected ChatTarget(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them. The type comes back
        // through fromValue, so an unknown int becomes PRIVATE, and secretMode travels as 1 or 0.
        conversationType = ConversationType.fromValue(in.readInt());
        cid = in.readString();
        uid = in.readString();
        groupId = in.readLong();
        groupType = in.readInt();
        groupMask = in.readInt();
        entityId = in.readString();
        name = in.readString();
        draft = in.readString();
        secretMode = in.readInt() != 0;
        secretToken = in.readString();
        task_id = in.readString();
        sysGroupId = in.readLong();
        placeholder = in.readInt();
    }

    public static ChatTarget getSingleMsgTarget(String cid, String uid) {
        ChatTarget t = new ChatTarget();
        // For example, cid "3" with uid "3" gives HELPER, while cid "3" with uid "7" stays
        // PRIVATE.
        t.conversationType = HELPER_CID.equals(cid) && HELPER_UID.equals(uid) ? ConversationType.HELPER : ConversationType.PRIVATE;
        t.cid = cid;
        t.uid = uid;
        return t;
    }

    /**
     * Single chat target whose empty cid is left empty instead of taking the login user's.
     */
    public static ChatTarget getSingleMsgTargetNoCidDefault(String cid, String uid) {
        // A null cid becomes "", so uid "42" gives the id "_42" instead of "null_42".
        return getSingleMsgTarget(cid == null ? "" : cid, uid);
    }

    public static ChatTarget getSingleSecretMsgTarget(String cid, String uid) {
        // The target is built as a single chat first and then forced to SECRET_PRIVATE, even for
        // the helper pair. The token is whatever WeaverIMClient returns at this moment and is not
        // refreshed later.
        ChatTarget t = getSingleMsgTarget(cid, uid);
        t.conversationType = ConversationType.SECRET_PRIVATE;
        t.secretMode = true;
        t.secretToken = WeaverIMClient.getDefaultAuthToken();
        return t;
    }

    public static ChatTarget getHelperMsgTarget() {
        return getSingleMsgTarget(HELPER_CID, HELPER_UID);
    }

    public static ChatTarget getOtherTeamFolder() {
        // The folder uses "5" for both cid and uid, so getId yields "5_5" through its default
        // branch.
        ChatTarget t = new ChatTarget();
        t.conversationType = ConversationType.OTHER_TEAM;
        t.cid = OTHER_TEAM_FOLDER_ID;
        t.uid = OTHER_TEAM_FOLDER_ID;
        return t;
    }

    public static ChatTarget getOtherTeamTarget(String cid, String uid) {
        // The target keeps the single-chat id cid_uid, so it is equal to a PRIVATE target with the
        // same cid and uid.
        ChatTarget t = getSingleMsgTarget(cid, uid);
        t.conversationType = ConversationType.OTHER_TEAM;
        return t;
    }

    public static ChatTarget getGroupMsgTarget(long groupId) {
        // Only type and groupId are set. groupType and groupMask stay 0, so the mask checks below
        // answer false.
        ChatTarget t = new ChatTarget();
        t.conversationType = ConversationType.GROUP;
        t.groupId = groupId;
        return t;
    }

    /**
     * A group of the given group type (0 normal, 1 ask group, 2 consult).
     */
    public static ChatTarget getGroupMsgTarget(int groupType, long groupId) {
        ChatTarget t = getGroupMsgTarget(groupId);
        t.groupType = groupType;
        return t;
    }

    /**
     * A group with its mask (GroupMask bits).
     */
    public static ChatTarget getGroupMsgTarget(long groupId, int groupMask) {
        ChatTarget t = getGroupMsgTarget(groupId);
        t.groupMask = groupMask;
        return t;
    }

    public static ChatTarget getGroupMsgTarget(long groupId, int groupMask, String entityId) {
        ChatTarget t = getGroupMsgTarget(groupId, groupMask);
        t.entityId = entityId;
        return t;
    }

    public static ChatTarget getSystemTarget(long sysGroupId) {
        // The id becomes "s_" plus sysGroupId, and cid and uid stay null.
        ChatTarget t = new ChatTarget();
        t.conversationType = ConversationType.SYSTEM;
        t.sysGroupId = sysGroupId;
        return t;
    }

    /**
     * Reads a target from a chat uri: the last path segment is the conversation type; a group
     * has "group" and "type" (group type), a user "cid" and "uid".
     */
    public static ChatTarget fromUri(Uri uri) {
        // This check comes first because the segment is not a number, and Integer.parseInt below
        // would throw NumberFormatException on it. A missing group parameter makes Long.parseLong
        // throw as well.
        if ("sys_msg_list".equals(uri.getLastPathSegment())) {
            return getSystemTarget(Long.parseLong(uri.getQueryParameter("group")));
        }
        // For example, ".../2?group=100&type=2" gives consult group 100. The values 1 and 8, and
        // any unknown number, fall to the default branch and yield a PRIVATE target, or HELPER
        // when cid and uid are both "3".
        ConversationType type = ConversationType.fromValue(Integer.parseInt(uri.getLastPathSegment()));
        switch (type) {
            case GROUP:
                // A missing or empty type means group type 0.
                String t = uri.getQueryParameter("type");
                return getGroupMsgTarget(TextUtils.isEmpty(t) ? 0 : Integer.parseInt(t), Long.parseLong(uri.getQueryParameter("group")));
            case SECRET_PRIVATE:
                return getSingleSecretMsgTarget(uri.getQueryParameter("cid"), uri.getQueryParameter("uid"));
            case SYSTEM:
                return getSystemTarget(Long.parseLong(uri.getQueryParameter("group")));
            case HELPER:
                return getHelperMsgTarget();
            default:
                return getSingleMsgTarget(uri.getQueryParameter("cid"), uri.getQueryParameter("uid"));
        }
    }

    /**
     * Text shown in a reply box for a withdrawn notice: in a single chat the name of the peer is
     * put before it.
     */
    public static CharSequence getReplyViewNoticeTip(ChatTarget chatTarget, UIMessage message, CharSequence text) {
        // Every type except GROUP gets the prefix, SYSTEM included; for example, sender "Ann" with
        // text "hi" gives "Ann: hi". If any piece is missing, the text is returned unchanged. The
        // prefixed result is a plain String, so any spans in the text are not kept.
        if (chatTarget == null || message == null || message.sender == null || TextUtils.isEmpty(message.sender.getName())
                || chatTarget.getConversationType() == ConversationType.GROUP) {
            return text;
        }
        return message.sender.getName() + ": " + text;
    }

    /**
     * Unique id of the conversation: "g_" + group id, "s_" + system group id, or cid_uid.
     */
    public String getId() {
        // Examples: group 12 gives "g_12", system group 3 gives "s_3", and secret chat a/b gives
        // "secret_a_b". PRIVATE, HELPER and OTHER_TEAM all use cid_uid, so the helper is "3_3".
        switch (conversationType) {
            case GROUP:
                return "g_" + groupId;
            case SYSTEM:
                return "s_" + sysGroupId;
            case SECRET_PRIVATE:
                return "secret_" + cid + "_" + uid;
            default:
                return cid + "_" + uid;
        }
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getCid() {
        return cid;
    }

    public String getUid() {
        return uid;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getGroupMask() {
        return groupMask;
    }

    public void setGroupMask(int groupMask) {
        this.groupMask = groupMask;
    }

    /**
     * Returns the same value as getGroupMask.
     */
    public int getSupportGroupMask() {
        return groupMask;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public boolean isSecretMode() {
        return secretMode;
    }

    public void setSecretMode(boolean secretMode) {
        this.secretMode = secretMode;
    }

    public String getSecretToken() {
        return secretToken;
    }

    public void setSecretToken(String secretToken) {
        this.secretToken = secretToken;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public long getSysGroupId() {
        return sysGroupId;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public boolean isSingleChat() {
        // GROUP and SYSTEM are the only types left out.
        return conversationType == ConversationType.PRIVATE || conversationType == ConversationType.SECRET_PRIVATE
                || conversationType == ConversationType.HELPER || conversationType == ConversationType.OTHER_TEAM;
    }

    /**
     * A single chat with a person (not the helper, a robot or the file assistant).
     */
    public boolean isRealPrivate() {
        // The helper and other-team chats are excluded by type, robots by cid, and the file
        // assistant by uid.
        return (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.SECRET_PRIVATE)
                && !isRobot() && !isEteamsFileAssistant();
    }

    public boolean isLoginUser() {
        User me = WeaverIMClient.getInstance().getLoginUser();
        // Returns false when no user is logged in. A match needs both cid and uid to equal the
        // login user's.
        return isSingleChat() && me != null && TextUtils.equals(me.getCid(), cid) && TextUtils.equals(me.getUid(), uid);
    }

    /**
     * A single chat with a user of another company.
     */
    public boolean isOutUser() {
        User me = WeaverIMClient.getInstance().getLoginUser();
        // Compares cid only. An empty cid or no login user gives false, and any other cid that
        // differs from the login user's gives true.
        return isSingleChat() && me != null && !TextUtils.isEmpty(cid) && !TextUtils.equals(me.getCid(), cid);
    }

    public boolean isOtherTeam() {
        return conversationType == ConversationType.OTHER_TEAM;
    }

    public boolean isRobot() {
        return isSingleChat() && ROBOT_CID.equals(cid);
    }

    public boolean isEteamsHelper() {
        return conversationType == ConversationType.HELPER;
    }

    public boolean isEteamsFileAssistant() {
        return isSingleChat() && FILE_ASSISTANT_UID.equals(uid);
    }

    public boolean isCustomConsult() {
        // groupType is set only by getGroupMsgTarget(int, long) or the parcel, so groups made by
        // other factories are never consult groups.
        return conversationType == ConversationType.GROUP && groupType == GROUP_TYPE_CONSULT;
    }

    private boolean hasMask(int bit) {
        // Mask bits count only for GROUP targets, so a SYSTEM or single-chat target answers false
        // whatever groupMask holds.
        return conversationType == ConversationType.GROUP && (groupMask & bit) != 0;
    }

    public boolean isAllGroup() {
        return hasMask(GroupMask.GROUP_MARK_ALL);
    }

    public boolean isDeptGroup() {
        return hasMask(GroupMask.GROUP_MARK_DPT);
    }

    public boolean isOutGroup() {
        return hasMask(GroupMask.GROUP_MARK_OUT);
    }

    public boolean isEntityGroup() {
        return hasMask(GroupMask.GROUP_MARK_ENTITY);
    }

    public boolean isTopicGroup() {
        return hasMask(GroupMask.GROUP_MARK_TOPIC);
    }

    public boolean isEntityAndTopic() {
        // Both bits must be set; either one alone gives false.
        return isEntityGroup() && isTopicGroup();
    }

    public boolean isOutAndEntity() {
        return isOutGroup() && isEntityGroup();
    }

    public boolean isOutAndTopic() {
        return isOutGroup() && isTopicGroup();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatTarget)) return false;
        // Two targets with the same id are equal even if their name, draft, mask or secret token
        // differ.
        return getId().equals(((ChatTarget) o).getId());
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, which keeps the two consistent when targets are
        // used as map keys.
        return Objects.hash(getId());
    }

    @Override
    public String toString() {
        return "ChatTarget{" + getId() + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is written as its int value. Any field added here must be read at the same
        // position in the Parcel constructor, or every later field shifts.
        dest.writeInt(conversationType.getValue());
        dest.writeString(cid);
        dest.writeString(uid);
        dest.writeLong(groupId);
        dest.writeInt(groupType);
        dest.writeInt(groupMask);
        dest.writeString(entityId);
        dest.writeString(name);
        dest.writeString(draft);
        dest.writeInt(secretMode ? 1 : 0);
        dest.writeString(secretToken);
        dest.writeString(task_id);
        dest.writeLong(sysGroupId);
        dest.writeInt(placeholder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatTarget> CREATOR = new Creator<ChatTarget>() {
        @Override
        public ChatTarget createFromParcel(Parcel source) {
            return new ChatTarget(source);
        }

        @Override
        public ChatTarget[] newArray(int size) {
            // Parcel fills this array during unmarshalling, and its slots start as null.
            return new ChatTarget[size];
        }
    };
}
