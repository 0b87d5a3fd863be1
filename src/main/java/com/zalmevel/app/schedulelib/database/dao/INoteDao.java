/*
 * Declares the Room queries for notes and note groups. Reads return LiveData or RxJava
 * Observables, which Room re-runs when the tables they read change. Methods returning Completable
 * do nothing until subscribed, while the void ones run at once on the calling thread. The joined
 * loads fill NoteWithAllData, with the group columns aliased to its field names.
 */
package com.zalmevel.app.schedulelib.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.zalmevel.app.schedulelib.database.entity.NoteEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteGroupEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteWithAllData;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

@Dao
public interface INoteDao {

    /**
     * REPLACE overwrites any note that already has the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNote(NoteEntity... noteEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNoteGroup(List<NoteGroupEntity> noteGroup);

    /**
     * Rows are matched by primary key; an entity whose id is not in the table changes nothing.
     */
    @Update
    void updateNote(NoteEntity... noteEntity);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateNoteGroup(List<NoteGroupEntity> noteGroup);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateNoteGroup(NoteGroupEntity... noteGroup);

    @Query("DELETE FROM NOTE WHERE GROUP_ID = :groupId")
    void deleteNoteByGroupId(long groupId);

    /**
     * Moves every note of oldGroupId to newGroupId; the groups themselves are untouched.
     */
    @Query("UPDATE NOTE SET group_id = :newGroupId WHERE group_id = :oldGroupId")
    void updateGroupId(long oldGroupId, long newGroupId);

    /**
     * Removes all groups but no notes, so the notes' group_id values no longer match any group.
     */
    @Query("DELETE FROM NOTE_GROUP")
    void truncateNoteGroup();

    /**
     * The left join keeps notes without a matching group; for them the aliased columns are NULL,
     * which gives a null groupName and 0 or false for the rest. Rows with operation 5 are left
     * out. The Transaction annotation keeps the note query and the attachment query in one
     * snapshot.
     */
    @Transaction
    @Query("SELECT n.*, g.name as groupName, g.display_order as groupOrder, g.visible as groupVisible, g.color as groupColor FROM note n left join note_group g on n.group_id = g.id WHERE n.operation <> 5")
    LiveData<List<NoteWithAllData>> loadAllNote();

    @Query("SELECT * FROM NOTE WHERE ID NOT IN (:exceptNoteId)")
    Observable<List<NoteEntity>> loadAllNoteEntity(List<Long> exceptNoteId);

    @Transaction
    @Query("SELECT n.*, g.name as groupName, g.display_order as groupOrder, g.visible as groupVisible, g.color as groupColor FROM note n left join note_group g on n.group_id = g.id WHERE n.operation <> 0")
    Observable<List<NoteWithAllData>> loadUnsyncedNotes();

    @Transaction
    @Query("SELECT n.*, g.name as groupName, g.display_order as groupOrder, g.visible as groupVisible, g.color as groupColor FROM note n left join note_group g on n.group_id = g.id WHERE n.id = :noteId")
    Observable<NoteWithAllData> loadNoteById(long noteId);

    @Query("SELECT * FROM NOTE_GROUP WHERE ID = :noteGroupId")
    Observable<NoteGroupEntity> loadNoteGroupById(long noteGroupId);

    @Query("SELECT * FROM NOTE_GROUP WHERE operation <> 5")
    LiveData<List<NoteGroupEntity>> loadNoteGroup();

    @Query("SELECT * FROM NOTE_GROUP WHERE operation <> 0")
    Observable<List<NoteGroupEntity>> loadUnsyncedNoteGroup();

    @Query("SELECT * FROM NOTE_GROUP")
    LiveData<List<NoteGroupEntity>> loadAllNoteGroup();

    /**
     * Deletes every note except the listed ids; SQLite treats an empty NOT IN list as true, so an
     * empty list deletes all notes.
     */
    @Query("DELETE FROM NOTE WHERE ID NOT IN (:exceptNoteId)")
    Completable deleteAllNoteEntity(List<Long> exceptNoteId);

    @Query("DELETE FROM NOTE WHERE ID IN (:noteId)")
    void deleteNote(long... noteId);

    @Query("DELETE FROM NOTE WHERE ID IN (:noteId)")
    void deleteNotes(List<Long> noteId);

    @Query("DELETE FROM NOTE_GROUP WHERE ID IN (:groupId)")
    void deleteNoteGroup(long... groupId);

    @Query("DELETE FROM NOTE_GROUP WHERE ID IN (:groupId)")
    Completable deleteNoteGroups(List<Long> groupId);
}
