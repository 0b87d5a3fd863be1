/*
 * Robolectric unit tests of the plain rules under the member screens. They cover the natural order
 * of GroupMember and UiDeviceInfo, GroupMemberRoleHelper's permission and tag checks,
 * GroupInfoFragment's removal of the statistics assistant from a member page, and the key
 * GroupMemberListAdapter uses for reminder state. Each test builds its objects by hand, with no
 * server or UI.
 */
package com.zalmevel.app.imkit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zalmevel.app.imkit.adapter.GroupMemberListAdapter;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the member screens rest on: member and device order, the role helper, the
 * statistics-assistant filter and the reminder key.
 */
@RunWith(RobolectricTestRunner.class)
public class ImkitMemberRulesTest {

    /**
     * Builds a member of company "1" with the given role and pinyin, the two fields the sort
     * compares.
     */
    private static GroupMember member(String uid, int role, String pinyin) {
        GroupMember m = new GroupMember("1", uid, role);
        m.setPinyin(pinyin);
        return m;
    }

    @Test
    public void membersSortHostAdminsThenPinyinAndDevicesOnlineNewestFirst() {
        List<GroupMember> members = new ArrayList<>(Arrays.asList(member("u1", 1, "zhang"), member("u2", 2, "wang"),
                member("u3", 1, "li"), member("u4", 3, "zhao")));
        // Role 3 (u4) sorts first, then role 2 (u2), then the two role-1 members by pinyin, li
        // (u3) before zhang (u1).
        Collections.sort(members);
        assertEquals(Arrays.asList("u4", "u2", "u3", "u1"),
                Arrays.asList(members.get(0).getUid(), members.get(1).getUid(), members.get(2).getUid(), members.get(3).getUid()));

        Gson gson = new Gson();
        List<UiDeviceInfo> devices = new ArrayList<>(Arrays.asList(
                gson.fromJson("{deviceType:5,loginStatus:0,loginTime:300}", UiDeviceInfo.class),
                gson.fromJson("{deviceType:6,loginStatus:1,loginTime:100}", UiDeviceInfo.class),
                gson.fromJson("{deviceType:3,loginStatus:1,loginTime:200}", UiDeviceInfo.class)));
        // Devices with loginStatus 1 sort first, newer loginTime ahead (200 before 100), and the
        // logged-out device sorts last.
        Collections.sort(devices);
        assertEquals(3, devices.get(0).getDeviceType());
        assertEquals(6, devices.get(1).getDeviceType());
        assertEquals(5, devices.get(2).getDeviceType());
        // pcOnline is true for the logged-in type-6 device and false for the logged-out type-5
        // one.
        assertTrue(devices.get(1).pcOnline());
        assertFalse(devices.get(2).pcOnline());
    }

    @Test
    public void roleHelperGrantsEditsByRoleAndGroupSwitch() {
        GroupInfo group = new GroupInfo();
        group.roleType = 1;
        // Role 1 may not edit the name or the announcement while the group's manage-modify switch
        // is off.
        assertFalse(GroupMemberRoleHelper.canEditGroupName(group));
        assertFalse(GroupMemberRoleHelper.canEditGroupAnnounce(group));
        group.groupManageModify = true;
        // With the switch on, role 1 may edit the name but still not the announcement, which needs
        // role 2.
        assertTrue(GroupMemberRoleHelper.canEditGroupName(group));
        assertFalse(GroupMemberRoleHelper.canEditGroupAnnounce(group));
        group.roleType = 2;
        assertTrue(GroupMemberRoleHelper.canEditGroupAnnounce(group));
        // A role-3 member may kick, a role-1 member may not; only role 3 gets the 群主 tag, and role
        // 1 gets an empty tag.
        assertTrue(GroupMemberRoleHelper.canKickGroupMember(3));
        assertFalse(GroupMemberRoleHelper.canKickGroupMember(1));
        assertEquals("群主", GroupMemberRoleHelper.getTagByRole(3));
        assertEquals("", GroupMemberRoleHelper.getTagByRole(1));
    }

    @Test
    public void statisticsAssistantIsDroppedOnceAndReminderKeyJoinsIds() {
        PageListResult<GroupMember> page = new PageListResult<>();
        GroupMember assistant = new GroupMember(UserInfo.STATISTICS_CID, UserInfo.STATISTICS_UID, 1);
        page.dataList = new ArrayList<>(Arrays.asList(member("u1", 1, "a"), assistant, member("u2", 1, "b")));
        // ori_datas is a separate list holding the same members, so the filter has to remove the
        // assistant from both lists.
        page.ori_datas = new ArrayList<>(page.dataList);
        GroupInfoFragment.filterStatisticsAssistant(page);
        assertEquals(2, page.dataList.size());
        assertEquals(2, page.ori_datas.size());
        assertFalse(page.dataList.contains(assistant));

        // The reminder key joins the member's cid and uid with a dash, and a null member gives an
        // empty key.
        assertEquals("1-u1", GroupMemberListAdapter.getReminderStatusKey(member("u1", 1, null)));
        assertEquals("", GroupMemberListAdapter.getReminderStatusKey(null));
    }
}
