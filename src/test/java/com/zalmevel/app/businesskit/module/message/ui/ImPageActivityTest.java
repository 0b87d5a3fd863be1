/*
 * Checks that the Uri-based page intents built by WeaverIM resolve to a declared activity, and
 * that one page can be reached from another on a phone. Each test gets a fresh ImlibTestBed,
 * logged in through loginA in setUp and stopped in tearDown, so IM state does not carry over
 * between tests. The first test only asks the package manager to resolve each intent. The second
 * drives real activities through open, which resolves an intent, builds whatever class the
 * manifest maps it to, and idles the main looper so posted work has run before the assertions.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The Uri pages WeaverIM starts on a phone resolve to an activity of the app, and a page opened
 * from another (single-chat settings, then its image history) shows, logged in as Alice on the IM
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImPageActivityTest {
    /**
     * One bed per test method, created in setUp and stopped in tearDown.
     */
    private ImlibTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        bed.loginA();
        ImlibTestBed.registerImUserInfo();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, because JUnit always calls @After methods.
        bed.stop();
    }

    @Test
    public void everyImPageResolvesToAnActivity() {
        ChatTarget single = ChatTarget.getSingleMsgTarget("1", "b");
        ChatTarget group = ChatTarget.getGroupMsgTarget(7L);
        UIMessage message = new UIMessage();
        message.id = "m1";
        // A bare FragmentActivity serves only as the context the intents are built and started
        // from; Robolectric records started intents instead of launching them.
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeaverIM.startSearchIm(from, "hello");
        // startSearchIm starts the page itself rather than returning an intent, so the intent is
        // taken back from the shadow's queue of started activities; getNextStartedActivity removes
        // the oldest entry, so it is read right after each start call.
        Intent searchIm = shadowOf(from).getNextStartedActivity();
        WeaverIM.startSearchImType(from, "hello", 1);
        Intent searchImType = shadowOf(from).getNextStartedActivity();
        // chat_history and group_msg_read_status are left out: the tree has no page for them yet.
        List<Intent> pages = Arrays.asList(
                WeaverIM.startConversationListIntent(from),
                WeaverIM.startOtherTeamMsgFragmentIntent(from),
                WeaverIM.startCustomConsultCollectionIntent(from),
                WeaverIM.startConversationIntent(from, single),
                WeaverIM.startConversationIntent(from, ChatTarget.getSystemTarget(3L)),
                WeaverIM.startChatRecordMsgIntent(from, message, single),
                WeaverIM.startGroupInfoIntent(from, 0, 7L, -1),
                WeaverIM.startSearchMessageMainIntent(from, group),
                WeaverIM.startTypedMessageIntent(from, single, SearchMessageType.file),
                WeaverIM.startGroupMemberListIntent(from, 7L, 0, 0, "members", true),
                WeaverIM.startAssociatedTopicGroupListIntent(from, group, message, false),
                WeaverIM.startSingleChatInfoIntent(from, "1", "b", ConversationType.PRIVATE.getValue()),
                WeaverIM.startSearchChatHistoryIntent(from, single, "hello"),
                WeaverIM.startOtherLoginClientIntent(from, 1),
                searchIm,
                searchImType,
                WeaverIM.startTopicDetailIntent(from, 0, 7L));
        // resolveActivity returns null when no manifest intent filter matches an intent's action,
        // data Uri and categories; the message carries the Uri so the failing page can be
        // identified.
        for (Intent page : pages) {
            assertNotNull("no activity for " + page.getData(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(page, 0));
        }
    }

    @Test
    public void imagesFromSingleChatSettingsOpenOnAPhone() throws Exception {
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The settings page is started from chat, so its intent is read from chat's shadow and
        // then opened as the system would open it.
        AppLandModeManager.getInstance().startSingleChatInfo(chat, ChatTarget.getSingleMsgTarget("1", "b"));

        Activity settings = open(shadowOf(chat).getNextStartedActivity());
        TextView name = settings.findViewById(R.id.et_tv_username);
        // The user name is filled in after setup returns, so the test polls with await instead of
        // asserting at once.
        ImlibTestBed.await(() -> "Bob".contentEquals(name.getText()));

        // The click makes the settings activity start the next page, which is recorded on the
        // settings activity's own shadow.
        settings.findViewById(R.id.history_image).performClick();

        Activity images = open(shadowOf(settings).getNextStartedActivity());
        // Asserting the concrete class shows that the image-history Uri resolves to ImPageActivity
        // and not to another activity with a matching filter.
        assertEquals(ImPageActivity.class, images.getClass());
        assertNotNull("the image list shows",
                images.findViewById(com.zalmevel.app.businesskit.R.id.et_list_recycler));
        View empty = images.findViewById(com.zalmevel.app.businesskit.R.id.et_list_empty);
        // Visibility may change after setup returns, so the test polls until the empty view is
        // shown.
        ImlibTestBed.await(() -> empty.getVisibility() == View.VISIBLE);
    }

    /** Starts the activity the app resolves the intent to, as the system would. */
    private static Activity open(Intent intent) throws Exception {
        // No match flags are passed. The assertion fails with the Uri in its message instead of a
        // NullPointerException on info below.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent.getData(), info);
        // The manifest's class name is loaded by reflection; asSubclass throws ClassCastException
        // if the class is not an Activity.
        Class<? extends Activity> host = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The intent is passed to buildActivity so the page reads it through getIntent; setup
        // carries the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(host, intent).setup().get();
        // Idling runs the tasks posted to the main looper during setup, so views are filled before
        // the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
