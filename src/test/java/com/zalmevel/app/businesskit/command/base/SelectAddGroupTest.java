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
import com.zalmevel.app.businesskit.module.message.conversation.TopicShareGroupSelectActivity;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.teams.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A page asks for groups to relate (select_add_group): the group picker opens, its choice goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class SelectAddGroupTest {

    private ImlibTestBed im;
    private BridgeTestBed bed;
    private GroupInfo ops;

    @Before
    public void setUp() throws Exception {
        im = new ImlibTestBed();
        im.loginA();
        ops = ImlibTestBed.createGroup("Ops", Arrays.asList(new User("1", "b")));
        bed = new BridgeTestBed();
        // What the start does once the privacy notice is accepted: the IM kit comes up (IMContext).
        AppApplication.getInstance().initThird();
    }

    @After
    public void tearDown() {
        bed.close();
        im.stop();
    }

    @Test
    public void relationGroupPickerAnswersThePageWithTheChosenGroup() throws Exception {
        bed.send("select_add_group", new JSONObject().put("type", "relationGroup").put("noselectids", "[\"7\"]"));
        Intent started = shadowOf(bed.activity).getNextStartedActivity();
        assertEquals(TopicShareGroupSelectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("PARAMS_SELECT_TYPE", 0));
        assertEquals("[\"7\"]", started.getStringExtra("noselectids"));

        Activity picker = Robolectric.buildActivity(TopicShareGroupSelectActivity.class, started).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_list);
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() > 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.ll_root).performClick();
        TextView selected = picker.findViewById(R.id.tv_selected_bottom);
        ImlibTestBed.await(() -> selected.getText().toString().contains("1/"));
        // The list's footer has a view of the same id; the bar's confirm is the one under the list.
        picker.findViewById(R.id.ll_root_selected_and_confirm).findViewById(R.id.tv_confirm_2).performClick();
        bed.waitFor(() -> String.valueOf(shadowOf(bed.webView).getLastEvaluatedJavascript()).contains("select_groupids"));
        assertTrue(shadowOf(bed.webView).getLastEvaluatedJavascript().contains("select_groupids\\\":[\\\"" + ops.groupId + "\\\"]"));
    }
}
