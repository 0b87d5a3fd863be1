/*
 * Runs the note and note group calls of the cooperate client against the bound CooperateService. A
 * group is created and a note is created inside it, then both are read back and synced. Deleting
 * the group with type 0 leaves the note ungrouped, and the group can no longer be read. Setup
 * matches the schedule sync test, except that the shared-preference helper is also initialized
 * before the service is built. Calls are subscribed on an RxJava io thread and waited on by
 * polling.
 */
package com.zalmevel.app.schedulelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.schedulelib.WeaverCooperateClient;
import com.zalmevel.app.schedulelib.ipc.CooperateService;
import com.zalmevel.app.schedulelib.sdk.model.NoteData;
import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;
import com.zalmevel.app.schedulelib.sdk.result.GetNoteResult;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNoteGroupsResult;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNotesResult;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.UtilContext;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Notes and note groups created, read back, synced and deleted over the bound CooperateService and
 * the IM server stand-in; a missing id answers through the callback's onError.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSyncTest {
    /**
     * Fresh for each test and stopped in tearDown.
     */
    private ImlibTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        bed.loginA();
        UtilContext.init(bed.app);
        CooperateSPUtil.getInstance().init(bed.app);
        Intent intent = new Intent(bed.app, CooperateService.class);
        IBinder binder = Robolectric.buildService(CooperateService.class, intent).create().get().onBind(intent);
        // Registers the binder with Robolectric, so the client's bindService receives it.
        shadowOf(bed.app).setComponentNameAndServiceForBindService(new ComponentName(bed.app, CooperateService.class), binder);
        WeaverCooperateClient.getInstance().init();
        // Lets the connection callback run, so the client is bound before the test calls it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        bed.stop();
    }

    @Test
    public void noteInGroupIsCreatedReadAndSynced() {
        WeaverCooperateClient client = WeaverCooperateClient.getInstance();
        NoteGroupData group = new NoteGroupData();
        group.name = "work";
        group.display = 1;
        long gid = await(client.createNoteGroup(group)).gid;
        assertTrue(gid > 0);

        NoteData note = new NoteData();
        note.name = "minutes";
        note.content = "agenda";
        // The note joins the group through the group's server id, and reading the note back
        // returns the same gid.
        note.gid = gid;
        long nid = await(client.createNote(note)).nid;
        // Only checks that an id was assigned, not its sign.
        assertNotEquals(0, nid);

        GetNoteResult read = await(client.getNote(nid));
        assertEquals("minutes", read.data.name);
        assertEquals(gid, read.data.gid);
        assertEquals("work", await(client.getNoteGroup(gid)).data.name);

        // Syncing from 0 returns every note, and only one exists.
        SyncAllNotesResult notes = await(client.syncAllNotes(0, 0));
        assertEquals(1, notes.datas.size());
        assertEquals(nid, notes.datas.get(0).nid);
        // With null passed, the single group created here still comes back.
        SyncAllNoteGroupsResult groups = await(client.syncAllNoteGroups(null));
        assertEquals(1, groups.datas.size());
        assertEquals("work", groups.datas.get(0).name);

        // type 0 keeps the group's notes, without a group
        assertTrue(await(client.deleteNoteGroup(gid, 0)));
        // The note survives the group delete, and its gid is now 0.
        assertEquals(0, await(client.getNote(nid)).data.gid);
        Object missing = awaitAny(client.getNoteGroup(gid));
        // The message shows what came back if it was a result rather than an error.
        assertTrue(String.valueOf(missing), missing instanceof Throwable);
    }

    private static Object awaitAny(Single<?> single) {
        AtomicReference<Object> out = new AtomicReference<>();
        // Subscribes on an io thread, so the call starts off the test thread while the test thread
        // polls; both callbacks store into out.
        single.subscribeOn(Schedulers.io()).subscribe(out::set, out::set);
        // A Single never emits null, so a non-null value means the call has finished.
        ImlibTestBed.await(() -> out.get() != null);
        return out.get();
    }

    /**
     * Errors become an AssertionError with the original as its cause.
     */
    private static <T> T await(Single<T> single) {
        Object value = awaitAny(single);
        if (value instanceof Throwable) {
            throw new AssertionError((Throwable) value);
        }
        @SuppressWarnings("unchecked")
        T t = (T) value;
        return t;
    }
}
