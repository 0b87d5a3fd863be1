/*
 * Robolectric tests that drive IM screens against an in-process IM test bed logged in as user a:
 * the system-message list and its filter page, the external-contact search and request, the
 * voice-input panel, and the outside-contact share rule read over HTTP from a local backend. Each
 * test builds a host activity with page() or host(), adds the fragment synchronously and then
 * waits with ImlibTestBed.await for asynchronous server answers to reach the views. Pages that
 * open other pages are found through AppFragmentInterfaceManager after the main looper is idled.
 * The backend tests point the static NewAPIConst.HOST at their server and reset it and the cookies
 * in finally, so later tests do not reach it.
 */
package com.zalmevel.app.imkit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.auth.OutUserAuthManager;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UIMessage;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.backend.BackendServer;
import standin.backend.SearchRoutes;


/**
 * The system-message list with its filter, the external-contact request, voice input and the rule
 * for sharing with outside contacts, on the IM stand-in with Alice logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImkitMoreScreensTest {
    /**
     * Recreated for every test, so servers and data from one test never carry into the next.
     */
    private ImlibTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        // Logs in as user a before any fragment is built, since every screen here reads the
        // logged-in user.
        bed.loginA();
        ImlibTestBed.registerImUserInfo();
    }

    @After
    public void tearDown() {
        // Unregisters the user-info provider that registerImUserInfo installed, so later test
        // classes do not resolve names through this bed.
        WeaverIMClient.registerUserInfoProvider(null, null);
        bed.stop();
    }

    private static FragmentActivity page() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() runs onCreate, because AppCompat widgets inflated
        // without an AppCompat theme throw.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    private static FragmentActivity host(BaseFragment fragment) {
        FragmentActivity host = page();
        // commitNow attaches the fragment synchronously, so its views can be found right after
        // this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static BaseFragment currentPage() {
        // Idling runs the posted fragment transaction that a click queued; without it the previous
        // page would still be current.
        ShadowLooper.idleMainLooper();
        return (BaseFragment) AppFragmentInterfaceManager.getInstance().getCurrentFragment();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void systemMessagesAreFilteredByContent() {
        // Message times are given to the bed in seconds, not milliseconds.
        long now = System.currentTimeMillis() / 1000;
        bed.im.addSystemType(7, 1, "Approval");
        bed.im.addSystemType(7, 2, "Notice");
        bed.im.addSystemMessage(7, 1, "Leave request approved", now - 60);
        // This message is 60 seconds newer than the other, so with newest first it is expected at
        // index 0.
        bed.im.addSystemMessage(7, 2, "Holiday notice", now);
        SystemMsgFragment fragment = new SystemMsgFragment();
        fragment.setUri(Uri.parse("weaver://conversation/4?group=7"));
        FragmentActivity host = host(fragment);
        RecyclerView list = host.findViewById(R.id.et_sys_msg_list);
        // The same adapter is kept for the whole test; each filter is checked by its data changing
        // in place.
        BaseQuickAdapter<UIMessage, ?> adapter = (BaseQuickAdapter<UIMessage, ?>) list.getAdapter();
        ImlibTestBed.await(() -> adapter.getData().size() == 2);
        assertEquals("Holiday notice", adapter.getData().get(0).content);

        fragment.getTopBar().getRightText1().performClick();
        BaseFragment filter = currentPage();
        assertTrue(filter instanceof SystemMessageFilterFragmentNew);
        EditText title = filter.getView().findViewById(R.id.filter_title_input);
        // Filtering on "Leave" matches only the approval message, so the list drops from 2 items
        // to 1.
        title.setText("Leave");
        filter.getView().findViewById(R.id.filter_confirm_tv).performClick();
        ImlibTestBed.await(() -> adapter.getData().size() == 1);
        assertEquals("Leave request approved", adapter.getData().get(0).content);

        fragment.getTopBar().getRightText1().performClick();
        filter = currentPage();
        ((EditText) filter.getView().findViewById(R.id.filter_title_input)).setText("Nothing like this");
        filter.getView().findViewById(R.id.filter_confirm_tv).performClick();
        ImlibTestBed.await(() -> adapter.getData().isEmpty());
        TextView empty = host.findViewById(R.id.et_sys_msg_empty);
        assertEquals(android.view.View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void externalContactIsFoundAndAsked() throws Exception {
        ExternalContactJoinFragment fragment = ExternalContactJoinFragment.newInstance(0);
        FragmentActivity host = host(fragment);
        ((EditText) host.findViewById(R.id.et_join_input)).setText("1_b");
        host.findViewById(R.id.et_join_search).performClick();
        // The search answer arrives asynchronously, so the test waits until the send page has
        // become current.
        ImlibTestBed.await(() -> currentPage() instanceof ExternalContactSendFragment);
        BaseFragment send = currentPage();
        EditText reason = send.getView().findViewById(R.id.send_edit_text);
        reason.setText("Hello Bob");
        send.getTopBar().getRightText1().performClick();
        // The request reaches the IM bed asynchronously; applies() records each one with its uid
        // and reason.
        ImlibTestBed.await(() -> !bed.im.applies().isEmpty());
        List<JSONObject> applies = bed.im.applies();
        assertEquals("b", applies.get(0).getString("uid"));
        assertEquals("Hello Bob", applies.get(0).getString("reason"));
    }

    @Test
    public void voiceInputStartsAndStopsListeningKeepingTheText() {
        // Built with initial text "Hello" and a panel height of 800 pixels, both checked before
        // recording starts.
        VoiceInputFragment2 fragment = VoiceInputFragment2.newInstance("Hello", 800);
        FragmentActivity host = host(fragment);
        EditText text = host.findViewById(R.id.et_voice_input_text);
        TextView state = host.findViewById(R.id.et_voice_state);
        assertEquals("Hello", text.getText().toString());
        assertEquals(800, host.findViewById(R.id.et_voice_panel).getLayoutParams().height);
        String idle = state.getText().toString();

        // The first click starts listening, so the state label must differ from its idle text.
        host.findViewById(R.id.et_voice_record).performClick();
        assertNotEquals(idle, state.getText().toString());
        host.findViewById(R.id.et_voice_record).performClick();
        // Idling lets the stop posted by the second click update the label back to idle, with the
        // typed text kept.
        ShadowLooper.idleMainLooper();
        assertEquals(idle, state.getText().toString());
        assertEquals("Hello", text.getText().toString());
    }

    @Test
    public void shareWithOutsideContactsFollowsTheUsersRule() throws Exception {
        BackendServer backend = new BackendServer();
        try {
            backend.addUser("1", "a", "alice", "secret", "Alice");
            NewAPIConst.HOST = backend.url();
            // Cookies are cleared before logging in so no session from another test is sent to
            // this backend.
            EmOkHttp.removeAllCookie();
            JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                    .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
            // The loginkey from the login reply becomes the token that later requests to the
            // backend carry.
            EmOkHttp.initOkhttpToken(reply.getJSONObject("data").getString("loginkey"));
            FragmentActivity page = page();
            // An array holds the answer because the lambda cannot assign a local; null means the
            // rule has not answered yet.
            Boolean[] allowed = new Boolean[1];

            OutUserAuthManager.getInstance().reqOutUserRules(page, ok -> allowed[0] = ok, new android.os.Bundle());
            ImlibTestBed.await(() -> allowed[0] != null);
            // With no rule set for user a, sharing is allowed.
            assertTrue(allowed[0]);

            // a user who must bind a phone first: the share is held and the binding page opens
            backend.area(SearchRoutes.class).setOutUserRule("1", "a", 3, null);
            // Cleared so the wait below sees only the answer to the second request.
            allowed[0] = null;
            OutUserAuthManager.getInstance().reqOutUserRules(page, ok -> allowed[0] = ok, new android.os.Bundle());
            ImlibTestBed.await(() -> allowed[0] != null);
            assertEquals(false, allowed[0]);
            android.content.Intent bind = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
            // Besides answering false, the manager starts a page whose url extra holds the
            // account-binding path.
            assertTrue(bind.getStringExtra("url").contains("/mobile/profile/external/bindAccount"));
        } finally {
            backend.stop();
            NewAPIConst.HOST = "";
            EmOkHttp.removeAllCookie();
        }
    }

    @Test
    public void shareRuleThatCannotBeReadHoldsTheShareAndAnswers() throws Exception {
        BackendServer backend = new BackendServer();
        NewAPIConst.HOST = backend.url();
        // The server is stopped right after giving its URL, so every request to that HOST fails.
        backend.stop();
        try {
            Boolean[] allowed = new Boolean[1];
            OutUserAuthManager.getInstance().reqOutUserRules(page(), ok -> allowed[0] = ok, new android.os.Bundle());
            ImlibTestBed.await(() -> allowed[0] != null);
            // A rule that cannot be read still answers, and the answer is false.
            assertEquals(false, allowed[0]);
        } finally {
            NewAPIConst.HOST = "";
        }
    }
}
