/*
 * Drives the schedule repository through the life of one schedule: stored as server data, updated
 * twice locally, marked deleted, then removed. Each test starts from emptied tables because the
 * database singleton outlives a test. Every write goes through the io helper, so it runs off the
 * main thread and finishes before the checks read back through the DAO. The assertions pin down
 * which attachments are kept, how a missing end time is filled, how update masks merge and the two
 * steps of deletion.
 */
package com.zalmevel.app.schedulelib.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.zalmevel.app.schedulelib.database.OperationRecord;
import com.zalmevel.app.schedulelib.database.ScheduleDatabase;
import com.zalmevel.app.schedulelib.database.entity.ScheduleWithAllData;
import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleRepositoryTest {

    /**
     * Every attachment points at schedule 1; the synced flag decides whether an insert of server
     * data keeps it.
     */
    private static Attachment attachment(long id, boolean synced) {
        Attachment a = new Attachment();
        a.setId(id);
        a.setRefId(1);
        a.setName("f" + id);
        a.setSynced(synced);
        return a;
    }

    @Before
    public void emptyDatabase() throws Exception {
        // the schedule database outlives a test; this one starts with its tables empty (off the main thread, as Room asks)
        Thread clear = new Thread(() -> ScheduleDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables());
        clear.start();
        // join blocks until the clear finishes, so no test sees rows left by another.
        clear.join();
    }

    private static void io(Runnable r) {
        Completable.fromRunnable(r).subscribeOn(Schedulers.io()).blockingAwait();
    }

    @Test
    public void localRecordsKeepPendingOperationsUntilSynced() {
        Application app = RuntimeEnvironment.getApplication();
        CooperateSPUtil.getInstance().init(app);
        ScheduleRepository repository = ScheduleRepository.getInstance(app);

        Schedule schedule = new Schedule();
        schedule.setId(1);
        schedule.setName("plan");
        schedule.setStartTime(1000);
        schedule.setAttachments(new ArrayList<>(Arrays.asList(attachment(11, true), attachment(12, false))));
        // server data: only synced attachments are stored
        io(() -> repository.insertSchedule2(0, Collections.singletonList(schedule)));
        ScheduleWithAllData row = repository.getScheduleDao().loadScheduleById(1).blockingFirst();
        // No end time was set, and the stored end equals the start time of 1000.
        assertEquals(1000, row.scheduleEntity.endTime);
        assertEquals(1, row.attachmentEntityList.size());
        // Attachment 12 was unsynced and is dropped, so only 11 remains.
        assertEquals(11, row.attachmentEntityList.get(0).id);
        // The schedule was written with operation 0, so nothing is pending.
        assertTrue(repository.getScheduleDao().loadUnsyncedSchedules().blockingFirst().isEmpty());

        // two local updates merge their masks and wait for sync
        io(() -> repository.updateSchedule(OperationRecord.getUpdateValue(1), Collections.singletonList(schedule)));
        io(() -> repository.updateSchedule(OperationRecord.getUpdateValue(8), Collections.singletonList(schedule)));
        List<ScheduleWithAllData> unsynced = repository.getScheduleDao().loadUnsyncedSchedules().blockingFirst();
        // Masks 1 and 8 merge to 9, rather than the second update replacing the first.
        assertEquals(OperationRecord.getUpdateValue(9), unsynced.get(0).scheduleEntity.operation);

        // a delete is only marked until the server confirms it
        io(() -> repository.deleteSchedule(false, Collections.singletonList(schedule)));
        assertEquals(OperationRecord.DELETE,
                repository.getScheduleDao().loadScheduleById(1).blockingFirst().scheduleEntity.operation);
        // With true the row is removed rather than marked, so the load with no exclusions finds
        // nothing.
        io(() -> repository.deleteSchedule(true, Collections.singletonList(schedule)));
        assertFalse(repository.getScheduleDao().loadAllScheduleEntity(Collections.<Long>emptyList())
                .blockingFirst().iterator().hasNext());
    }
}
