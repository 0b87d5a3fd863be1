/*
 * Runs two IM pages against a server that the test bed starts, with user A logged in before each
 * test and the bed stopped after it. The first test launches ContainerActivity with a type extra
 * that selects the external-contact apply fragment. It edits the reason, taps the top bar's right
 * text and waits until the server has recorded the apply and the page is finishing. The second
 * test adds the filter fragment to a bare activity and checks the fields filled from the passed
 * parameter. It then confirms to get a Bundle through the fragment interface and finally resets.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.imkit.fragment.ExternalContactSendFragment;
import com.zalmevel.app.imkit.fragment.SystemMessageFilterFragmentNew;
import com.zalmevel.app.imkit.model.SystemMessageFilterParam;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.im.ImServer;

/**
 * IM pages on the IM stand-in: the external-contact apply page, opened through ContainerActivity
 * as the navigation hub opens it, and the system-message filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ImkitImPagesTest {
    /**
     * A new bed is built for each test, so no login state or server data carries between tests.
     */
    private ImlibTestBed bed;
    private ImServer im;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        bed.loginA();
        // The server object is read from the bed's declared field named im by reflection, so the
        // tests can inspect the requests it received.
        java.lang.reflect.Field field = ImlibTestBed.class.getDeclaredField("im");
        field.setAccessible(true);
        im = (ImServer) field.get(bed);
    }

    @After
    public void tearDown() {
        // Stopping the bed ends what setUp started, once per test.
        bed.stop();
    }

    @Test
    public void externalContactApplyReachesServer() throws Exception {
        Intent intent = new Intent(bed.app, ContainerActivity.class);
        intent.putExtra("TYPE", "TYPE_EXTERNAL_CONTACT_SEND");
        intent.putExtra("CURRENT_NAME", "Alice");
        intent.putExtra("JOIN_TYPE", 0);
        // The user applied to has id b, and the test later checks that b is the uid the server
        // received.
        intent.putExtra("APPLY_USER", new User("1", "b"));
        ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        // Idling lets the fragment transaction and posted setup finish before the fragment is
        // looked up by its simple class name.
        ShadowLooper.idleMainLooper();
        ExternalContactSendFragment fragment = (ExternalContactSendFragment) page.getSupportFragmentManager()
                .findFragmentByTag(ExternalContactSendFragment.class.getSimpleName());

        EditText input = page.findViewById(R.id.send_edit_text);
        // The prefilled text ends with the CURRENT_NAME extra, which shows the name reached the
        // fragment.
        assertTrue(input.getText().toString().endsWith("Alice"));
        input.setText("I am Alice from Sales");
        assertEquals("21/120", ((TextView) page.findViewById(R.id.number_text_view)).getText().toString());

        // Tapping the top bar's right text sends the apply, and the request reaches the server
        // asynchronously, hence the await below.
        fragment.getTopBar().getRightText1().performClick();
        ImlibTestBed.await(() -> !im.applies().isEmpty());
        // After the wait the first recorded apply carries the target uid and the typed reason as
        // JSON fields.
        List<JSONObject> applies = im.applies();
        assertEquals("b", applies.get(0).getString("uid"));
        assertEquals("I am Alice from Sales", applies.get(0).getString("reason"));
        // The page is expected to close after sending, and awaiting gives an asynchronous callback
        // time to finish it.
        ImlibTestBed.await(page::isFinishing);
    }

    @Test
    public void systemMessageFilterReturnsConditions() {
        SystemMessageFilterParam param = new SystemMessageFilterParam();
        param.setGroupId(5);
        param.setgType(2);
        param.setTitle("old");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SystemMessageFilterFragmentNew fragment = SystemMessageFilterFragmentNew.newInstance(param);
        final Bundle[] result = new Bundle[1];
        // The fragment interface hands back a Bundle, and the one-element array lets the lambda
        // keep it for the assertions below.
        fragment.setFragmentInterface(bundle -> result[0] = bundle);
        // commitNow adds the fragment synchronously, so its views exist when the await starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The entity row turning GONE is the state the rest of the test expects before it reads
        // any field.
        ImlibTestBed.await(() -> host.findViewById(R.id.filter_entity_layout).getVisibility() == View.GONE);

        EditText title = host.findViewById(R.id.filter_title_input);
        assertEquals("old", title.getText().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.filter_read_layout).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.filter_deal_layout).getVisibility());

        title.setText("report");
        host.findViewById(R.id.filter_confirm_tv).performClick();
        // The chosen filter comes back as a Serializable under this key, with the typed title and
        // the group id 5 set on the parameter before launch.
        SystemMessageFilterParam chosen = (SystemMessageFilterParam) result[0].getSerializable("SYSTEM_MESSAGE_FILTER_PARAMS");
        assertEquals("report", chosen.getTitle());
        assertEquals(5, chosen.getGroupId());

        // Reset clears the typed content and the entity choice.
        host.findViewById(R.id.filter_clear_tv).performClick();
        assertEquals("", title.getText().toString());
        // After reset, the object returned by the earlier confirm reports an entity type of -1.
        assertEquals(-1, chosen.getEntityType());
    }
}
