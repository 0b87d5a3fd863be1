/*
 * Robolectric tests for the group commands a page sends over the bridge. Each test starts from a
 * logged-in IM session holding one group, "Ops", whose listed member is "b", plus a bridge bed
 * hosting the page. They check the activities the commands start, drive the group picker's list by
 * hand, and read the page's answers from the JavaScript last evaluated in its web view. setUp
 * creates the IM side before the bridge bed and then brings up the IM kit. tearDown closes the bed
 * before stopping the IM side.
 */
package com.zalmevel.app.businesskit.command.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.share.activity.GroupShareDetailActivity;
import com.zalmevel.app.businesskit.module.message.conversation.TopicShareGroupSelectActivity;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.teams.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.backend.WebRoutes;

/**
 * Group commands of a page: it asks for groups to relate (select_add_group: the group picker opens, its choice goes
 * back to the page), opens a topic group, and joins or creates the chat group of a business entity.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectAddGroupTest {

    private ImlibTestBed im;
    private BridgeTestBed bed;
    private GroupInfo ops;

    @Before
    public void setUp() throws Exception {
        im = new ImlibTestBed();
        im.loginA();
        // The group the logged-in user belongs to, used as a known group id and as the group the
        // picker lists first.
        ops = ImlibTestBed.createGroup("Ops", Arrays.asList(new User("1", "b")));
        bed = new BridgeTestBed();
        // What the start does once the privacy notice is accepted: the IM kit comes up (IMContext).
        AppApplication.getInstance().initThird();
    }

    @After
    public void tearDown() {
        // The bridge bed is closed before the IM session it may still be using is stopped.
        bed.close();
        im.stop();
    }

    @Test
    public void relationGroupPickerAnswersThePageWithTheChosenGroup() throws Exception {
        // noselectids is handed over as a JSON-encoded string, not an array, and the picker
        // receives it unchanged.
        bed.send("select_add_group", new JSONObject().put("type", "relationGroup").put("noselectids", "[\"7\"]"));
        Intent started = shadowOf(bed.activity).getNextStartedActivity();
        assertEquals(TopicShareGroupSelectActivity.class.getName(), started.getComponent().getClassName());
        // The relationGroup type reaches the picker as select type 2.
        assertEquals(2, started.getIntExtra("PARAMS_SELECT_TYPE", 0));
        assertEquals("[\"7\"]", started.getStringExtra("noselectids"));

        // Robolectric only records the started intent, so the picker is built from it here.
        Activity picker = Robolectric.buildActivity(TopicShareGroupSelectActivity.class, started).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_list);
        // The list fills asynchronously, so the wait lasts until the adapter holds more than one
        // item.
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() > 1);
        // A RecyclerView creates no child views until it is measured and laid out, so it gets a
        // fixed 480 by 800 size first. Without this, getChildAt(0) would have nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.ll_root).performClick();
        TextView selected = picker.findViewById(R.id.tv_selected_bottom);
        // The bottom bar's count begins with "1/" once the clicked row is selected.
        ImlibTestBed.await(() -> selected.getText().toString().contains("1/"));
        // The list's footer has a view of the same id; the bar's confirm is the one under the list.
        picker.findViewById(R.id.ll_root_selected_and_confirm).findViewById(R.id.tv_confirm_2).performClick();
        // The picker's choice comes back to the page as evaluated JavaScript, so the test waits
        // until that script mentions select_groupids.
        bed.waitFor(() -> String.valueOf(shadowOf(bed.webView).getLastEvaluatedJavascript()).contains("select_groupids"));
        // The answer's JSON sits as a string inside the script, so its quotes show up escaped
        // twice. The expected fragment is a one-element array holding only the Ops group id.
        assertTrue(shadowOf(bed.webView).getLastEvaluatedJavascript().contains("select_groupids\\\":[\\\"" + ops.groupId + "\\\"]"));
    }

    /** The next activity started from the page (the application's record, whichever activity started it). */
    private static Intent nextStarted() {
        // The queue is read from the application, so it catches the activity whichever context
        // started it. The method polls for up to 10 seconds, idling the main looper between tries.
        // It returns null if nothing is started in that time.
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            next = shadowOf(AppApplication.getInstance()).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void openTopicGroupOpensAMembersChatAndOffersToApplyForAnUnknownGroup() throws Exception {
        // For a group the user is a member of, the started intent's data URI carries the group id
        // as its "group" query parameter.
        bed.call("openTopicGroup", new JSONObject().put("gid", String.valueOf(ops.groupId)));
        Intent chat = nextStarted();
        assertEquals(String.valueOf(ops.groupId), chat.getData().getQueryParameter("group"));

        // An id the user has no group for leads to the group detail screen instead.
        bed.call("openTopicGroup", new JSONObject().put("gid", "987654"));
        Intent apply = nextStarted();
        assertEquals(GroupShareDetailActivity.class.getName(), apply.getComponent().getClassName());
    }

    @Test
    public void entityGroupsAreIMGroupsCarryingTheirEntity() throws Exception {
        // Points the web backend's routes at this test's IM server, so joinEntityGroup creates or
        // joins the group there.
        bed.backend.area(WebRoutes.class).setImServer(im.im);
        // openChat "0" keeps the chat screen from opening, so the test only reads the answer's
        // code and groupId.
        JSONObject joined = bed.call("joinEntityGroup", new JSONObject().put("module", "crm").put("entityId", "c42")
                .put("openChat", "0"));
        assertEquals("0", joined.getString("code"));
        // The group cache outlives a test: a group of another test's IM server may be cached under this
        // id. Opening the chat reads the group afresh, as here.
        WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(joined.getString("groupId"))).blockingGet();
        // The group's entity is read back as module plus mid, matching the module and entityId it
        // was joined with.
        JSONObject entity = bed.call("getCurrentGroupEntityInfo", new JSONObject().put("group_id", joined.getString("groupId")));
        assertEquals("crm", entity.getString("module"));
        assertEquals("c42", entity.getString("mid"));

        // a group created for an entity holds the members asked for
        String[] answer = new String[1];
        MessageManager.getInstance().createEntityGroupMethod(bed.activity, new JSONObject().put("module", "crm")
                .put("entityId", "c43").put("name", "Deal 43").put("openChat", "0")
                .put("entityInfo", new JSONObject().put("title", "Deal 43").toString())
                .put("users", new JSONArray().put("b")), data -> answer[0] = data);
        bed.waitFor(() -> answer[0] != null);
        long created = Long.parseLong(new JSONObject(answer[0]).getString("groupId"));
        assertEquals("Deal 43", im.im.group(created).getString("name"));
        assertEquals("c43", im.im.group(created).getJSONObject("ext").getJSONObject("entity_info").getString("mid"));
        // Only "b" is listed in users, yet the group counts two members, so the group holds one
        // member beyond those asked for.
        assertEquals(2, im.im.group(created).getInt("member_count"));
    }

    @Test
    public void groupPickerListsTheNamedGroupsBesideAnUnnamedOne() throws Exception {
        // A group with an empty name and the same member is added beside Ops before the picker
        // opens.
        ImlibTestBed.createGroup("", Arrays.asList(new User("1", "b")));
        bed.send("select_add_group", new JSONObject().put("type", "relationGroup"));
        Activity picker = Robolectric.buildActivity(TopicShareGroupSelectActivity.class,
                shadowOf(bed.activity).getNextStartedActivity()).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_list);
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() > 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // After layout, the first row still shows the named group.
        assertEquals("Ops", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }
}
