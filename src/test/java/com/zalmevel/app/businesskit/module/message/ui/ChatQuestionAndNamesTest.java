/*
 * Runs the chat against the IM test bed and a backend server whose url() replaces
 * NewAPIConst.HOST; in setUp alice logs in to it and her loginkey becomes the HTTP client's token.
 * The first test long-presses a received text, picks 添加问答 and checks that a WebViewActivity opens
 * and loads the backend's question page for that message. The second starts the app's IM kit
 * through initThird and checks that the quick-reply list and a notification use the names the
 * backend holds. Teardown stops the backend, clears the host and cookies, then stops the bed.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.convenientReply.manager.ConvenientReplyManager;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.notification.MessageNotificationContent;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.web.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;

/**
 * Pages the chat reaches through the servers: 添加问答 opens the IM server's question page on the backend; the
 * reply list and a notification name users with the names the backend holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatQuestionAndNamesTest {
    private ImlibTestBed bed;
    /**
     * A new server each test; its url() is both the API host and the expected prefix of the
     * question page.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // names an earlier test cached for the same users give way to the ones this backend holds
        com.zalmevel.app.imlib.cache.AppCache.removeUserCache();
        bed = new ImlibTestBed();
        bed.loginA();
        backend = new BackendServer();
        backend.addUser("1", "a", "alice", "secret", "Alice");
        // Points the app's API host at this backend before the login request below is made.
        NewAPIConst.HOST = backend.url();
        // Old cookies are cleared, then alice logs in and the loginkey under the response's "data"
        // becomes the client's token.
        EmOkHttp.removeAllCookie();
        EmOkHttp.initOkhttpToken(EmOkHttp.post().url(BackendServer.LOGIN_PATH).addParams("username", "alice")
                .addParams("password", "secret").build().executeReturnJson().getJSONObject("data").getString("loginkey"));
    }

    @After
    public void tearDown() {
        backend.stop();
        // Resets the static host so this backend's address does not stay set for other test
        // classes.
        NewAPIConst.HOST = "";
        EmOkHttp.removeAllCookie();
        bed.stop();
    }

    @Test
    public void addQuestionOpensTheQuestionPage() throws Exception {
        WeaverIM.init(RuntimeEnvironment.getApplication());
        ImlibTestBed.registerImUserInfo();
        // The IM side gets the backend's address as its web host, which the question page URL is
        // expected to start with.
        bed.im.setWebHost(backend.url());
        ImlibTestBed.Peer bob = bed.peer("b");
        // b sends one text; passing 0 where the group test passes a group id, so it lands in the
        // one-to-one chat.
        bob.send(0, 1, new JSONObject().put("txt", new JSONObject().put("v", "how do I file leave?")));
        bob.close();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "b");
        AppLandModeManager.getInstance().startConversation(from, target);
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        RecyclerView list = chat.get().findViewById(R.id.et_list_recycler);
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() == 1);
        // Lays the list out so its first row exists to be long-pressed.
        ChatInputTest.layout(list);
        list.getChildAt(0).findViewById(R.id.et_tv_content).performLongClick();
        android.view.ViewGroup menu = (android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // Clicks each popup entry whose text is 添加问答; the cast assumes every entry is a TextView.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("添加问答".equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                menu.getChildAt(i).performClick();
            }
        }
        // One-element array so the lambda can hand the found intent out.
        Intent[] page = new Intent[1];
        // Each poll takes the next started activity and stops only at one that targets
        // WebViewActivity, skipping any others.
        ImlibTestBed.await(() -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && page[0].getComponent() != null && WebViewActivity.class.getName().equals(page[0].getComponent().getClassName()));
        String url = page[0].getStringExtra("url");
        // Expected URL: the backend's question page with linkType=1 and the id of the only message
        // in this chat's history.
        assertEquals(backend.url() + BackendServer.XIAOE_PAGE + "?linkType=1&msgid="
                + WeaverIMClient.getInstance().searchMessage(target, null, 10, 1).blockingGet().get(0).id, url);
        WebViewActivity question = Robolectric.buildActivity(WebViewActivity.class, page[0]).setup().get();
        // The page must also load that URL in its web view, not only receive it.
        assertEquals(url, shadowOf(question.getFragment().getWebView()).getLastLoadedUrl());
        chat.pause().stop().destroy();
    }

    @Test
    public void replyListAndANotificationShowTheNamesTheServerHolds() throws Exception {
        backend.addUser("1", "d", "dora", "secret", "Dora");
        backend.addUser("1", "e", "eve", "secret", "Eve");
        // What the start does once the privacy notice is accepted: the IM kit comes up (IMContext).
        AppApplication.getInstance().initThird();
        LoginClient.saveLoginCid("1");
        // Both users are created under the same "1" saved as cid above.
        GroupInfo lunch = ImlibTestBed.createGroup("Lunch", Arrays.asList(new User("1", "d"), new User("1", "e")));
        ImlibTestBed.Peer dora = bed.peer("d");
        ImlibTestBed.Peer eve = bed.peer("e");
        // d posts before e; the list must show Eve then Dora, so it orders by the latest message
        // first.
        dora.send(lunch.groupId, 1, new JSONObject().put("txt", new JSONObject().put("v", "noon?")));
        eve.send(lunch.groupId, 1, new JSONObject().put("txt", new JSONObject().put("v", "yes")));
        eve.close();

        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The reply list is keyed by "g_" plus the group id.
        AppLandModeManager.getInstance().startQuickReplyList(from, "g_" + lunch.groupId);
        RecyclerView list = Robolectric.buildActivity(ReplyUserListActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get().findViewById(R.id.et_list_recycler);
        ImlibTestBed.await(() -> {
            // Lays out again on every poll so rows bound after an earlier pass are read.
            ChatInputTest.layout(list);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.et_item_title)).getText().toString());
            }
            return names.equals(Arrays.asList("Eve", "Dora"));
        });

        // d then writes to a directly, which should raise a notification for d's chat.
        dora.send(0, 1, new JSONObject().put("txt", new JSONObject().put("v", "see you")));
        dora.close();
        MessageNotificationContent[] shown = new MessageNotificationContent[1];
        ImlibTestBed.await(() -> {
            // Moves the main looper on by two seconds each poll so delayed notification work can
            // run.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            for (MessageNotificationContent n : ConvenientReplyManager.getInstance().getNotifications()) {
                if (ChatTarget.getSingleMsgTarget("1", "d").equals(n.getChatTarget())) {
                    shown[0] = n;
                }
            }
            return shown[0] != null;
        });
        // The title is the name the backend holds for d.
        assertEquals("Dora", shown[0].getTitle());
    }
}
