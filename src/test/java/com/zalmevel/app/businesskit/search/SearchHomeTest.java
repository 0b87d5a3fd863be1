/*
 * Opens the search home page SearchImActivity from a plain AppCompatActivity, with ImlibTestBed
 * logged in and a BackendServer holding two employees and two groups. Each test first loads the
 * search settings through CommonRequestHelper in searchSections and only then opens the page, so
 * the page starts with those settings already fetched. The page is opened through
 * AppLandModeManager, a keyword is typed and searched, and the list rows are read back as their
 * visible texts. The last test also checks that the keywords of opened results are kept newest
 * first, and that they come back from the server once the local history is emptied.
 */
package com.zalmevel.app.businesskit.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.ui.SearchImActivity;
import com.zalmevel.app.businesskit.search.view.SearchHistoryView;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.module.client.SearchHistoryManager;
import com.zalmevel.app.imlib.utils.CommonUseSearchUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.callback.CommonCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.backend.BackendServer;
import standin.backend.SearchRoutes;

/**
 * The search home page opened as the program opens it on a phone, logged in as Alice on the IM
 * stand-in and the backend: the sections it searches come from the company's search settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHomeTest {

    private ImlibTestBed bed;
    private BackendServer backend;
    private SearchRoutes routes;
    /**
     * The screen that launches the search page. It is built once per test and reused by every
     * open() call.
     */
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        // Creates the activity manager before screen() builds the first activity.
        AppActivityManager.getInstance();
        home = screen();
        bed = new ImlibTestBed();
        bed.loginA();
        ImlibTestBed.registerImUserInfo();
        backend = new BackendServer();
        backend.addUser("1", "a", "alice", "secret", "Alice");
        NewAPIConst.HOST = backend.url();
        EmOkHttp.removeAllCookie();
        JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        EmOkHttp.initOkhttpToken(reply.getJSONObject("data").getString("loginkey"));
        routes = backend.area(SearchRoutes.class);
        // Only "Budget Bob" contains "Budget", so the contacts section expects one hit.
        routes.addEmployee("1", "200", "Budget Bob", false);
        routes.addEmployee("1", "300", "Carol King", false);
        // Each group has member ("1", "b"). The keyword "Budget" matches "Budget review" only.
        for (String name : new String[]{"Budget review", "Lunch club"}) {
            ImlibTestBed.createGroup(name, Collections.singletonList(new User("1", "b")));
        }
    }

    @After
    public void tearDown() {
        // Clears the user-info provider registered in setUp so later tests do not query a stopped
        // test bed.
        WeaverIMClient.registerUserInfoProvider(null, null);
        bed.stop();
        backend.stop();
        EmOkHttp.removeAllCookie();
    }


    /**
     * The AppCompat theme must be set before setup() inflates content, because AppCompat views
     * fail to inflate under a non-AppCompat theme. setup() then runs the activity through create,
     * start and resume.
     */
    private static FragmentActivity screen() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    /** The company's search settings, fetched and kept by the requests the app makes at start. */
    private void searchSections(String... keys) throws Exception {
        // Puts the wanted section keys on the server, with sType "1", before the app fetches them.
        routes.setSearchConfig(new JSONObject().put("sType", "1").put("searchItem", new JSONArray(Arrays.asList(keys))));
        // A one-element array lets the anonymous callback set a flag that the await lambda can
        // read. Both outcomes set it, so a failed fetch ends the wait instead of running to a
        // timeout.
        final boolean[] done = new boolean[1];
        CommonRequestHelper.getHelper().commonRequest(new CommonCallback<Boolean, Throwable>() {
            @Override
            public void onSuccess(Boolean result) {
                done[0] = true;
            }

            @Override
            public void onFail(Throwable failure) {
                done[0] = true;
            }
        });
        ImlibTestBed.await(() -> done[0]);
    }

    /** Opens the search home page from the phone's main screen. */
    private SearchImActivity open() {
        // With false, the call starts a separate activity on home, and the test takes its intent
        // from the shadow.
        AppLandModeManager.getInstance().startSearchMainFragment(home, false);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        // Replays the captured intent so the page gets the same extras the app passes.
        return Robolectric.buildActivity(SearchImActivity.class, intent).setup().get();
    }

    /** Opens the search home page, types key and searches; returns its list. */
    private ListView search(String key) {
        SearchImActivity page = open();
        EditText box = page.findViewById(R.id.main_condition_text);
        box.setText(key);
        // Simulates the keyboard's search key, which starts the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return page.findViewById(R.id.listview);
    }

    /** The section titles and the shown result titles of each section row of the list. */
    private static List<String> shown(ListView list) {
        List<String> texts = new ArrayList<>();
        // Skips header and footer rows. With one header, three sections and one footer, i runs
        // from 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so no recycled text leaks
            // in.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(R.id.tv_tip)).getText().toString());
            for (int id : new int[]{R.id.tv_title1, R.id.tv_title2, R.id.tv_title3}) {
                TextView title = row.findViewById(id);
                View v = title;
                // Climbs from the title while each view is VISIBLE. The title counts only if the
                // walk reaches the row, so a slot hidden by itself or by any parent is left out.
                while (v != row && v.getVisibility() == View.VISIBLE) {
                    v = (View) v.getParent();
                }
                if (v == row) {
                    texts.add(title.getText().toString());
                }
            }
        }
        // For each row the list holds the section tip first, then its visible titles in slot
        // order.
        return texts;
    }

    /** Waits for the list to show the expected sections and results (each section's title, then its results). */
    private static void assertShows(ListView list, String... expected) {
        List<String> want = Arrays.asList(expected);
        // await throws AssertionError on timeout. The catch repeats the comparison with
        // assertEquals so the failure shows the expected and the actual lists.
        try {
            ImlibTestBed.await(() -> shown(list).equals(want));
        } catch (AssertionError timedOut) {
            assertEquals(want, shown(list));
        }
    }

    @Test
    public void typedKeywordShowsTheMatchesOfEachEnabledSection() throws Exception {
        // A message to Bob containing "Budget" gives the message section a hit, and that section
        // lists the chat ("Bob"), not the message text.
        ImlibTestBed.send(ChatTarget.getSingleMsgTarget("1", "b"), "Budget draft");
        searchSections("sMsg", "sUser", "sGroup");

        assertShows(search("Budget"), "消息", "Bob", "联系人", "Budget Bob", "群组", "Budget review");
    }

    @Test
    public void sectionLeftOutOfTheSettingsIsNotSearched() throws Exception {
        searchSections("sGroup");

        // With only sGroup enabled, the contacts and message sections are absent even though
        // "Budget Bob" exists.
        assertShows(search("Budget"), "群组", "Budget review");
    }

    @Test
    public void openedResultsKeepTheirKeywordsNewestFirstForTheNextSearch() throws Exception {
        searchSections("sGroup");
        // Searching "Budget" again moves it back to the front, so the history ends as Budget,
        // Lunch with no duplicate.
        for (String key : new String[]{"Budget", "Lunch", "Budget"}) {
            ListView list = search(key);
            // Two texts means the group section title plus its one matching group.
            ImlibTestBed.await(() -> shown(list).size() == 2);
            list.getAdapter().getView(0, null, list).findViewById(R.id.rl_search_content1).performClick();
            // Waits until the clicked search's keyword sits at the head of the history list.
            ImlibTestBed.await(() -> !CommonUseSearchUtils.searchHistoryData.isEmpty()
                    && key.equals(CommonUseSearchUtils.searchHistoryData.get(0)));
        }
        // a new device: nothing kept locally, the history comes from the server
        SearchHistoryManager.getInstance().saveLocalSearchHistory(new ArrayList<>());

        // With local history emptied, the two entries on the reopened page can only come from the
        // server.
        SearchHistoryView history = open().findViewById(R.id.main_searchHistoryView);
        ImlibTestBed.await(() -> history.getChildCount() == 2);
        assertEquals("Budget", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("Lunch", ((TextView) history.getChildAt(1)).getText().toString());
    }
}
