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
    }

    private static <T> T await(io.reactivex.Single<T> single) {
        AtomicReference<Object> out = new AtomicReference<>();
        single.subscribe(out::set, out::set);
        ImlibTestBed.await(() -> out.get() != null);
        if (out.get() instanceof Throwable) {
            throw new AssertionError((Throwable) out.get());
        }
        @SuppressWarnings("unchecked")
        T value = (T) out.get();
        return value;
    }
}
