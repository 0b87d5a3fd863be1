/*
 * Robolectric tests that check which page the IM screens start on a phone, logged in as user a on
 * the IM test bed. Each test adds a fragment or starts a page, waits with ImlibTestBed.await for
 * the server's data to appear, performs a click, and then reads the intent Robolectric captured as
 * the next started activity. The last test seeds a peer's messages directly and checks that the
 * typed-history page still finds an older image.
 */
package com.zalmevel.app.imkit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.message.ui.ImPageActivity;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Pages the IM screens open through the host app's navigation (IAppLandModeService) on a phone,
 * logged in as Alice on the IM stand-in: a chat from the message tab, a chat's typed history.
 */
@RunWith(RobolectricTestRunner.class)
public class ImkitNavigationTest {
    private ImlibTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        bed.loginA();
        ImlibTestBed.registerImUserInfo();
    }

    @After
    public void tearDown() {
        bed.stop();
    }

    @Test
    public void singleChatHistoryImagesOpenTheTypedMessagePage() {
        SingleChatInfoFragment fragment = new SingleChatInfoFragment();
        // The URI names the private chat with cid 1 and uid b that the info page shows.
        fragment.setUri(Uri.parse("weaver://single?cid=1&uid=b"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView name = host.findViewById(R.id.et_tv_username);
        // Waiting for the peer's display name ensures the chat info has loaded before the history
        // button is tapped.
        ImlibTestBed.await(() -> "Bob".contentEquals(name.getText()));

        host.findViewById(R.id.history_image).performClick();

        Intent page = shadowOf(host).getNextStartedActivity();
        assertNotNull("the typed-message page is started", page);
        Uri uri = page.getData();
        // The typed-message page is addressed by path "/typed_message/" plus the private
        // conversation type's value, with the peer's uid and the search type as query parameters.
        assertEquals("/typed_message/" + ConversationType.PRIVATE.getValue(), uri.getPath());
        assertEquals("b", uri.getQueryParameter("uid"));
        assertEquals("image", uri.getQueryParameter("search_type"));
    }

    @Test
    public void tappingAConversationOpensTheChat() {
        // Sending one message to uid b creates the single conversation the list is expected to
        // show.
        ImlibTestBed.send(ChatTarget.getSingleMsgTarget("1", "b"), "hello");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        ConversationListFragment fragment = new ConversationListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ImlibTestBed.await(() -> fragment.getConversationList().size() == 1);
        RecyclerView list = host.findViewById(R.id.et_conversation_recycler);
        // A RecyclerView creates no child views until it is measured and laid out, so without a
        // fixed 480 by 800 layout getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.getChildAt(0).performClick();

        Intent chat = shadowOf(host).getNextStartedActivity();
        assertNotNull("the chat is started", chat);
        // The started intent is resolved through the package manager, so the check holds whether
        // it names the activity directly or by its data.
        assertEquals(ConversationActivity.class.getName(),
                host.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        assertEquals("b", chat.getData().getQueryParameter("uid"));
        // Tearing the activity down ends the conversation list's lifecycle inside the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void typedHistoryFindsAnImageBehindTwoHundredNewerMessages() throws Exception {
        ImlibTestBed.Peer bob = bed.peer("b");
        // One image message is sent first, so it is older than every text message that follows.
        bob.send(0, 2, new JSONObject().put("img", new JSONObject().put("src", "img-1").put("nm", "a.png").put("w", "40").put("h", "30")));
        // 200 text messages then follow, so the image lies behind 200 newer messages in the
        // history.
        for (int i = 0; i < 200; i++) {
            bob.send(0, 1, new JSONObject().put("txt", new JSONObject().put("v", "m" + i)));
        }
        // Closing the peer ends its connection before the page queries the history.
        bob.close();
        Intent intent = WeaverIM.startTypedMessageIntent(RuntimeEnvironment.getApplication(),
                ChatTarget.getSingleMsgTarget("1", "b"), SearchMessageType.image);
        FragmentActivity page = Robolectric.buildActivity(ImPageActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.et_list_recycler);
        View empty = page.findViewById(R.id.et_list_empty);
        // The wait ends on either outcome, so a page that finds nothing fails the count check
        // below instead of waiting out its time limit.
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() > 0 || empty.getVisibility() == View.VISIBLE);
        // Exactly one item means the image was found and none of the 200 text messages was listed.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
