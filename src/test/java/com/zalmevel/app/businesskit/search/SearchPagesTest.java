/*
 * Opens each search page the way the app does, with ImlibTestBed logged in and user info
 * registered. Pages are opened either by replaying the intent an AppLandModeManager start call
 * produced, or by committing a tab fragment into a plain activity. Messages and groups are created
 * in the test bed by each test. Only the contacts test starts a BackendServer, which is why
 * tearDown stops it only when it is set. Each test waits with ImlibTestBed.await for the expected
 * row count before reading row texts by view id, since results arrive asynchronously.
 */
package com.zalmevel.app.businesskit.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.search.activity.SearchDetailActivity;
import com.zalmevel.app.businesskit.search.activity.SearchResultActivity;
import com.zalmevel.app.businesskit.search.fragment.SearchDetailFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchMainFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchMoreFragment;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.backend.BackendServer;
import standin.backend.SearchRoutes;

/**
 * The search pages opened as the program opens them, logged in as Alice on the IM stand-in: the
 * per-chat result page, and the contacts, group and message tabs of the search home page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPagesTest {

    private ImlibTestBed bed;
    /**
     * Left null except in the contacts test, which assigns it.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        bed.loginA();
        ImlibTestBed.registerImUserInfo();
    }

    @After
    public void tearDown() {
        WeaverIMClient.registerUserInfoProvider(null, null);
        bed.stop();
        // JUnit creates a new instance per test, so backend is non-null here only after the
        // contacts test.
        if (backend != null) {
            backend.stop();
            EmOkHttp.removeAllCookie();
        }
    }

    private static FragmentActivity screen() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme must be set before setup() inflates AppCompat views.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    /** A search-home tab, added to a screen the way SearchMainFragment adds it. */
    private static FragmentActivity host(Fragment tab) {
        FragmentActivity host = screen();
        // commitNow runs the transaction at once, so the tab's views exist when host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    /** The text of view id in each row the list shows (its adapter's rows, footer left out). */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Counts only adapter rows between the headers and the footer. The footer is excluded
        // because it has no row text.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(id);
            texts.add(text.getText().toString());
        }
        return texts;
    }


    /** The result page for key in target's chat, opened as the program opens it. */
    private static SearchResultActivity resultPage(ChatTarget target, String key) {
        MsgAdvanceParam param = new MsgAdvanceParam();
        // Searches for key in the first page of up to 20 results.
        param.cond.key = key;
        param.page.num = 1;
        param.page.size = 20;
        FragmentActivity caller = screen();
        AppLandModeManager.getInstance().startSearchResultFragment(caller, target, param);
        // The start call launches an activity, and the test replays its captured intent.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    @Test
    public void chatResultPageListsThatChatsMatchingMessages() {
        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        // Two of Bob's three messages contain "lunch". Carol's "lunch" message is in another chat,
        // so it must not appear.
        ImlibTestBed.send(bob, "lunch at noon");
        ImlibTestBed.send(bob, "budget draft");
        ImlibTestBed.send(bob, "lunch moved to one");
        ImlibTestBed.send(ChatTarget.getSingleMsgTarget("1", "c"), "lunch with Carol");
        bob.setName("Bob");

        SearchResultActivity page = resultPage(bob, "lunch");
        ListView list = page.findViewById(R.id.listview);
        ImlibTestBed.await(() -> list.getCount() - list.getFooterViewsCount() == 2);

        // Newest first: "lunch moved to one" was sent last and is listed first.
        assertEquals(Arrays.asList("lunch moved to one", "lunch at noon"), rows(list, R.id.et_tv_content));
        assertEquals(View.GONE, page.findViewById(R.id.empty_view).getVisibility());
    }

    /** The results page has no select mode, so a message's long-press menu offers no 多选. */
    @Test
    public void aResultsLongPressMenuLeavesOutMultiSelect() {
        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        ImlibTestBed.send(bob, "lunch at noon");
        ListView list = resultPage(bob, "lunch").findViewById(R.id.listview);
        ImlibTestBed.await(() -> list.getCount() - list.getFooterViewsCount() == 1);
        // Measuring and laying out the list is needed before getChildAt can return rows, because
        // an unlaid ListView has no child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        // The child after the headers is the single matching message row.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.et_tv_content).performLongClick();
        // The long-press menu shows as a PopupWindow, read back from the application's shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) menu.getContentView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            names.add(((TextView) items.getChildAt(i)).getText().toString());
        }

        // Eight entries in this order, with no multi-select entry.
        assertEquals(Arrays.asList("复制", "转发", "转安排", "转备忘", "关注", "分享", "翻译", "添加问答"), names);
    }

    @Test
    public void contactsTabShowsTheEmployeesMatchingTheKeyword() throws Exception {
        backend = new BackendServer();
        backend.addUser("1", "a", "alice", "secret", "Alice");
        NewAPIConst.HOST = backend.url();
        EmOkHttp.removeAllCookie();
        JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        EmOkHttp.initOkhttpToken(reply.getJSONObject("data").getString("loginkey"));
        SearchRoutes routes = backend.area(SearchRoutes.class);
        // "Bob Stone" and "Bobby Lane" contain "Bob", and "Carol King" does not.
        routes.addEmployee("1", "200", "Bob Stone", false);
        routes.addEmployee("1", "300", "Bobby Lane", false);
        routes.addEmployee("1", "400", "Carol King", false);

        // Hrm_type opens the tab as the contacts tab with "Bob" as its first keyword.
        SearchMoreFragment tab = SearchMoreFragment.newInstance("Bob", null, "", false, false, false,
                SearchMainFragment.Hrm_type, 1, null);
        FragmentActivity host = host(tab);
        ListView list = host.findViewById(R.id.listview);
        ImlibTestBed.await(() -> list.getCount() - list.getFooterViewsCount() == 2);
        assertEquals(Arrays.asList("Bob Stone", "Bobby Lane"), rows(list, R.id.tv_title));

        // refresh replaces the listed rows with the new keyword's matches.
        tab.refresh("Carol", true);
        ImlibTestBed.await(() -> list.getCount() - list.getFooterViewsCount() == 1);
        assertEquals(Collections.singletonList("Carol King"), rows(list, R.id.tv_title));

        // Keys typed in quick succession: only the last key's answer is listed.
        for (String typed : new String[]{"Bob", "Car", "Bobby"}) {
            tab.refresh(typed, true);
        }
        List<String> last = Collections.singletonList("Bobby Lane");
        ImlibTestBed.await(() -> last.equals(rows(list, R.id.tv_title)));
        // Draining the main looper runs any answer still queued, and the assert after it proves no
        // stale answer replaced the rows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(last, rows(list, R.id.tv_title));
    }

    @Test
    public void messageTabListsTheChatsHoldingTheKeywordWithTheirCounts() {
        // Names user c "Carol" so that chat's row title reads Carol.
        bed.im.setUserName("1", "c", "Carol");
        final GroupInfo[] club = new GroupInfo[1];
        club[0] = ImlibTestBed.createGroup("Club", Collections.singletonList(new User("1", "b")));
        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        ImlibTestBed.send(bob, "lunch at noon");
        ImlibTestBed.send(ChatTarget.getGroupMsgTarget(club[0].groupId), "lunch on Friday");
        ImlibTestBed.send(ChatTarget.getSingleMsgTarget("1", "c"), "lunch with Carol");
        // This message has no "lunch", so chat d must get no row.
        ImlibTestBed.send(ChatTarget.getSingleMsgTarget("1", "d"), "budget draft");
        ImlibTestBed.send(bob, "lunch moved to one");

        SearchDetailFragment tab = SearchDetailFragment.newInstance(null, "lunch", "", 2, -1, 1);
        FragmentActivity host = host(tab);
        ListView list = host.findViewById(R.id.listview);
        ImlibTestBed.await(() -> list.getCount() - list.getFooterViewsCount() == 3);

        // One row per chat: Bob's two matching messages share one row.
        assertEquals(Arrays.asList("Bob", "Carol", "Club"), rows(list, R.id.tv_title));
        // Each row's count text gives the matching messages in that chat: 2 for Bob, 1 each for
        // the others.
        assertEquals(Arrays.asList("2条相关消息记录", "1条相关消息记录", "1条相关消息记录"), rows(list, R.id.tv_content));
    }

    @Test
    public void groupTabShowsTheGroupsMatchingTheKeyword() {
        // Two of the three group names contain "Budget".
        for (String name : new String[]{"Budget review", "Lunch club", "Budget plan"}) {
            ImlibTestBed.createGroup(name, Collections.singletonList(new User("1", "b")));
        }

        SearchDetailFragment tab = SearchDetailFragment.newInstance(null, "Budget", "", SearchMainFragment.Chat_type, -1, 1);
        FragmentActivity host = host(tab);
        ListView list = host.findViewById(R.id.listview);
        ImlibTestBed.await(() -> list.getCount() - list.getFooterViewsCount() == 2);
        assertEquals(Arrays.asList("Budget review", "Budget plan"), rows(list, R.id.tv_title));

        tab.refresh("Lunch", true);
        ImlibTestBed.await(() -> list.getCount() - list.getFooterViewsCount() == 1);
        assertEquals(Collections.singletonList("Lunch club"), rows(list, R.id.tv_title));
    }

    @Test
    public void clearingTheBoxHidesTheNoResultsView() {
        FragmentActivity caller = screen();
        // No groups exist in this test, so the "Budget" group search finds nothing and the empty
        // view appears.
        AppLandModeManager.getInstance().startSearchDetailFragment(caller, "Budget", "", SearchMainFragment.Chat_type);
        FragmentActivity host = Robolectric.buildActivity(SearchDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View empty = host.findViewById(R.id.empty_view);
        ImlibTestBed.await(() -> empty.getVisibility() == View.VISIBLE);
        ((TextView) host.findViewById(R.id.condition_text)).setText("");
        assertEquals(View.GONE, empty.getVisibility());
    }
}
