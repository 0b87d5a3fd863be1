/*
 * Tests InitDataManager loading sysconfig base data into the static Config fields from the server
 * named by NewAPIConst.HOST. run starts a load and pumps the main looper until the callback
 * reports success or failure, recording the callbacks in order. The manager is a singleton that
 * keeps a per-host cache and ready state across calls. The second half of the success test relies
 * on that state.
 */
package com.zalmevel.app.businesskit.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.common.InitDataManager;
import com.zalmevel.app.businesslib.BusinessContext;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.callback.BaseDataCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

/** The base data the start and server screens load from the server at NewAPIConst.HOST. */
@RunWith(RobolectricTestRunner.class)
public class StartBaseDataTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        backend.putSysConfig("and_screenshot", "1");
        backend.putSysConfig("jsapiWhite", "a.example,b.example");
        // Cleared so the assertions see the value the load writes, not one from a previous test.
        Config.and_screenshot = null;
        // Points this test's requests at the local backend.
        NewAPIConst.HOST = backend.url();
    }

    @After
    public void tearDown() {
        backend.stop();
        NewAPIConst.HOST = "";
    }

    @Test
    public void applicationIsTheProgramsOwn() {
        AppApplication app = ApplicationProvider.getApplicationContext();
        // Robolectric builds the application class named in the manifest, so the static instance
        // and BusinessContext.sContext must both be that object.
        assertSame(app, AppApplication.getInstance());
        assertSame(app, BusinessContext.sContext);
        assertNotNull(AppApplication.config);
    }

    @Test
    public void initLoadsSysConfigOfTheServerSet() throws Exception {
        List<String> events = run();
        // Only success: the first load for this host reports no cached copy.
        assertEquals("[success]", events.toString());
        assertTrue(InitDataManager.getInstance().isReady());
        assertEquals("1", Config.and_screenshot);
        assertEquals("a.example,b.example", Config.and_jsapiWhite);

        // a second start uses the copy cached for this server first, then the fresh reply
        Config.and_screenshot = null;
        // The copy stored for the same host is reported first, then the fresh reply;
        // and_screenshot is set again.
        assertEquals("[cached, success]", run().toString());
        assertEquals("1", Config.and_screenshot);

        // another server address is not ready until its own data came
        NewAPIConst.HOST = "http://127.0.0.1:1";
        // Readiness is per host, so changing HOST alone makes it false.
        assertFalse(InitDataManager.getInstance().isReady());
    }

    @Test
    public void serverThatDoesNotAnswerFails() throws Exception {
        // Stopped before the call, so the request finds no server.
        backend.stop();
        List<String> events = run();
        // Exactly one event, starting with "fail" and carrying the message.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("fail"));
        assertFalse(InitDataManager.getInstance().isReady());
    }

    private List<String> run() throws InterruptedException {
        final List<String> events = new ArrayList<>();
        // An array so the anonymous callback can set it; onCached leaves it alone because a
        // success or failure still follows.
        final boolean[] done = new boolean[1];
        InitDataManager.getInstance().init(new BaseDataCallback() {
            @Override
            public void onCached() {
                events.add("cached");
            }

            @Override
            public void onSuccess() {
                events.add("success");
                done[0] = true;
            }

            @Override
            public void onFail(String msg) {
                events.add("fail:" + msg);
                done[0] = true;
            }
        });
        // Waits up to 10 s of real time, letting idle run callbacks posted to the main looper; on
        // timeout the events gathered so far are returned and the assertions show them.
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return events;
    }
}
