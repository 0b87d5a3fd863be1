/*
 * Robolectric tests that open the group screens the way the app opens them and check the result
 * both on screen and in the IM server's copy of the group. setUp builds group "Team" with user a
 * as host and b and c as members. Activities come from WeaverIM intent builders or from each
 * screen's getIntent, and fragments go into an AppCompat host. Most tests act on a view, confirm
 * through a dialog or through the top-bar icon, and then poll serverGroup() until a field such as
 * member_count, name, max_num, history or onoff changes. Lists are laid out before their rows are
 * searched, because a RecyclerView binds rows only during layout.
 */
package com.zalmevel.app.imkit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.module.message.ui.GroupInfoActivity;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.ui.GroupChatRecordLimitActivity;
import com.zalmevel.app.imkit.ui.GroupManageActivity;
import com.zalmevel.app.imkit.ui.GroupMemberLimitActivity;
import com.zalmevel.app.imkit.ui.GroupSearchEnableActivity;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.annotation.GroupOnOff;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The group screens on the IM stand-in, opened as the program opens them: Alice (host) with Bob
 * and Carol in group "Team".
 */
@RunWith(RobolectricTestRunner.class)
public class ImkitGroupScreensTest {
    /**
     * New for each test; its im member holds the server-side groups and user names.
     */
    private ImlibTestBed bed;
    /**
     * The "Team" group made in setUp; its groupId addresses every screen and every serverGroup()
     * read.
     */
    private GroupInfo group;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        // Carol's name is set before login, so the member screens can show and search "Carol".
        bed.im.setUserName("1", "c", "Carol");
        bed.loginA();
        // The logged-in user a creates the group, so a is its host, and b and c make three members
        // in all.
        group = ImlibTestBed.createGroup("Team", Arrays.asList(new User("1", "b"), new User("1", "c")));
    }

    @After
    public void tearDown() {
        // The user-info provider is static client state, so it is cleared after each test to keep
        // one registered by a test from reaching the next.
        WeaverIMClient.registerUserInfoProvider(null, null);
        bed.stop();
    }

    private static FragmentActivity host(BaseFragment fragment) {
        // An AppCompat activity, as the app's BaseActivity is: it inflates the pages' search menus.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme has to be set before setup() creates the views, because AppCompat widgets need
        // an AppCompat theme when they inflate.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        FragmentActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The member list page of group g, on an AppCompat host. */
    private static FragmentActivity memberList(GroupInfo g) {
        // The URI carries the group id; type and mask are passed as 0, as the member list expects.
        GroupMemberListFragment fragment = GroupMemberListFragment.newInstance(true);
        fragment.setUri(Uri.parse("weaver://members?group_id=" + g.groupId + "&type=0&mask=0"));
        return host(fragment);
    }

    /** Taps the confirm icon of the page's own top bar. */
    private static void confirm(Activity page) {
        // Clicks the right-hand top-bar icon of every BaseFragment that has a top bar; if no
        // fragment has one, nothing is clicked and the test's later wait fails.
        for (androidx.fragment.app.Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && ((BaseFragment) f).getTopBar() != null) {
                ((BaseFragment) f).getTopBar().findViewById(R.id.top_bar_iv_right1).performClick();
            }
        }
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text, or null if there is
     * none.
     */
    private static TextView textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays a list out on a phone-sized screen, so that it binds its rows. */
    private static void layOut(View list) {
        // An exact 1080 by 1920 size gives the list room to bind its first screen of rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Reads the group as the IM server stores it, so the tests check what was saved rather than
     * what the screen shows.
     */
    private JSONObject serverGroup() throws Exception {
        return bed.im.group(group.groupId);
    }

    @Test
    public void groupInfoShowsTheGroupRenamesOpensNoticeAndComplaintAndExits() throws Exception {
        // What IMContext sets up at start: the kit (its avatar generator) and user details.
        WeaverIM.init(RuntimeEnvironment.getApplication());
        ImlibTestBed.registerImUserInfo();
        // A plain activity, used only as the context for building the intents.
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = WeaverIM.startGroupInfoIntent(start, 0, group.groupId, -1);
        FragmentActivity host = Robolectric.buildActivity(GroupInfoActivity.class, open).setup().get();
        // The page's content can attach after setup returns, so the test waits for the name row
        // before it casts it.
        ImlibTestBed.await(() -> host.findViewById(R.id.et_group_name) != null);
        CommonFieldView name = host.findViewById(R.id.et_group_name);
        ImlibTestBed.await(() -> "Team".contentEquals(name.getTvContent().getText()));

        // Tapping the name starts an edit screen for result; the test hands back "Budget" as that
        // screen's result and checks the new name both on screen and on the server.
        name.performClick();
        ShadowActivity.IntentForResult edit = org.robolectric.Shadows.shadowOf(host).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(host).receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_RESULT", "Budget"));
        ImlibTestBed.await(() -> "Budget".contentEquals(name.getTvContent().getText()));
        assertEquals("Budget", serverGroup().getString("name"));

        // The notice and the complaint open their web pages for this group.
        host.findViewById(R.id.et_group_placard).performClick();
        // Each of these rows starts a web activity, and its url extra has to name this group's id.
        assertTrue(org.robolectric.Shadows.shadowOf(host).getNextStartedActivity().getStringExtra("url")
                .contains("/mobile/em/groupNotice?id=" + group.groupId));
        host.findViewById(R.id.et_complaint).performClick();
        assertTrue(org.robolectric.Shadows.shadowOf(host).getNextStartedActivity().getStringExtra("url")
                .contains("/mobile/profile/complaint/chat?stype=2&sid=" + group.groupId));

        // Leaving through the confirm dialog drops the server's member count from 3 to 2; read
        // errors during the wait count as "not yet".
        host.findViewById(R.id.et_btn_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        textView(dialog.getWindow().getDecorView(), "确定").performClick();
        ImlibTestBed.await(() -> {
            try {
                return serverGroup().getInt("member_count") == 2;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void groupInfoCountsAllMembersAndTheHostRemovesOneThroughTheRemoveTile() throws Exception {
        WeaverIM.init(RuntimeEnvironment.getApplication());
        ImlibTestBed.registerImUserInfo();
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = WeaverIM.startGroupInfoIntent(start, 0, group.groupId, -1);
        FragmentActivity host = Robolectric.buildActivity(GroupInfoActivity.class, open).setup().get();
        // The count reads 3人 because the host is counted with b and c.
        ImlibTestBed.await(() -> host.findViewById(R.id.et_group_member_count) != null
                && "3人".contentEquals(((TextView) host.findViewById(R.id.et_group_member_count)).getText()));
        RecyclerView avatars = host.findViewById(R.id.et_member_list_view);
        // Lays the avatar grid out on each poll, because the remove tile appears only after the
        // members load and a row is bound.
        ImlibTestBed.await(() -> {
            layOut(avatars);
            return textView(avatars, "移除") != null;
        });
        View tile = textView(avatars, "移除");
        // Climbs from the label to the tile view with the item id, because the click handler sits
        // on the tile and not on its text.
        while (tile.getId() != R.id.et_group_info_member_item) {
            tile = (View) tile.getParent();
        }
        tile.performClick();

        ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(host).getNextStartedActivityForResult();
        // The picker intent is launched for real in ContainerActivity, so the picker's own list
        // and top bar can be used.
        Activity picker = Robolectric.buildActivity(ContainerActivity.class, pick.intent).setup().get();
        RecyclerView members = picker.findViewById(R.id.et_edit_member_list);
        ImlibTestBed.await(() -> {
            layOut(members);
            return textView(members, "Bob") != null;
        });
        View bob = textView(members, "Bob");
        while (bob.getId() != R.id.et_edit_member_item) {
            bob = (View) bob.getParent();
        }
        bob.performClick();
        confirm(picker);
        // The picker's result intent is handed back to the group page, as the framework would do
        // when the picker finishes.
        org.robolectric.Shadows.shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(picker).getResultIntent());
        ImlibTestBed.await(() -> {
            try {
                return serverGroup().getInt("member_count") == 2;
            } catch (Exception e) {
                return false;
            }
        });
        // After the removal the page refreshes its count to 2人.
        ImlibTestBed.await(() -> "2人".contentEquals(((TextView) host.findViewById(R.id.et_group_member_count)).getText()));
    }

    @Test
    public void memberListAddOffersThePickerAndInvitesThePick() throws Exception {
        WeaverIM.init(RuntimeEnvironment.getApplication());
        // Stores company "1" as the login company, which the picker URL uses to decide whose
        // members are preselected.
        com.zalmevel.app.businesslib.module.login.client.LoginClient.saveLoginCid("1");
        bed.im.setUserName("1", "d", "Dave");
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the intent's data URI is used here, passed to the container fragment in an
        // AppCompat host.
        Intent open = WeaverIM.startGroupMemberListIntent(start, group.groupId, 0, 0, "Members", false);
        FragmentActivity host = host(com.zalmevel.app.businesskit.module.message.ui.fragment.GroupMemberListContainerFragment
                .newInstance(open.getData()));
        ImlibTestBed.await(() -> host.findViewById(R.id.tv_add_member) != null && host.findViewById(R.id.tv_add_member).isShown());
        host.findViewById(R.id.tv_add_member).performClick();

        // The picker page gets the members of the caller's company checked and fixed.
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        // An array holds the result, because the lambda cannot assign a local; the poll ends once
        // an activity has been started for result.
        ImlibTestBed.await(() -> (picker[0] = org.robolectric.Shadows.shadowOf(host).getNextStartedActivityForResult()) != null);
        String url = picker[0].intent.getStringExtra("url");
        // All three current members have to be both preselected and fixed in the picker URL.
        assertTrue(url, url.contains("&selectedIds=a,b,c&") && url.contains("&nocancelIds=a,b,c&"));

        // The returned bundle lists a, b, c and the new pick d, with empty cross-company lists, so
        // only d is invited and the count reaches 4.
        Bundle picked = new Bundle();
        picked.putStringArrayList("selectedIds", new ArrayList<>(Arrays.asList("a", "b", "c", "d")));
        picked.putStringArrayList("newSelectedEIdsUids", new ArrayList<>());
        picked.putStringArrayList("newSelectedEIdsCids", new ArrayList<>());
        org.robolectric.Shadows.shadowOf(host).receiveResult(picker[0].intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_DATA", picked));
        ImlibTestBed.await(() -> {
            try {
                return serverGroup().getInt("member_count") == 4;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Test
    public void memberListSortsHostFirstAndFiltersByName() {
        FragmentActivity host = memberList(group);
        RecyclerView list = host.findViewById(R.id.et_recycler_view);
        BaseQuickAdapter<GroupMember, ?> adapter = (BaseQuickAdapter<GroupMember, ?>) list.getAdapter();
        ImlibTestBed.await(() -> adapter.getData().size() == 3);
        // After sorting, the host a comes first.
        assertEquals("a", adapter.getData().get(0).getUid());
        // the host's row is tagged as such (the row is laid out)
        layOut(list);
        TextView role = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.et_tv_role);
        assertEquals("群主", role.getText().toString());

        EditText search = host.findViewById(R.id.et_searchInput);
        // The filter runs on the IME search action, not on each keystroke.
        search.setText("Car");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ImlibTestBed.await(() -> adapter.getData().size() == 1);
        assertEquals("Carol", adapter.getData().get(0).getName());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void memberListOfALargeGroupKeepsEveryMember() {
        // 250 members plus the host make 251.
        List<User> many = new ArrayList<>();
        for (int i = 0; i < 250; i++) {
            many.add(new User("1", "m" + i));
        }
        RecyclerView list = memberList(ImlibTestBed.createGroup("Big", many)).findViewById(R.id.et_recycler_view);
        BaseQuickAdapter<GroupMember, ?> adapter = (BaseQuickAdapter<GroupMember, ?>) list.getAdapter();
        // the members' online state is asked in slices of 199; Alice (the host, first) is online
        ImlibTestBed.await(() -> !adapter.getData().isEmpty() && adapter.getData().get(0).getOnlineInfo() != null);
        assertEquals(251, adapter.getData().size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void atPickerOffersTheOtherMembers() {
        WeaverIM.init(RuntimeEnvironment.getApplication());
        ImlibTestBed.registerImUserInfo();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ATMemeberFragment picker = new ATMemeberFragment(group.groupId, null);
        // A dialog fragment; idleMainLooper runs the pending show transaction, so getView() is
        // non-null afterwards.
        picker.show(host.getSupportFragmentManager(), "at");
        ShadowLooper.idleMainLooper();
        RecyclerView list = picker.getView().findViewById(R.id.et_recycler_view);
        BaseQuickAdapter<GroupMember, ?> adapter = (BaseQuickAdapter<GroupMember, ?>) list.getAdapter();
        // Waits until c appears, then checks that b is offered and that a, the user doing the
        // picking, is not.
        ImlibTestBed.await(() -> {
            for (GroupMember m : adapter.getData()) {
                if ("c".equals(m.getUid())) {
                    return true;
                }
            }
            return false;
        });
        List<String> uids = new ArrayList<>();
        for (GroupMember m : adapter.getData()) {
            uids.add(m.getUid());
        }
        assertTrue(uids.contains("b"));
        assertFalse(uids.contains("a"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void atPickerComesBackForItsGroupWhenTheScreenIsRecreated() {
        WeaverIM.init(RuntimeEnvironment.getApplication());
        ImlibTestBed.registerImUserInfo();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new ATMemeberFragment(group.groupId, null).show(controller.get().getSupportFragmentManager(), "at");
        ShadowLooper.idleMainLooper();
        // Recreating the activity rebuilds the dialog from saved state; finding it by tag and
        // seeing c again shows that its group id came back too.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        ATMemeberFragment picker = (ATMemeberFragment) controller.get().getSupportFragmentManager().findFragmentByTag("at");
        RecyclerView list = picker.getView().findViewById(R.id.et_recycler_view);
        BaseQuickAdapter<GroupMember, ?> adapter = (BaseQuickAdapter<GroupMember, ?>) list.getAdapter();
        ImlibTestBed.await(() -> {
            for (GroupMember m : adapter.getData()) {
                if ("c".equals(m.getUid())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void manageScreensSaveLimitsAndSearchSwitch() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Activity limit = Robolectric.buildActivity(GroupMemberLimitActivity.class,
                GroupMemberLimitActivity.getIntent(start, group.groupId)).setup().get();
        ((EditText) limit.findViewById(R.id.et_input)).setText("80");
        confirm(limit);
        ImlibTestBed.await(() -> {
            try {
                return serverGroup().getLong("max_num") == 80;
            } catch (Exception e) {
                return false;
            }
        });

        Activity record = Robolectric.buildActivity(GroupChatRecordLimitActivity.class,
                GroupChatRecordLimitActivity.getIntent(start, group.groupId)).setup().get();
        ((EditText) record.findViewById(R.id.et_input)).setText("50");
        confirm(record);
        ImlibTestBed.await(() -> {
            try {
                return serverGroup().getInt("history") == 50;
            } catch (Exception e) {
                return false;
            }
        });

        Activity search = Robolectric.buildActivity(GroupSearchEnableActivity.class,
                GroupSearchEnableActivity.getIntent(start, group.groupId, false)).setup().get();
        // One click on the search switch sets the GROUP_OTHER_SEARCH bit of onoff on the server.
        search.findViewById(R.id.et_search_other_enable).performClick();
        ImlibTestBed.await(() -> {
            try {
                return (serverGroup().getLong("onoff") & (1L << GroupOnOff.GROUP_OTHER_SEARCH)) != 0;
            } catch (Exception e) {
                return false;
            }
        });
        // The client's own group info has to show the switch on as well, not only the server.
        assertTrue(WeaverIMClient.getInstance().getGroupInfo(group.groupId).blockingGet().groupOtherSearch);
    }

    @Test
    public void recordLimitTakesTheHistoryNoticeOfItsOwnGroupOnly() {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Activity record = Robolectric.buildActivity(GroupChatRecordLimitActivity.class,
                GroupChatRecordLimitActivity.getIntent(start, group.groupId)).setup().get();
        EditText input = record.findViewById(R.id.et_input);
        // The value the page shows before any notice, kept to prove the first notice changes
        // nothing.
        String shown = input.getText().toString();
        GroupInfo changed = new GroupInfo();
        // A notice about another group (id + 1) with history 37 must leave the input as it was.
        changed.groupId = group.groupId + 1;
        changed.history = 37;
        for (com.zalmevel.app.imlib.callback.NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
            handler.onGroupInfoChanged(changed, 8);
        }
        assertEquals(shown, input.getText().toString());
        // The same notice for this group's own id replaces the input with 37.
        changed.groupId = group.groupId;
        for (com.zalmevel.app.imlib.callback.NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
            handler.onGroupInfoChanged(changed, 8);
        }
        assertEquals("37", input.getText().toString());
    }

    @Test
    public void manageSwitchRowTurnsOnAdminOnlyEditing() {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Activity manage = Robolectric.buildActivity(GroupManageActivity.class,
                GroupManageActivity.buildIntent(start, group.groupId, false)).setup().get();
        // A click on the modify row sets the GROUP_MANAGE_MODIFY bit of the group's onoff on the
        // server.
        manage.findViewById(R.id.et_manage_modify).performClick();
        ImlibTestBed.await(() -> {
            try {
                return (serverGroup().getLong("onoff") & (1L << GroupOnOff.GROUP_MANAGE_MODIFY)) != 0;
            } catch (Exception e) {
                return false;
            }
        });
    }
}
