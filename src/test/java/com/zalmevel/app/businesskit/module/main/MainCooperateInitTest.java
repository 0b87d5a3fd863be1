/*
 * Opens MainActivity in Robolectric with an ImlibTestBed login and a BackendServer user, then
 * checks what opening the main screen starts. open() creates CooperateService and registers its
 * binder with the shadow application, so a bind to that component connects, before it sets up the
 * activity. Each test then polls with ImlibTestBed.await: for a visible conversation list, for
 * WeaverCooperateClient's bound connection, for a note listed in CooperateMainActivity, and for a
 * chat started after a notification tap. tearDown destroys the activity and waits for running HTTP
 * calls and queued main-looper tasks before it stops the backend and the test bed.
 */
package com.zalmevel.app.businesskit.module.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.activity.EmptyActivity;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.schedulekit.module.main.activity.CooperateMainActivity;
import com.zalmevel.app.schedulelib.WeaverCooperateClient;
import com.zalmevel.app.schedulelib.sdk.model.NoteData;
import com.zalmevel.app.schedulelib.ipc.CooperateService;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendServer;

/**
 * Opening the main screen starts the schedule module: its client binds CooperateService; the memo
 * tab opens the user's notes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainCooperateInitTest {
    private ImlibTestBed bed;
    private BackendServer backend;
    /**
     * Stays null in any test that never calls open(), which is why tearDown checks it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        bed.loginA();
        backend = new BackendServer();
        backend.addUser("1", "100", "alice", "secret", "Alice");
        NewAPIConst.HOST = backend.url();
        EmOkHttp.removeAllCookie();
        // Logs in to the backend as alice and installs the returned loginkey as the token, so the
        // main screen's HTTP calls are authenticated.
        JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        EmOkHttp.initOkhttpToken(reply.getJSONObject("data").getString("loginkey"));
    }

    @After
    public void tearDown() {
        if (main != null) {
            // Runs the rest of the lifecycle in order;
            // notificationTappedWhileTheMainScreenIsStoppedOpensItsChat resumes the activity
            // again, so pause is valid there too.
            main.pause().stop().destroy();
        }
        // the main screen's widget refresh asks the backend: its answer is handled in this test, not the next
        ImlibTestBed.await(() -> EmOkHttp.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
        backend.stop();
        NewAPIConst.HOST = "";
        bed.stop();
    }

    private void open() {
        Intent intent = new Intent(bed.app, CooperateService.class);
        // The binder comes from a created service instance, so the client's bindService connects
        // to a working CooperateService.
        IBinder binder = Robolectric.buildService(CooperateService.class, intent).create().get().onBind(intent);
        shadowOf(bed.app).setComponentNameAndServiceForBindService(new ComponentName(bed.app, CooperateService.class), binder);
        // setup() takes the activity through create, start and resume, which starts the home-menu
        // load and the schedule client's bind.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void mainScreenOpensOnTheUsersFirstTab() throws Exception {
        // Only two menus, with message as the default, so the first tab shown must be the
        // conversation list.
        backend.setDefaultMenus(new org.json.JSONArray()
                .put(new JSONObject().put("id", "em001").put("name", "message").put("func", 1).put("showorder", 1)
                        .put("isforce", 1).put("isdefault", 1))
                .put(new JSONObject().put("id", "em005").put("name", "me").put("func", 3).put("showorder", 2)
                        .put("isforce", 1)));
        open();
        ImlibTestBed.await(() -> {
            for (androidx.fragment.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof com.zalmevel.app.imkit.fragment.ConversationListFragment && f.isVisible()) {
                    return true;
                }
            }
            return false;
        });
    }

    private boolean scheduleServiceBound() {
        for (ServiceConnection c : shadowOf(bed.app).getBoundServiceConnections()) {
            // Matches connections whose class is nested in WeaverCooperateClient, that is, the
            // client's own ServiceConnection.
            if (c.getClass().getEnclosingClass() == WeaverCooperateClient.class) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mainScreenBindsTheScheduleService() {
        open();
        ImlibTestBed.await(this::scheduleServiceBound);
    }

    @Test
    public void memoTabListsTheUsersNotesFromTheServer() {
        open();
        ImlibTestBed.await(this::scheduleServiceBound);
        // Runs the connection callbacks queued on the main looper before the note is created over
        // the binding.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NoteData note = new NoteData();
        note.name = "groceries";
        note.content = "milk";
        // A one-slot array, because the lambdas cannot assign a local variable; it receives either
        // the result or the error.
        Object[] created = new Object[1];
        WeaverCooperateClient.getInstance().createNote(note).subscribe(r -> created[0] = r, e -> created[0] = e);
        ImlibTestBed.await(() -> created[0] != null);

        main.get().startMemoListFragment();
        // startMemoListFragment starts an activity; its intent is taken from the shadow and used
        // to build CooperateMainActivity by hand.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        CooperateMainActivity memo = Robolectric.buildActivity(CooperateMainActivity.class, next).setup().get();
        RecyclerView list = memo.findViewById(com.zalmevel.app.schedulekit.R.id.coop_rv_note_list);
        ImlibTestBed.await(() -> listed(list, "groceries"));
    }

    private static boolean listed(RecyclerView list, String name) {
        // A RecyclerView adds rows as children only after measure and layout, so each poll lays it
        // out at 1080 by 1920 before it reads the names.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i)
                    .findViewById(com.zalmevel.app.schedulekit.R.id.coop_tv_note_name)).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void notificationTappedWhileTheMainScreenIsStoppedOpensItsChat() {
        com.zalmevel.app.util.activitymanager.AppActivityManager.getInstance();
        // no chat on screen (a chat page an earlier test left open would count as the one tapped)
        while (com.zalmevel.app.imkit.WeaverContext.removeChatTarget(com.zalmevel.app.imkit.WeaverContext.getCurrentChatTarget())) {
        }
        open();
        // The main screen is stopped before the tap, which is the case this test covers.
        main.pause().stop();
        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        bob.setName("Bob");
        // the intent a chat message's notification carries (MessageNotificationListenerImpl)
        Intent tap = new Intent(bed.app, EmptyActivity.class).putExtra("EMPTY_CHAT_TARGET", bob).putExtra("EMPTY_TYPE", 5);
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, tap).create().get();
        // EmptyActivity finishes itself during create and leaves the chat to be opened by the main
        // screen.
        assertTrue(empty.isFinishing());

        main.restart().start().resume();
        ImlibTestBed.await(() -> {
            Intent next;
            // Drains every started intent until one has a data path starting with "conversation"
            // and uid "b", Bob's id.
            while ((next = shadowOf(bed.app).getNextStartedActivity()) != null) {
                if (next.getData() != null && !next.getData().getPathSegments().isEmpty()
                        && "conversation".equals(next.getData().getPathSegments().get(0))
                        && "b".equals(next.getData().getQueryParameter("uid"))) {
                    return true;
                }
            }
            return false;
        });
        // The cached flag, read with a default of false, must be false once the chat has opened.
        assertFalse(AppCacheUtils.get(CacheType.DEFAULT, "KEY_IS_FROM_EMPTY_ACTIVITY", false));
    }
}
