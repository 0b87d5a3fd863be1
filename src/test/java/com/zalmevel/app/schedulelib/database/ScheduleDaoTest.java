/*
 * Checks the Room schedule and note DAOs against an in-memory database that is built fresh for
 * each test and closed afterwards, and also checks the merge rule for pending operation masks.
 * Writes go through the io helper, which runs them on an RxJava io thread and blocks until they
 * are done. Reads block on the first emission of the DAO's stream. The schedule test seeds three
 * schedules with distinct time ranges and sync states and joins an attachment and a repeat
 * exclusion onto one of them. It then checks lookup by id, by sync state, by time window and by
 * exclusion list, and checks the delete. The note test checks the group columns joined onto a note
 * and how moving or deleting groups changes what is read back.
 */
package com.zalmevel.app.schedulelib.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.zalmevel.app.schedulelib.database.dao.INoteDao;
import com.zalmevel.app.schedulelib.database.dao.IScheduleDao;
import com.zalmevel.app.schedulelib.database.entity.AttachmentEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteGroupEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteWithAllData;
import com.zalmevel.app.schedulelib.database.entity.RepeatExclusionEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleWithAllData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDaoTest {
    /**
     * Rebuilt in setUp for every test, so no rows carry over from one test to the next.
     */
    private ScheduleDatabase db;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ScheduleDatabase.class).build();
    }

    /** Writes run off the main thread, as the repositories run them. */
    private static void io(Runnable r) {
        // blockingAwait waits for the write and rethrows any failure, so the following read sees
        // the rows and a failed insert fails the test.
        Completable.fromRunnable(r).subscribeOn(Schedulers.io()).blockingAwait();
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * operation carries the pending-change mark that loadUnsyncedSchedules filters on; the name is
     * "s" plus the id.
     */
    private static ScheduleEntity schedule(long id, long start, long end, long operation) {
        ScheduleEntity e = new ScheduleEntity();
        e.id = id;
        e.name = "s" + id;
        e.startTime = start;
        e.endTime = end;
        e.operation = operation;
        return e;
    }

    @Test
    public void schedulesWithRelationsSyncStateAndTimeRange() {
        IScheduleDao dao = db.scheduleDao();
        // Three rows: 1 is synced and runs from 100 to 200, 2 is created and runs from 300 to 400,
        // and 3 is deleted and runs from 500 to 600. Each query below picks out a different
        // subset.
        io(() -> dao.insertSchedules(schedule(1, 100, 200, 0), schedule(2, 300, 400, OperationRecord.CREATE),
                schedule(3, 500, 600, OperationRecord.DELETE)));
        AttachmentEntity a = new AttachmentEntity();
        a.id = 11;
        // refId 1 ties this attachment to schedule 1, which is why it appears in that schedule's
        // attachment list.
        a.refId = 1;
        a.module = 1;
        a.name = "a.pdf";
        a.synced = true;
        io(() -> db.attachmentDao().insertAttachmentList(Collections.singletonList(a)));
        RepeatExclusionEntity ex = new RepeatExclusionEntity();
        ex.scheduleId = 1;
        ex.unit = 2;
        ex.value = "2026-12-24";
        // The DAO returns a Completable here, which does nothing until it is subscribed, so the
        // inner blockingAwait is what actually runs the insert.
        io(() -> dao.insertRepeatExclusionEntity(Collections.singletonList(ex)).blockingAwait());

        ScheduleWithAllData one = dao.loadScheduleById(1).blockingFirst();
        assertEquals("s1", one.scheduleEntity.name);
        assertEquals(1, one.attachmentEntityList.size());
        assertEquals("a.pdf", one.attachmentEntityList.get(0).name);
        assertTrue(one.attachmentEntityList.get(0).synced);
        assertEquals("2026-12-24", one.repeatExclusionEntityList.get(0).value);

        // unsynced = operation not 0: the created and the deleted one
        List<ScheduleWithAllData> unsynced = dao.loadUnsyncedSchedules().blockingFirst();
        assertEquals(2, unsynced.size());

        // rows starting or ending inside [250, 450]
        List<ScheduleWithAllData> found = dao.findSchedules(250, 450, false).blockingFirst();
        assertEquals(1, found.size());
        assertEquals(2, found.get(0).scheduleEntity.id);

        // The ids passed are left out: with 1 and 2 excluded, only schedule 3 comes back, even
        // though it carries the delete mark.
        List<ScheduleEntity> rest = dao.loadAllScheduleEntity(Arrays.asList(1L, 2L)).blockingFirst();
        assertEquals(1, rest.size());
        assertEquals(3, rest.get(0).id);

        // Three rows exist before this call and the test expects one afterwards, so the call keeps
        // the listed id and removes the others. The empty list in the load then excludes nothing.
        io(() -> dao.deleteAllScheduleEntity(Collections.singletonList(1L)).blockingAwait());
        assertEquals(1, dao.loadAllScheduleEntity(Collections.<Long>emptyList()).blockingFirst().size());
    }

    @Test
    public void notesJoinTheirGroupAndGroupsMove() {
        INoteDao dao = db.noteDao();
        NoteGroupEntity g = new NoteGroupEntity();
        g.id = 7;
        g.name = "work";
        g.order = 2;
        g.visible = true;
        g.color = 0xff0000;
        // Group 7 is the group that note 1 points at, so the loaded note carries that group's
        // name, order, visibility and color.
        io(() -> dao.insertNoteGroup(Collections.singletonList(g)));
        NoteEntity n = new NoteEntity();
        n.id = 1;
        n.name = "n1";
        n.groupId = 7;
        n.operation = OperationRecord.CREATE;
        io(() -> dao.insertNote(n));

        NoteWithAllData loaded = dao.loadNoteById(1).blockingFirst();
        assertEquals("work", loaded.groupName);
        assertEquals(2, loaded.groupOrder);
        assertTrue(loaded.groupVisible);
        assertEquals(0xff0000, loaded.groupColor);

        // Moves the notes of group 7 to group 8. No group 8 row exists, so the joined group name
        // comes back null.
        io(() -> dao.updateGroupId(7, 8));
        assertEquals(8, dao.loadNoteById(1).blockingFirst().noteEntity.groupId);
        assertEquals(null, dao.loadNoteById(1).blockingFirst().groupName);

        // After this delete, no unsynced group is listed.
        io(() -> dao.deleteNoteGroup(7));
        assertTrue(dao.loadUnsyncedNoteGroup().blockingFirst().isEmpty());
        // Deletes by the moved group id 8, which removes note 1; the empty exclusion list then
        // finds no notes at all.
        io(() -> dao.deleteNoteByGroupId(8));
        assertFalse(dao.loadAllNoteEntity(Collections.<Long>emptyList()).blockingFirst().iterator().hasNext());
    }

    @Test
    public void operationRecordsMerge() {
        // Per the expected values, update masks combine like a bitwise OR, so masks 1 and 2 give
        // 3. CREATE absorbs a later update, DELETE wins over an earlier update, and 0 merged onto
        // CREATE gives 0.
        long update1 = OperationRecord.getUpdateValue(1);
        long update2 = OperationRecord.getUpdateValue(2);
        assertEquals(OperationRecord.getUpdateValue(3), OperationRecord.mergeOperation(update1, update2));
        assertEquals(OperationRecord.CREATE, OperationRecord.mergeOperation(OperationRecord.CREATE, update1));
        assertEquals(OperationRecord.DELETE, OperationRecord.mergeOperation(update1, OperationRecord.DELETE));
        assertEquals(0L, OperationRecord.mergeOperation(OperationRecord.CREATE, 0));
    }
}
