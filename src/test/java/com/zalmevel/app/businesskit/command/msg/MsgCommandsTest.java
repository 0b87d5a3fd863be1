package com.zalmevel.app.businesskit.command.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.businesskit.event.CommandNotifyResultToNativeEvent;
import com.zalmevel.app.util.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Message-page commands: vibrate, and parameters passed between native code and a page. */
@RunWith(RobolectricTestRunner.class)
public class MsgCommandsTest {

    private BridgeTestBed bed;
    private CommandNotifyResultToNativeEvent notified;

    @Subscribe
    public void onNotified(CommandNotifyResultToNativeEvent event) {
        notified = event;
    }

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        Constants.commonGetParamData = "";
        EventBus.getDefault().unregister(this);
        bed.close();
    }

    @Test
    public void startVibrateVibratesForTheDurationAsked() throws Exception {
        Vibrator vibrator = (Vibrator) bed.activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(0, bed.call("startVibrate", new JSONObject().put("duration", "450")).getInt("errCode"));
        assertEquals(450, shadowOf(vibrator).getMilliseconds());
        // no duration: the 300 ms default
        bed.call("startVibrate", new JSONObject());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void commonParamFromNativeHandsOverTheParamsForThatId() throws Exception {
        Constants.commonGetParamData = new JSONObject().put("sys_id", "7").put("title", "Weekly").toString();
        JSONObject answer = bed.call("commonGetParamFromNative", new JSONObject().put("id", "7").put("type", "1"));
        assertEquals(0, answer.getInt("errCode"));
        JSONObject params = answer.getJSONObject("params");
        assertEquals("Weekly", params.getString("title"));
        assertFalse(params.has("sys_id"));
    }

    @Test
    public void commonNotifyResultToNativeHandsThePageResultToNativeCode() throws Exception {
        JSONObject answer = bed.call("commonNotifyResultToNative", new JSONObject().put("id", "9").put("type", "1")
                .put("data", new JSONObject().put("ok", true)));
        assertEquals(0, answer.getInt("errCode"));
        assertEquals("9", notified.getId());
        assertEquals(true, notified.getData().getBoolean("ok"));
    }
}
