/*
 * Runs the schedule calls of the cooperate client end to end. The client binds to
 * CooperateService, whose binder the test hands to Robolectric, and each call returns an RxJava
 * Single that the helpers wait on. Setup follows a fixed order: the test bed logs in with loginA,
 * the utility context is set, the service is created and its binder registered for bindService,
 * and the client binds. The main looper is then drained so the connection callback runs before any
 * call. The tests create, update, read, batch-create, delete and sync schedules and check each
 * answer, including the error for an unknown id.
 */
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Creating a schedule and syncing all schedules through CooperateService (bound as
 * WeaverCooperateClient binds it), the IM engine's connection and the IM server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CooperateSyncTest {
    /**
     * Fresh for each test and stopped in tearDown, so its connections do not outlive the test.
     */
    private ImlibTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        bed.loginA();
        UtilContext.init(bed.app);
        Intent intent = new Intent(bed.app, CooperateService.class);
        // The service is created directly and its onBind result kept, so this is the binder the
        // client receives when it binds.
        IBinder binder = Robolectric.buildService(CooperateService.class, intent).create().get().onBind(intent);
        // Robolectric returns this binder to any bindService call for this component, which is how
        // the client's bind succeeds.
        shadowOf(bed.app).setComponentNameAndServiceForBindService(new ComponentName(bed.app, CooperateService.class), binder);
        WeaverCooperateClient.getInstance().init();
        // Runs queued main-thread work, including the connection callback that hands the client
        // its binder, so the client is bound before the tests call it.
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

        // Syncing from 0 returns every schedule on the server, and this test created exactly one.
        SyncAllSchedulesResult synced = await(WeaverCooperateClient.getInstance().syncAllSchedules(0, 0));
        assertEquals(1, synced.datas.size());
        assertEquals(created.sid, synced.datas.get(0).sid);
        assertEquals("Review", synced.datas.get(0).name);
        assertEquals(1, synced.ser_uc);
    }

    @Test
    public void updateGetBatchAndDeleteAnswerThroughTheirCallbacks() {
        WeaverCooperateClient client = WeaverCooperateClient.getInstance();
        ScheduleData data = new ScheduleData();
        data.name = "draft";
        // The created sid is copied onto data so that the update below targets that schedule.
        data.sid = await(client.createSchedule(data)).sid;
        data.name = "final";
        assertTrue(await(client.updateSchedule(data, 1)));
        assertEquals("final", await(client.getSchedule(data.sid)).data.name);

        ScheduleData offline = new ScheduleData();
        offline.name = "made offline";
        offline.cli_sid = 77;
        BatchRetData ret = await(client.batchCreateSchedule(Collections.singletonList(offline))).datas.get(0);
        // cli_id echoes the client-side id 77, which is how a batch result is matched to the
        // offline record it came from.
        assertEquals(77, ret.cli_id);
        assertEquals("made offline", await(client.getSchedule(ret.id)).data.name);

        assertTrue(await(client.deleteSchedule(Collections.singletonList(data.sid))));
        // The deleted schedule can still be read, and it now has status 1.
        assertEquals(1, await(client.getSchedule(data.sid)).data.status);
        ScheduleData unknown = new ScheduleData();
        unknown.sid = 424242;
        // An id the server never issued makes the update fail; awaitAny returns that error instead
        // of throwing it.
        assertTrue(awaitAny(client.updateSchedule(unknown, 1)) instanceof Throwable);
    }

    /**
     * Turns an error into an AssertionError with the original as its cause, so a failed call fails
     * the test and shows the server's reason.
     */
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
        // Success and error land in the same reference. RxJava 2 does not let a Single emit null,
        // so a non-null value means the Single has finished.
        single.subscribe(out::set, out::set);
        ImlibTestBed.await(() -> out.get() != null);
        return out.get();
    }
}
