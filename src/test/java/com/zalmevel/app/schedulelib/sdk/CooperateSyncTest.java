package com.zalmevel.app.schedulelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.schedulelib.WeaverCooperateClient;
import com.zalmevel.app.schedulelib.ipc.CooperateService;
import com.zalmevel.app.schedulelib.sdk.model.BatchRetData;
import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;
import com.zalmevel.app.schedulelib.sdk.result.CreateScheduleResult;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllSchedulesResult;
import com.zalmevel.app.util.UtilContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Creating a schedule and syncing all schedules through CooperateService (bound as
 * WeaverCooperateClient binds it), the IM engine's connection and the IM server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CooperateSyncTest {
    private ImlibTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        bed.loginA();
        UtilContext.init(bed.app);
        Intent intent = new Intent(bed.app, CooperateService.class);
        IBinder binder = Robolectric.buildService(CooperateService.class, intent).create().get().onBind(intent);
        shadowOf(bed.app).setComponentNameAndServiceForBindService(new ComponentName(bed.app, CooperateService.class), binder);
        WeaverCooperateClient.getInstance().init();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        bed.stop();
    }

    @Test
    public void createdScheduleComesBackInSyncAll() {
        ScheduleData data = new ScheduleData();
        data.name = "Review";
        data.content = "quarterly review";
        CreateScheduleResult created = await(WeaverCooperateClient.getInstance().createSchedule(data));
        assertTrue(created.sid > 0);

        SyncAllSchedulesResult synced = await(WeaverCooperateClient.getInstance().syncAllSchedules(0, 0));
        assertEquals(1, synced.datas.size());
        assertEquals(created.sid, synced.datas.get(0).sid);
        assertEquals("Review", synced.datas.get(0).name);
        assertEquals(1, synced.ser_uc);

        // from the cursor: nothing new, then only what changed since
        assertEquals(0, await(WeaverCooperateClient.getInstance().syncAllSchedules(0, synced.ser_uc)).datas.size());
        ScheduleData second = new ScheduleData();
        second.name = "Retro";
        await(WeaverCooperateClient.getInstance().createSchedule(second));
        SyncAllSchedulesResult since = await(WeaverCooperateClient.getInstance().syncAllSchedules(0, synced.ser_uc));
        assertEquals(1, since.datas.size());
        assertEquals("Retro", since.datas.get(0).name);
        // after the first page's last sid: the rest
        assertEquals("Retro", await(WeaverCooperateClient.getInstance().syncAllSchedules(created.sid, 0)).datas.get(0).name);
    }

    @Test
    public void anotherUserSeesNoneOfTheSchedules() throws Exception {
        ScheduleData data = new ScheduleData();
        data.name = "private";
        await(WeaverCooperateClient.getInstance().createSchedule(data));
        // user b's client, speaking the IM protocol
        try (Socket socket = new Socket(bed.im.host(), bed.im.port())) {
            socket.setSoTimeout(10000);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out.write(new JSONObject().put("opcode", 1).put("seq", 1).put("token", bed.im.issueToken())
                    .put("cid", "1").put("uid", "b") + "\n");
            out.write(new JSONObject().put("opcode", standin.coop.CoopStore.SYNC_SCHEDULES).put("seq", 2).put("sid", 0).put("cli_uc", 0) + "\n");
            out.flush();
            JSONObject reply;
            do {
                reply = new JSONObject(in.readLine());
            } while (reply.optInt("seq") != 2);
            assertEquals(0, reply.getJSONArray("datas").length());
        }
    }

    @Test
    public void updateGetBatchAndDeleteAnswerThroughTheirCallbacks() {
        WeaverCooperateClient client = WeaverCooperateClient.getInstance();
        ScheduleData data = new ScheduleData();
        data.name = "draft";
        data.sid = await(client.createSchedule(data)).sid;
        data.name = "final";
        assertTrue(await(client.updateSchedule(data, 1)));
        assertEquals("final", await(client.getSchedule(data.sid)).data.name);

        ScheduleData offline = new ScheduleData();
        offline.name = "made offline";
        offline.cli_sid = 77;
        BatchRetData ret = await(client.batchCreateSchedule(Collections.singletonList(offline))).datas.get(0);
        assertEquals(77, ret.cli_id);
        assertEquals("made offline", await(client.getSchedule(ret.id)).data.name);

        assertTrue(await(client.deleteSchedule(Collections.singletonList(data.sid))));
        assertEquals(1, await(client.getSchedule(data.sid)).data.status);
        ScheduleData unknown = new ScheduleData();
        unknown.sid = 424242;
        assertTrue(awaitAny(client.updateSchedule(unknown, 1)) instanceof Throwable);
    }

    private static <T> T await(io.reactivex.Single<T> single) {
        Object value = awaitAny(single);
        if (value instanceof Throwable) {
            throw new AssertionError((Throwable) value);
        }
        @SuppressWarnings("unchecked")
        T t = (T) value;
        return t;
    }

    private static Object awaitAny(io.reactivex.Single<?> single) {
        AtomicReference<Object> out = new AtomicReference<>();
        single.subscribe(out::set, out::set);
        ImlibTestBed.await(() -> out.get() != null);
        return out.get();
    }
}
