/*
 * Calls addDesktop, startHuaweiPushJsapi and refreshTask through a BridgeTestBed built for each
 * test, and checks each command by its effect. For addDesktop that is the pinned shortcuts
 * ShortcutManager reports. For the push command it is the state the command reads back. For
 * refreshTask it is the web page started for a task the backend holds. The bed logs in as user
 * 100, which is why the task is added under that id.
 */
package com.zalmevel.app.businesskit.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.zalmevel.app.web.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import standin.backend.MainRoutes;

/** A page pins itself to the launcher, turns Huawei push on and asks its state, and has the server's tasks run. */
@RunWith(RobolectricTestRunner.class)
public class ClientCommandsTest {

    private BridgeTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
    }

    @After
    public void tearDown() {
        bed.close();
    }

    @Test
    public void addDesktopPinsAShortcutLabelledWithTheTitleAndAnswersThePage() throws Exception {
        assertEquals(0, bed.call("addDesktop", new JSONObject().put("title", "Weekly report").put("url", bed.backend.url() + "/report")).getInt("errCode"));
        // Exactly one pinned shortcut is expected, labelled with the title and carrying the url in
        // its intent's EMPTY_URL extra.
        List<ShortcutInfo> pinned = bed.activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Weekly report", pinned.get(0).getShortLabel().toString());
        assertEquals(bed.backend.url() + "/report", pinned.get(0).getIntent().getStringExtra("EMPTY_URL"));
    }

    @Test
    public void huaweiPushTurnedOnByThePageReadsBackAsOn() throws Exception {
        // The reported manufacturer is set before either call. Type 2 is expected to turn push on
        // with errCode 0, and type 1 then reads back hw_push_init_status as true.
        ShadowBuild.setManufacturer("HUAWEI");
        assertEquals(0, bed.call("startHuaweiPushJsapi", new JSONObject().put("type", "2")).getInt("errCode"));
        assertTrue(bed.call("startHuaweiPushJsapi", new JSONObject().put("type", "1")).getBoolean("hw_push_init_status"));
    }

    @Test
    public void refreshTaskOpensThePageOfTheServersTask() throws Exception {
        bed.backend.area(MainRoutes.class).addTask("100",
                new JSONObject().put("id", "t1").put("url", bed.backend.url() + "/task/t1"));
        assertEquals(0, bed.call("refreshTask", new JSONObject()).getInt("errCode"));
        // The task page starts after the command has answered. The test therefore runs the main
        // looper until the application sees a started activity. It only peeks, so the intent is
        // still there for getNextStartedActivity.
        bed.waitFor(() -> shadowOf(bed.activity.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(bed.activity.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(bed.backend.url() + "/task/t1", started.getStringExtra("url"));
    }
}
