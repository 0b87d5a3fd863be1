/*
 * Exercises the chat settings pages inside their business-kit hosts: a
 * SingleChatInfoContainerFragment added to a plain AppCompatActivity, and GroupInfoActivity opened
 * from its intent. setUp logs in through the bed, names a third user d, stores the login cid and
 * uid, initialises WeaverIM and builds a start activity used only as the context for intents.
 * tearDown destroys the page, clears the user info provider and stops the bed, in that order. Each
 * test clicks a control that leaves the page, answers the resulting started-for-result intent
 * through the activity's shadow with a built result, then polls with ImlibTestBed.await until the
 * IM data shows the outcome.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.message.ui.GroupInfoActivity;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;

import org.json.JSONArray;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The chat settings pages opened through their business-kit hosts, logged in as Alice on the IM stand-in: the
 * host answers the pages' clicks that leave them (the user picker, the new group's chat, the picture picker).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInfoHostsTest {
    private ImlibTestBed bed;
    /**
     * A plain activity used only as the context for building page intents.
     */
    private Activity start;
    /** The page's activity, destroyed after the test so its IM handlers leave with it. */
    private ActivityController<?> page;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        // User d in cid 1 is named before login, so the picker reply below can include a third
        // member with a known name.
        bed.im.setUserName("1", "d", "Dave");
        bed.loginA();
        // cid 1 and uid a are the ids that the member set checked below includes for the current
        // user.
        LoginClient.saveLoginCid("1");
        LoginClient.saveLoginUid("a");
        WeaverIM.init(RuntimeEnvironment.getApplication());
        ImlibTestBed.registerImUserInfo();
        // The activity stack tracking the app starts after consent (AppApplication.initThird).
        com.zalmevel.app.util.activitymanager.AppActivityManager.getInstance();
        start = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Both tests assign page before their first await, so it is set here; destroying it first
        // removes its IM handlers before the provider is cleared and the bed stopped.
        page.destroy();
        // Passing null for both arguments removes the provider registered in setUp, so later tests
        // start without it.
        WeaverIMClient.registerUserInfoProvider(null, null);
        bed.stop();
    }

    @Test
    public void startGroupChatPicksUsersCreatesTheGroupAndOpensIt() throws Exception {
        // Only the intent's data Uri is used: the fragment is built from it directly instead of
        // the activity being started.
        Intent open = WeaverIM.startSingleChatInfoIntent(start, "1", "b", 0);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        page = controller;
        // The theme is set before setup because the AppCompat views inflated by the fragment need
        // an AppCompat theme when the activity is created.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        FragmentActivity host = controller.setup().get();
        // commitNow attaches the fragment synchronously, so its views exist once this call
        // returns; android.R.id.content is the host's root content container.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SingleChatInfoContainerFragment.newInstance(open.getData())).commitNow();
        // The null check comes before the cast, so polling keeps waiting rather than throwing
        // while the name view is absent.
        ImlibTestBed.await(() -> host.findViewById(R.id.et_tv_username) != null
                && "Bob".contentEquals(((TextView) host.findViewById(R.id.et_tv_username)).getText()));
        host.findViewById(R.id.iv_et_start_group_chat).performClick();

        // The picker page comes back with Alice and Bob (checked and fixed) and Dave.
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        // A one-element array lets the lambda keep the intent it found; await repeats until the
        // page has started the picker for a result.
        ImlibTestBed.await(() -> (picker[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
        Bundle picked = new Bundle();
        // The reply mimics the picker's answer: selected ids a, b and d, two empty lists of new
        // selections, all wrapped under the key EXTRA_DATA.
        picked.putStringArrayList("selectedIds", new ArrayList<>(Arrays.asList("a", "b", "d")));
        picked.putStringArrayList("newSelectedEIdsUids", new ArrayList<>());
        picked.putStringArrayList("newSelectedEIdsCids", new ArrayList<>());
        shadowOf(host).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_DATA", picked));

        // The new group's chat is opened (the picker page was started before it).
        Intent[] chat = new Intent[1];
        // Each poll removes one started intent, and the picker intent, started earlier, is also in
        // this queue; requiring a data Uri skips it so the loop stops at the chat intent.
        ImlibTestBed.await(() -> (chat[0] = shadowOf(host).getNextStartedActivity()) != null && chat[0].getData() != null);
        // fromUri turns the chat Uri back into a ChatTarget, which gives the id of the newly
        // created group.
        ChatTarget target = ChatTarget.fromUri(chat[0].getData());
        JSONArray members = bed.im.group(target.getGroupId()).getJSONArray("members");
        HashSet<String> uids = new HashSet<>();
        for (int i = 0; i < members.length(); i++) {
            uids.add(members.getJSONObject(i).getString("uid"));
        }
        // Comparing sets ignores member order; the group must hold exactly the three picked ids a,
        // b and d, with no one left out or added.
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "d")), uids);

        // The next time a group of them exists: it is offered before another is made.
        host.findViewById(R.id.iv_et_start_group_chat).performClick();
        ImlibTestBed.await(() -> (picker[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
        shadowOf(host).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_DATA", picked));
        // With a group of the same three members already present, the next for-result start must
        // be CreateGroupChatWithExistGroupActivity; the null check on getComponent skips intents
        // that have no component.
        ImlibTestBed.await(() -> (picker[0] = shadowOf(host).getNextStartedActivityForResult()) != null
                && picker[0].intent.getComponent() != null && picker[0].intent.getComponent().getClassName().equals(
                com.zalmevel.app.businesskit.module.message.conversation.CreateGroupChatWithExistGroupActivity.class.getName()));
    }

    @Test
    public void hostChangesTheGroupAvatarWithAPickedPicture() throws Exception {
        // A group named Team with members b and d; its id addresses both the page intent and the
        // IM record checked at the end.
        long groupId = ImlibTestBed.createGroup("Team", Arrays.asList(new User("1", "b"), new User("1", "d"))).groupId;

        Intent open = WeaverIM.startGroupInfoIntent(start, 0, groupId, -1);
        // page is assigned before any wait, so tearDown destroys it even if a later assertion
        // fails.
        page = Robolectric.buildActivity(GroupInfoActivity.class, open).setup();
        FragmentActivity host = (FragmentActivity) page.get();
        // The group name field showing Team means the group's data has reached the page.
        ImlibTestBed.await(() -> host.findViewById(R.id.et_group_name) != null
                && "Team".contentEquals(((CommonFieldView) host.findViewById(R.id.et_group_name)).getTvContent().getText()));
        host.findViewById(R.id.et_avatar).performClick();
        // The avatar click opens a dialog; the option is found by its exact label text in the
        // latest dialog's view tree and clicked.
        textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改群头像").performClick();

        File picture = Files.createTempFile("avatar", ".jpg").toFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 bitmap compressed to JPEG at quality 90 gives the host a real, decodable
            // picture file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // After the option is clicked, the next started-for-result intent is the gallery picker,
        // which must use ACTION_GET_CONTENT.
        Intent gallery = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The temporary file's Uri is returned as the picked picture.
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Polls until the group's avatar field in the IM record is non-empty; getString throws
        // when the key is missing, and that counts as not yet.
        ImlibTestBed.await(() -> {
            try {
                return !bed.im.group(groupId).getString("avatar").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * Depth-first search through children in index order: returns the first TextView whose whole
     * text equals text, or null when none matches.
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
}
