/*
 * Starts a local backend, logs in a user to get a session token, and registers three employees for
 * the search. Each test opens the picker activity with a SelectUserParam, drives its search box
 * and list, and reads the result intent. list and find reach the views through the layout tree
 * rather than by id. searchAndWait polls until the searched rows appear, because the search answer
 * arrives from the network off the main thread.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserParam;
import com.zalmevel.app.businesskit.module.employee.select.bean.UserSourceType;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

import standin.backend.BackendServer;
import standin.backend.SearchRoutes;

/** The user picker: preselected users, keyword search, toggling and the returned uids. */
@RunWith(RobolectricTestRunner.class)
public class SelectUserActivityTest {

    /**
     * A new instance for each test; stopped in tearDown, which also clears HOST and the cookies so
     * later tests start clean.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        backend.addUser("1", "100", "alice", "secret", "Alice");
        NewAPIConst.HOST = backend.url();
        EmOkHttp.removeAllCookie();
        // Posts the login form to the backend; the loginkey in the reply's data becomes the token
        // for the picker's own requests.
        JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        EmOkHttp.initOkhttpToken(reply.getJSONObject("data").getString("loginkey"));
        // Two employees of company "1" match "ann"; the third belongs to company "9" and has the
        // flag set, which the first test expects to be left out of its search.
        SearchRoutes routes = backend.area(SearchRoutes.class);
        routes.addEmployee("1", "201", "Ann Lee", false);
        routes.addEmployee("1", "202", "Annette Ray", false);
        routes.addEmployee("9", "901", "Anna Out", true);
    }

    @After
    public void tearDown() {
        backend.stop();
        NewAPIConst.HOST = "";
        EmOkHttp.removeAllCookie();
    }

    /**
     * Puts the param in the intent extra and runs the activity through create, start and resume.
     */
    private SelectUserActivity open(SelectUserParam param) {
        Intent intent = new Intent();
        intent.putExtra(SelectUserActivity.EXTRA_PARAM, param);
        return Robolectric.buildActivity(SelectUserActivity.class, intent).setup().get();
    }

    /**
     * Relies on the layout: the list is the second child of the parent of the first EditText
     * found. If that layout changes, this cast fails.
     */
    private static ListView list(Activity activity) {
        return (ListView) ((android.view.ViewGroup) ((EditText) find(activity.getWindow().getDecorView(), EditText.class)).getParent()).getChildAt(1);
    }

    /**
     * Depth-first search in child order; it returns the first view of the type, or null if there
     * is none.
     */
    private static android.view.View find(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Types the key, fires the search action, then checks the row count up to 250 times, 20 ms
     * apart (about 5 s of real time), idling the main looper each round so the posted result is
     * applied.
     */
    private static void searchAndWait(Activity activity, String key, int rows) throws InterruptedException {
        EditText edit = (EditText) find(activity.getWindow().getDecorView(), EditText.class);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 250 && list(activity).getCount() != rows; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list(activity).getCount());
    }

    @Test
    public void multiChoiceKeepsThePreselectedAddsSearchedUsersAndReturnsTheUids() throws Exception {
        // Multiple choice, with user 100 of company 1 preselected and no fixed users.
        SelectUserParam param = new SelectUserParam().setTitle("Pick").setChoiceMode(SelectUserParam.CHOICE_MULTIPLE)
                .selectUser(UserSourceType.getAllUser(), Collections.singleton(new User("1", "100")), null)
                .selectUserFrom(true, false, true);
        SelectUserActivity activity = open(param);
        ListView list = list(activity);
        // Before any search, the only row is the preselected user, and it is checked.
        assertEquals(1, list.getCount());
        assertTrue(list.isItemChecked(0));

        // own company only: the external contact is not offered
        searchAndWait(activity, "ann", 3);
        assertEquals("Ann Lee", list.getItemAtPosition(1));
        // Tapping row 2 checks Annette Ray (202); tapping row 0 unchecks the preselected user, so
        // only "202" comes back.
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 0, 0);
        // The top bar's right text confirms the choice and sets the result.
        activity.getTopBar().getRightText1().performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("202"), shadow.getResultIntent().getStringArrayListExtra(SelectUserActivity.RESULT_SELECTED_IDS));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fixedUsersStaySelectedAndSingleChoiceClosesOnTheTap() throws Exception {
        SelectUserParam fixed = new SelectUserParam().setChoiceMode(SelectUserParam.CHOICE_MULTIPLE)
                .selectUser(UserSourceType.getAllUser(), null, Collections.singleton(new User("1", "100")));
        // User 100 is passed as a fixed user, so tapping its row must leave it checked.
        SelectUserActivity multi = open(fixed);
        list(multi).performItemClick(null, 0, 0);
        assertTrue(list(multi).isItemChecked(0));

        // Single choice with the default sources: "anna" matches only Anna Out (901), since
        // neither "Ann Lee" nor "Annette Ray" contains it, and one tap returns the result and
        // finishes without a confirm.
        SelectUserActivity single = open(new SelectUserParam().setChoiceMode(SelectUserParam.CHOICE_SINGLE));
        searchAndWait(single, "anna", 1);
        list(single).performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("901"), shadowOf(single).getResultIntent().getStringArrayListExtra(SelectUserActivity.RESULT_SELECTED_IDS));
        assertTrue(single.isFinishing());
    }
}
