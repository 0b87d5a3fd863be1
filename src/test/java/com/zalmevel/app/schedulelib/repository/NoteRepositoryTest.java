/*
 * Runs the note repository against its real database. A note inserted as created, with a group
 * attached, is read back through the DAO with the group's name joined on. Deleting the group with
 * type 0 then detaches the note and leaves the group pending deletion. The shared-preference
 * helper is initialized before the repository singleton is taken.
 */
package com.zalmevel.app.schedulelib.repository;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zalmevel.app.schedulelib.database.OperationRecord;
import com.zalmevel.app.schedulelib.database.entity.NoteGroupEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteWithAllData;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteRepositoryTest {

    /**
     * Repository writes run on an io thread and block until done, so the reads that follow see
     * them and any failure fails the test.
     */
    private static void io(Runnable r) {
        Completable.fromRunnable(r).subscribeOn(Schedulers.io()).blockingAwait();
    }

    @Test
    public void notesBringTheirGroupAndGroupDeleteUngroupsThem() {
        Application app = RuntimeEnvironment.getApplication();
        CooperateSPUtil.getInstance().init(app);
        NoteRepository repository = NoteRepository.getInstance(app);

        NoteGroup group = new NoteGroup();
        group.setId(70);
        group.setName("work");
        group.setSort(1);
        group.setDisplay(true);
        Note note = new Note();
        note.setId(7);
        note.setName("todo");
        // The group travels with the note; the name "work" read back below comes from the joined
        // group row.
        note.setGroup(group);
        io(() -> repository.insertNote(OperationRecord.CREATE, Collections.singletonList(note)));

        NoteWithAllData row = repository.getNoteDao().loadNoteById(7).blockingFirst();
        assertEquals("work", row.groupName);
        assertEquals(OperationRecord.CREATE, row.noteEntity.operation);
        // The repository also writes the operation onto the domain object it was given, not only
        // onto the stored row.
        assertEquals(OperationRecord.CREATE, note.getOperation());

        // type 0: the notes stay, without a group; the group waits for the server as deleted
        io(() -> repository.deleteNoteGroup(OperationRecord.DELETE, 0, 70));
        // The note row still exists after the group delete, and its group id is now 0.
        assertEquals(0, repository.getNoteDao().loadNoteById(7).blockingFirst().noteEntity.groupId);
        List<NoteGroupEntity> unsynced = repository.getNoteDao().loadUnsyncedNoteGroup().blockingFirst();
        assertEquals(1, unsynced.size());
        assertEquals(OperationRecord.DELETE, unsynced.get(0).operation);
    }
}
