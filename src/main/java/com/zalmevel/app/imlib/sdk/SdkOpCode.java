/*
 * Maps each IM operation to the integer sent on the wire. getCode goes from constant to number,
 * and fromCode goes back. Each constant has a distinct code. The codes come in numbered blocks
 * with gaps between them, such as 4 to 9, 19, 25 to 29 and 45 to 49, and no constant carries a gap
 * value.
 */
package com.zalmevel.app.imlib.sdk;

/**
 * Operation codes of the IM wire protocol: every request, reply and push carries one as
 * "opcode".
 */
public enum SdkOpCode {
    kOPLogin(1),
    kOPLogout(2),
    kOPKickOut(3),
    kOPSendMsg(10),
    kOPRecvSingleMsg(11),
    kOPRecvGroupMsg(12),
    kOPGetHistory(13),
    kOPGetMsgById(14),
    kOPMarkRead(15),
    kOPNotifyMarkRead(16),
    kOPWithdrawMsg(17),
    kOPNotifyWithdraw(18),
    kOPGetHomeSessionList(20),
    kOPSetSessionStatus(21),
    kOPNotifySessionStatus(22),
    kOPNotifyDeleteSession(23),
    kOPSearchAdvanceSession(24),
    kOPCreateGroup(30),
    kOPGetGroupInfo(31),
    kOPGetGroupMembers(32),
    kOPInviteToGroup(33),
    kOPKickGroupMember(34),
    kOPExitGroup(35),
    kOPModifyGroupName(36),
    kOPNotifyPeopleInvited(37),
    kOPNotifyPeopleExit(38),
    kOPNotifyPeopleBeKick(39),
    kOPNotifyGroupInfoChanged(40),
    kOPGetUserInfo(41),
    kOPGetIdentityList(42),
    kOPGetUserIdentityList(43),
    kOPGetSystemTypeInfos(44),
    kOPSetGroupOnOff(50),
    kOPGetTopicRelGroupInfo(51),
    kOPGetLink(52),
    kOPGetGroupMemberData(53),
    kOPSetDisturb(54),
    kOPModifyGroupAvatar(55),
    kOPIsGroupMember(56),
    kOPGetUserStatus(57),
    kOPGetGroupToken(58),
    kOPGetEmojiReply(59),
    kOPGetCombineMsg(60),
    kOPBatDelMsg(61),
    kOPMarkVoice(62),
    kOPEditMsg(63),
    kOPSetGroupAdmin(64),
    kOPSetMsgRelGroupId(65),
    kOPSearchMsgAdvance(66),
    kOPSearchGroupSquare(67),
    kOPSearchGroupByMember(68),
    kOPModifyGroupMemberLimit(69),
    kOPModifyGroupHost(70),
    kOPModifyGroupAnnounce(71),
    kOPModifyChatRecordLimit(72),
    kOPKickOffline(73),
    kOPJoinGroup(74),
    kOPGetUserSelfGroupInfo(75),
    kOPSetUserSelfGroupInfo(76),
    kOPGetReminderStatus(77),
    kOPGetGroupTags(78),
    kOPGetGroupMsgReadStatus(79),
    kOPGetGroupAdmin(80),
    kOPGetAppPushConfig(81),
    kOPSetAppPushConfig(82),
    kOPGetSystemGroupTypes(83),
    kOPGetGroupList(84),
    kOPCheckJoinGroup(85),
    kOPGetCorpInfo(86),
    kOPMeetingInviteUpdate(87),
    kOPGetHrmGroupInfo(88),
    kOPInsertSession(89),
    kOPGetXiaoeFaq(90),
    kOPGetRobotInfo(91),
    kOPGetNotificationConfig(92),
    kOPGetGroupSolitaireMembers(93),
    kOPGetCorpConfig(94),
    kOPGetAppkey(95),
    kOPCheckFriendSwitch(96),
    kOPApplyFriend(97),
    kOPAddEntityShare(98),
    kOPCancelStrongRemind(99),
    /**
     * From 100 on, the blocks cover schedules (100 to 105), notes (110 to 115), note groups (120
     * to 124) and the group attention and relation operations (130 and 131).
     */
    kOPCreateSchedule(100),
    kOPSyncAllSchedule(101),
    kOPGetSchedule(102),
    kOPDelSchedule(103),
    kOPUpdateSchedule(104),
    kOPBatchCreateSchedule(105),
    kOPCreateNote(110),
    kOPSyncAllNote(111),
    kOPGetNote(112),
    kOPDelNote(113),
    kOPUpdateNote(114),
    kOPBatchCreateNote(115),
    kOPCreateNoteGroup(120),
    kOPSyncNoteGroup(121),
    kOPGetNoteGroup(122),
    kOPDeleteNoteGroup(123),
    kOPUpdateNoteGroup(124),
    kOPGetGroupUserAttentions(130),
    kOPModGroupRelInfo(131);

    private final int code;

    SdkOpCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Checks the constants one by one in declaration order and returns the first whose code
     * matches. For example, fromCode(11) gives kOPRecvSingleMsg. An unknown code, such as 19 or
     * 200, gives null, so callers must handle a null result. values() builds a new array on each
     * call.
     */
    public static SdkOpCode fromCode(int code) {
        for (SdkOpCode op : values()) {
            if (op.code == code) {
                return op;
            }
        }
        return null;
    }
}
