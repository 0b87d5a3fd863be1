/*
 * Turns the message-settings result held by CommonRequestHelper into booleans, limits and strings
 * for the chat, group, file and AI features. Every public method fetches the current GetMsgInfo
 * again through getMsgInfo, then reads one section through a private getter. A missing result or
 * section never yields null for flags or numbers; it falls through to a fixed default instead.
 * Flags tested with "!= 0" count as enabled when their section is absent, while flags tested with
 * "== 1" count as disabled. Nothing is cached here, so the values follow whatever the helper holds
 * at call time.
 */
package com.zalmevel.app.businesskit.util;

import android.text.TextUtils;

import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.businesslib.result.msginfo.AiConfig;
import com.zalmevel.app.businesslib.result.msginfo.ChatInfo;
import com.zalmevel.app.businesslib.result.msginfo.FileInfo;
import com.zalmevel.app.businesslib.result.msginfo.MsgGroupInfo;
import com.zalmevel.app.util.NumberUtil;

public class ChatInfoUtils {

    /**
     * Each accessor below comes through here, so a result replaced on the helper is seen by the
     * next call.
     */
    private static GetMsgInfo getMsgInfo() {
        return CommonRequestHelper.getHelper().getMsgInfoData();
    }

    /**
     * Null when no result is loaded; public callers treat that as "use the default".
     */
    private static ChatInfo getChatInfo() {
        if (getMsgInfo() != null) {
            return getMsgInfo().getChatInfo();
        }
        return null;
    }

    private static MsgGroupInfo getGroupInfo() {
        if (getMsgInfo() != null) {
            return getMsgInfo().getGroupInfo();
        }
        return null;
    }

    private static FileInfo getFileInfo() {
        if (getMsgInfo() != null) {
            return getMsgInfo().getFileInfo();
        }
        return null;
    }

    public static String getChatShowName() {
        if (getChatInfo() != null) {
            return getChatInfo().getChatName();
        }
        return null;
    }

    /**
     * An absent chat section leaves chat open; only an explicit 0 turns it off, and any other
     * value, such as 2, counts as open.
     */
    public static boolean isChatInfoOpen() {
        if (getChatInfo() == null) {
            return true;
        }
        return getChatInfo().getIsChat() != 0;
    }

    /**
     * The setting is a string, so only exact "0" disables; null, empty or any other text keeps
     * merge-forward enabled.
     */
    public static boolean isHasMergeForward() {
        if (getChatInfo() == null) {
            return true;
        }
        return !"0".equals(getChatInfo().getMergeForward());
    }

    /**
     * Gives 100 when the section is missing or the value is empty; otherwise the text goes through
     * NumberUtil.parseInt, e.g. "30" gives 30.
     */
    public static int getMergeForwardMax() {
        if (getChatInfo() == null || TextUtils.isEmpty(getChatInfo().getMergeForwardMax())) {
            return 100;
        }
        return NumberUtil.parseInt(getChatInfo().getMergeForwardMax());
    }

    /**
     * Opt-in flag: only exactly 1 enables it, and a missing section gives false, the reverse
     * default of the "!= 0" flags.
     */
    public static boolean isChatInfoE9OperationOpen() {
        return getChatInfo() != null && getChatInfo().getE9MsgOperate() == 1;
    }

    public static boolean isChatInfoAllowEmoji() {
        return getChatInfo() == null || getChatInfo().getAllowEmoji() != 0;
    }

    public static boolean isDealLaterOpen() {
        return getChatInfo() != null && getChatInfo().getMsgHandleLater() == 1;
    }

    public static boolean isChatInfoOnlineStateOpen() {
        return getChatInfo() == null || getChatInfo().getOnlineState() != 0;
    }

    public static boolean isChatInfoReadStateOpen() {
        return getChatInfo() == null || getChatInfo().getReadState() != 0;
    }

    public static boolean isChatInfoCopyMsg() {
        return getChatInfo() == null || getChatInfo().getCopyMsg() != 0;
    }

    public static boolean isChatInfoConGroup() {
        return getChatInfo() == null || getChatInfo().getConGroup() != 0;
    }

    public static boolean isChatInfoDelMsg() {
        return getChatInfo() != null && getChatInfo().getDelMsg() == 1;
    }

    /**
     * Maps the delete-type string to a code: "1" gives 1, "2" gives 2, and any other text
     * containing a comma, e.g. "1,2", gives 3. A missing section, empty text or a value such as
     * "5" all give 1. The exact matches are checked before the comma test.
     */
    public static int getChatInfoDelMsgType() {
        if (getChatInfo() == null || TextUtils.isEmpty(getChatInfo().getMsgDelType())) {
            return 1;
        }
        String type = getChatInfo().getMsgDelType();
        if (type.equals("1")) {
            return 1;
        } else if (type.equals("2")) {
            return 2;
        } else if (type.contains(",")) {
            return 3;
        }
        return 1;
    }

    /**
     * Both a missing section and a limit of 0 give 180; any other value, e.g. 300, is returned
     * unchanged.
     */
    public static int getChatInfoLimitTime() {
        try {
            if (getChatInfo() == null || getChatInfo().getRevokeLimit() == 0) {
                return 180;
            }
            return getChatInfo().getRevokeLimit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 180;
    }

    /**
     * Unlike the revoke limit, a 0 from the section is returned as it is; 3600 is used only when
     * the section is missing or reading it throws.
     */
    public static int getMsgRevokeEditLimitTime() {
        try {
            if (getChatInfo() != null) {
                return getChatInfo().getReEditTm();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 3600;
    }

    /** A burn countdown shows while its seconds left are above zero. */
    public static boolean isShowBurnTimer(String burnTimes) {
        return NumberUtil.parseInt(burnTimes) > 0;
    }

    public static boolean isChatInfoShakeMsg() {
        return getChatInfo() == null || getChatInfo().getShakeMsg() != 0;
    }

    public static boolean isChatInfoMultiTeam() {
        return getChatInfo() == null || getChatInfo().getMultiTeam() != 0;
    }

    /**
     * Creation also needs grouping enabled, so canGroup 0 forces false even when isCreate is 1;
     * with no group section both checks pass.
     */
    public static boolean isGroupInfoCreate() {
        if (!isGroupInfoEnable()) {
            return false;
        }
        return getGroupInfo() == null || getGroupInfo().getIsCreate() != 0;
    }

    public static boolean isGroupInfoEnable() {
        return getGroupInfo() == null || getGroupInfo().getCanGroup() != 0;
    }

    /**
     * A missing section and a limit of 0 both come back as 0, so callers cannot tell the two
     * apart.
     */
    public static int getGroupInfoMemberLimit() {
        try {
            if (getGroupInfo() == null || getGroupInfo().getMemberLimit() == 0) {
                return 0;
            }
            return getGroupInfo().getMemberLimit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isGroupInfoAnon() {
        return getGroupInfo() == null || getGroupInfo().getIsAnon() != 0;
    }

    /**
     * Reads the chat section, not the group section used by its neighbours.
     */
    public static boolean isGroupIdentityOpen() {
        return getChatInfo() != null && getChatInfo().getIsIdentity() == 1;
    }

    public static boolean isGroupInfoShare() {
        return getGroupInfo() == null || getGroupInfo().getIsShare() != 0;
    }

    public static boolean isGroupInfoSearch() {
        return getGroupInfo() == null || getGroupInfo().getIsSearch() != 0;
    }

    public static boolean isGroupInfoTopic() {
        return getGroupInfo() != null && getGroupInfo().getIsTopic() == 1;
    }

    public static boolean isGroupSetRule() {
        return getGroupInfo() != null && 1 == getGroupInfo().getIsSetRule();
    }

    public static boolean isGroupTopMsg() {
        return getGroupInfo() != null && 1 == getGroupInfo().getTopMsg();
    }

    /**
     * 获取实体快速入口的应用
     */
    public static String getEntityQuickEnter() {
        // Gives an empty string when the group section is absent; otherwise the section's value is
        // passed through unchanged.
        if (getGroupInfo() != null) {
            return getGroupInfo().getEntityQuickEntryApp();
        }
        return "";
    }

    public static boolean isFileInfoSendImage() {
        return getFileInfo() == null || getFileInfo().getSendImage() != 0;
    }

    public static boolean isFileInfoSendFile() {
        return getFileInfo() == null || getFileInfo().getSendFile() != 0;
    }

    public static int getFileInfoSendSizeLimit() {
        try {
            // A missing section or a limit of 0 gives 200; other values pass through.
            if (getFileInfo() == null || getFileInfo().getSendSizeLimit() == 0) {
                return 200;
            }
            return getFileInfo().getSendSizeLimit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 200;
    }

    public static boolean isFileInfoDownloadImage() {
        return getFileInfo() == null || getFileInfo().getDownloadImage() != 0;
    }

    public static boolean isFileInfoDownloadFile() {
        return getFileInfo() == null || getFileInfo().getDownloadFile() != 0;
    }

    public static String getFileInfoDownloadTypeLimit() {
        // Gives null, not an empty string, when the section or value is missing, so callers must
        // test for null.
        if (getFileInfo() != null && !TextUtils.isEmpty(getFileInfo().getDownloadTypeLimit())) {
            return getFileInfo().getDownloadTypeLimit();
        }
        return null;
    }

    public static boolean isFileInfoPreviewFile() {
        return getFileInfo() == null || getFileInfo().getPreviewFile() != 0;
    }

    public static boolean isOpenSecrestChat() {
        return getChatInfo() != null && 1 == getChatInfo().getSecurityChat();
    }

    public static String getFileInfoPreviewTypeLimit() {
        if (getFileInfo() != null && !TextUtils.isEmpty(getFileInfo().getPreviewTypeLimit())) {
            return getFileInfo().getPreviewTypeLimit();
        }
        return null;
    }

    public static boolean isMergeRepetitiveReplyOpen() {
        return getChatInfo() != null && getChatInfo().getMergeRepetitiveReply() == 1;
    }

    public static boolean isVideoMeetingOpen() {
        return getChatInfo() != null && getChatInfo().getVideoCall() == 1;
    }

    public static boolean isXiaoEAssistantOpen() {
        return getChatInfo() != null && getChatInfo().getXiaoEAssistant() == 1;
    }

    /**
     * 聊天信息设置里的关联功能
     */
    public static boolean isRelateEnable() {
        return getChatInfo() == null || getChatInfo().getRelateEnable() != 0;
    }

    public static boolean isLinkMsgPreviewOpen() {
        return getChatInfo() == null || getChatInfo().getLinkMsgPreview() != 0;
    }

    public static boolean isExternalSafetyOpen() {
        return getChatInfo() != null && getChatInfo().getExternalSafety() == 1;
    }

    public static int getSysCross() {
        // 0 when no result is loaded.
        if (getMsgInfo() != null) {
            return getMsgInfo().getSysCross();
        }
        return 0;
    }

    public static int getGimg() {
        if (getFileInfo() != null) {
            return getFileInfo().getGimg();
        }
        return 0;
    }

    public static boolean isCanEditGroupAvatar() {
        // Editing is blocked only when both values equal 1; e.g. 1 and 0 gives true, and missing
        // sections give 0, so editing is allowed.
        return getSysCross() != 1 || getGimg() != 1;
    }

    /**
     * Only 2 or 3 pass through; any other value, e.g. 0 or 5, and a missing group section all give
     * 1.
     */
    public static int getInnerAddExternal() {
        int def = 1;
        MsgGroupInfo info = getGroupInfo();
        if (info != null) {
            int picker = getGroupInfo().getInnerAddExternal();
            if (picker == 2 || picker == 3) {
                return picker;
            }
            return def;
        }
        return def;
    }

    public static int getForwardChatMax() {
        // Fixed at 50; no section is consulted.
        return 50;
    }

    /**
     * A section value of 0 is returned as it is; 12000 applies only when the section is missing or
     * reading it throws.
     */
    public static int getInputLimit() {
        try {
            if (getChatInfo() != null) {
                return getChatInfo().getInputLimit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 12000;
    }

    public static boolean isRobotOpen() {
        // The AI flags are strings, and only exact "1" enables them; a missing config gives false.
        return getAiConfig() != null && "1".equals(getAiConfig().getRobot());
    }

    public static boolean isInstructOpen() {
        return getAiConfig() != null && "1".equals(getAiConfig().getInstruct());
    }

    private static AiConfig getAiConfig() {
        if (getMsgInfo() != null) {
            return getMsgInfo().getAiConfig();
        }
        return null;
    }

    public static int getMsgAddPermissionType() {
        // Fixed at 1; no section is consulted.
        return 1;
    }

    public static boolean isTopicNotice() {
        return getGroupInfo() != null && getGroupInfo().getTopicNotice() == 1;
    }
}
