/*
 * Stores and reads notes and note groups in SQLite through Room, and attaches to each joined note
 * the rows of the attachment table whose ref_id equals that note's id. Writes go through insert
 * and update adapters, statements compiled once and shared, or SQL built for each call, and every
 * write runs inside a transaction on the one RoomDatabase held by the instance. Reads return
 * LiveData or RxJava observables whose callables run the query again whenever a listed table
 * changes. The joined reads walk one cursor twice: the first pass collects note ids, the private
 * attachment loader fills a list for each id, and the second pass builds the results. The blocking
 * methods must not be called inside a suspending Room transaction, and the two Completable deletes
 * touch the database only when they are subscribed.
 */
package com.zalmevel.app.schedulelib.database.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalmevel.app.schedulelib.database.entity.AttachmentEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteGroupEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteWithAllData;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each instance is bound to the RoomDatabase passed to its constructor, and every adapter and
 * shared statement below is created against that same database.
 */
public final class INoteDao_Impl implements INoteDao {
  /**
   * Database that every method queries and opens transactions on; begin and end calls here nest
   * with any transaction the caller already holds.
   */
  private final RoomDatabase __db;

  /**
   * Writes notes with INSERT OR REPLACE, so a note that conflicts with a stored row replaces that
   * row instead of throwing.
   */
  private final EntityInsertionAdapter<NoteEntity> __insertionAdapterOfNoteEntity;

  /**
   * Writes groups with INSERT OR REPLACE, so inserting a group that conflicts with an existing row
   * overwrites it.
   */
  private final EntityInsertionAdapter<NoteGroupEntity> __insertionAdapterOfNoteGroupEntity;

  /**
   * Updates notes with UPDATE OR ABORT, so a constraint conflict throws; the caller's transaction
   * then ends without being marked successful and is rolled back.
   */
  private final EntityDeletionOrUpdateAdapter<NoteEntity> __updateAdapterOfNoteEntity;

  /**
   * Updates groups with UPDATE OR REPLACE, so a conflict on a changed key deletes the conflicting
   * row instead of failing, unlike the note update adapter.
   */
  private final EntityDeletionOrUpdateAdapter<NoteGroupEntity> __updateAdapterOfNoteGroupEntity;

  /**
   * Shared statement for deleting notes by group id; each use must acquire it, bind, execute and
   * then release it so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNoteByGroupId;

  /**
   * Shared statement that moves notes from one group id to another, used only by updateGroupId.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupId;

  /**
   * Shared statement without parameters that empties the note_group table.
   */
  private final SharedSQLiteStatement __preparedStmtOfTruncateNoteGroup;

  /**
   * Builds every adapter and shared statement eagerly; Room compiles each SQL string when the
   * statement is first acquired, not here.
   */
  public INoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteEntity = new EntityInsertionAdapter<NoteEntity>(__db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders in the exact column order that bind() fills below: id is 1, finish
        // is 4, group_id is 8 and extend is 15, so reordering one side without the other shifts
        // every value into the wrong column.
        return "INSERT OR REPLACE INTO `note` (`id`,`name`,`content`,`finish`,`sid`,`update_time`,`create_time`,`group_id`,`operation`,`source_module`,`source_conversation`,`source_matter`,`source_employeeId`,`source_tenantName`,`extend`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteEntity value) {
        // Primitive fields are bound as they are, while each String field binds NULL when it is
        // null, because bindString does not accept a null value.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        final int _tmp;
        // finish is stored as 1 for true and 0 for false; every read in this class turns any
        // nonzero stored value back into true.
        _tmp = value.finish ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.sid);
        stmt.bindLong(6, value.updateTime);
        stmt.bindLong(7, value.createTime);
        stmt.bindLong(8, value.groupId);
        stmt.bindLong(9, value.operation);
        if (value.sourceModule == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sourceModule);
        }
        if (value.sourceConversation == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.sourceConversation);
        }
        if (value.sourceMatter == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.sourceMatter);
        }
        if (value.sourceEmployeeId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.sourceEmployeeId);
        }
        if (value.sourceTenantName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.sourceTenantName);
        }
        if (value.extend == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.extend);
        }
      }
    };
    this.__insertionAdapterOfNoteGroupEntity = new EntityInsertionAdapter<NoteGroupEntity>(__db) {
      @Override
      public String createQuery() {
        // Six placeholders, filled by bind() below in the same order: id, name, display_order,
        // visible, color, operation.
        return "INSERT OR REPLACE INTO `note_group` (`id`,`name`,`display_order`,`visible`,`color`,`operation`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteGroupEntity value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        // The entity's order field is written to the display_order column; the reads below map
        // display_order back into order.
        stmt.bindLong(3, value.order);
        final int _tmp;
        // visible is stored as 1 or 0 in the same way as a note's finish flag.
        _tmp = value.visible ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.color);
        stmt.bindLong(6, value.operation);
      }
    };
    this.__updateAdapterOfNoteEntity = new EntityDeletionOrUpdateAdapter<NoteEntity>(__db) {
      @Override
      public String createQuery() {
        // Sixteen placeholders: the fifteen SET values in insert order, then the WHERE id; bind()
        // puts the entity's id in both first and last, so the row keeps its key.
        return "UPDATE OR ABORT `note` SET `id` = ?,`name` = ?,`content` = ?,`finish` = ?,`sid` = ?,`update_time` = ?,`create_time` = ?,`group_id` = ?,`operation` = ?,`source_module` = ?,`source_conversation` = ?,`source_matter` = ?,`source_employeeId` = ?,`source_tenantName` = ?,`extend` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteEntity value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        final int _tmp;
        _tmp = value.finish ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.sid);
        stmt.bindLong(6, value.updateTime);
        stmt.bindLong(7, value.createTime);
        stmt.bindLong(8, value.groupId);
        stmt.bindLong(9, value.operation);
        if (value.sourceModule == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sourceModule);
        }
        if (value.sourceConversation == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.sourceConversation);
        }
        if (value.sourceMatter == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.sourceMatter);
        }
        if (value.sourceEmployeeId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.sourceEmployeeId);
        }
        if (value.sourceTenantName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.sourceTenantName);
        }
        if (value.extend == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.extend);
        }
        // Binds the id a second time for the WHERE clause; a note whose id matches no row updates
        // nothing and raises no error.
        stmt.bindLong(16, value.id);
      }
    };
    this.__updateAdapterOfNoteGroupEntity = new EntityDeletionOrUpdateAdapter<NoteGroupEntity>(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders: six SET values, then the WHERE id at position 7, which bind() fills
        // with the same id as position 1.
        return "UPDATE OR REPLACE `note_group` SET `id` = ?,`name` = ?,`display_order` = ?,`visible` = ?,`color` = ?,`operation` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteGroupEntity value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.order);
        final int _tmp;
        _tmp = value.visible ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.color);
        stmt.bindLong(6, value.operation);
        // WHERE id takes the entity's own id, so a group is matched by the id it already carries.
        stmt.bindLong(7, value.id);
      }
    };
    this.__preparedStmtOfDeleteNoteByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes only the notes whose group_id matches; the group row and any attachment rows
        // stay in place, and SQLite matches the upper-case table and column names without regard
        // to case.
        final String _query = "DELETE FROM NOTE WHERE GROUP_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new group id for SET and the second is the old id for
        // WHERE, so callers must bind new before old.
        final String _query = "UPDATE NOTE SET group_id = ? WHERE group_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfTruncateNoteGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every group row but leaves notes and their group_id values untouched, so the
        // joined reads then return those notes with null group columns.
        final String _query = "DELETE FROM NOTE_GROUP";
        return _query;
      }
    };
  }

  /**
   * Inserts all given notes in one transaction: if any insert throws, setTransactionSuccessful is
   * skipped and none of the batch is kept. An empty varargs call writes nothing.
   */
  @Override
  public void insertNote(final NoteEntity... noteEntity) {
    // Room's guard that throws when this blocking method is called inside a suspending
    // transaction, which it could not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNoteEntity.insert(noteEntity);
      // Reached only when every insert returned normally; without this call endTransaction rolls
      // the whole batch back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same pattern as insertNote, for a list of groups; conflicting groups are replaced rather than
   * rejected.
   */
  @Override
  public void insertNoteGroup(final List<NoteGroupEntity> noteGroup) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNoteGroupEntity.insert(noteGroup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs one UPDATE per note inside a single transaction; notes whose id has no row are skipped
   * quietly, and a conflict throws and rolls back every update in the call.
   */
  @Override
  public void updateNote(final NoteEntity... noteEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and executes the shared update statement once for each element.
      __updateAdapterOfNoteEntity.handleMultiple(noteEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of the group update; it uses the same adapter and transaction pattern as the varargs
   * overload below.
   */
  @Override
  public void updateNoteGroup(final List<NoteGroupEntity> noteGroup) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNoteGroupEntity.handleMultiple(noteGroup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Varargs form of the group update, so callers can pass a few groups without building a list.
   */
  @Override
  public void updateNoteGroup(final NoteGroupEntity... noteGroup) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNoteGroupEntity.handleMultiple(noteGroup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every note in the given group in one statement; a group id that matches no note
   * deletes nothing and raises no error.
   */
  @Override
  public void deleteNoteByGroupId(final long groupId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction opens, and whatever happens the finally
    // block returns it through release.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNoteByGroupId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, groupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the next caller that acquires this statement finds
      // it free again.
      __preparedStmtOfDeleteNoteByGroupId.release(_stmt);
    }
  }

  /**
   * Moves every note whose group_id is oldGroupId into newGroupId; for example updateGroupId(3, 7)
   * sets group_id to 7 on all notes that had 3. Equal ids leave every row unchanged.
   */
  @Override
  public void updateGroupId(final long oldGroupId, final long newGroupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupId.acquire();
    int _argIndex = 1;
    // newGroupId takes placeholder 1, the SET value, and oldGroupId takes placeholder 2, the WHERE
    // value, matching the SQL built in the constructor.
    _stmt.bindLong(_argIndex, newGroupId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, oldGroupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGroupId.release(_stmt);
    }
  }

  /**
   * Deletes all groups in one transaction; notes keep group_id values that now point at no group.
   */
  @Override
  public void truncateNoteGroup() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfTruncateNoteGroup.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfTruncateNoteGroup.release(_stmt);
    }
  }

  /**
   * Emits every note whose operation is not 5, each with its group's name, order, visibility and
   * color from a left join, plus its attachments; the LiveData runs the query again whenever the
   * attachment, note or note_group table changes.
   */
  @Override
  public LiveData<List<NoteWithAllData>> loadAllNote() {
    // The left join keeps a note even when its group_id matches no group, and then the four group
    // columns come back NULL.
    final String _sql = "SELECT n.*, g.name as groupName, g.display_order as groupOrder, g.visible as groupVisible, g.color as groupColor FROM note n left join note_group g on n.group_id = g.id WHERE n.operation <> 5";
    // Acquired from Room's query pool with no arguments; it is returned to the pool only by the
    // finalize method below, because every re-run of the callable reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list includes attachment, so adding or removing an attachment also refreshes this
    // LiveData; true asks Room to run the callable in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"attachment","note","note_group"}, true, new Callable<List<NoteWithAllData>>() {
      @Override
      public List<NoteWithAllData> call() throws Exception {
        // The note query and the attachment query run in one transaction, so the attachments match
        // the same snapshot of notes.
        __db.beginTransaction();
        try {
          // The third argument is true here, unlike in the single-table reads; this cursor is
          // walked twice below.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Looks up each column by name and throws if one is missing, so renaming a column in
            // the entity without updating this code fails at query time.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "groupOrder");
            final int _cursorIndexOfGroupVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "groupVisible");
            final int _cursorIndexOfGroupColor = CursorUtil.getColumnIndexOrThrow(_cursor, "groupColor");
            // Maps each note id to an initially empty attachment list; the private loader fills
            // these lists in place.
            final LongSparseArray<ArrayList<AttachmentEntity>> _collectionAttachmentEntityList = new LongSparseArray<ArrayList<AttachmentEntity>>();
            while (_cursor.moveToNext()) {
              // Rows whose id is NULL get no entry, and a repeated id reuses its first list
              // instead of creating a new one.
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection = _collectionAttachmentEntityList.get(_tmpKey);
                if (_tmpAttachmentEntityListCollection == null) {
                  _tmpAttachmentEntityListCollection = new ArrayList<AttachmentEntity>();
                  _collectionAttachmentEntityList.put(_tmpKey, _tmpAttachmentEntityListCollection);
                }
              }
            }
            // Rewinds to before the first row so the second pass starts again at row 0 with
            // moveToNext.
            _cursor.moveToPosition(-1);
            // Fills each list in the map with the attachment rows whose ref_id equals that key.
            __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_collectionAttachmentEntityList);
            // Sized to the row count, so the result list never has to grow.
            final List<NoteWithAllData> _result = new ArrayList<NoteWithAllData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final NoteWithAllData _item;
              final NoteEntity _tmpNoteEntity;
              // noteEntity is null only when all fifteen note columns are NULL; otherwise it is
              // built, and a NULL numeric column reads as 0 and a NULL text column as null.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfFinish) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfGroupId) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfSourceModule) && _cursor.isNull(_cursorIndexOfSourceConversation) && _cursor.isNull(_cursorIndexOfSourceMatter) && _cursor.isNull(_cursorIndexOfSourceEmployeeId) && _cursor.isNull(_cursorIndexOfSourceTenantName) && _cursor.isNull(_cursorIndexOfExtend))) {
                _tmpNoteEntity = new NoteEntity();
                _tmpNoteEntity.id = _cursor.getLong(_cursorIndexOfId);
                _tmpNoteEntity.name = _cursor.getString(_cursorIndexOfName);
                _tmpNoteEntity.content = _cursor.getString(_cursorIndexOfContent);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFinish);
                _tmpNoteEntity.finish = _tmp != 0;
                _tmpNoteEntity.sid = _cursor.getLong(_cursorIndexOfSid);
                _tmpNoteEntity.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _tmpNoteEntity.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpNoteEntity.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                _tmpNoteEntity.operation = _cursor.getLong(_cursorIndexOfOperation);
                _tmpNoteEntity.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
                _tmpNoteEntity.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
                _tmpNoteEntity.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
                _tmpNoteEntity.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
                _tmpNoteEntity.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
                _tmpNoteEntity.extend = _cursor.getString(_cursorIndexOfExtend);
              }  else  {
                _tmpNoteEntity = null;
              }
              ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection_1 = null;
              // Takes the list filled earlier for this note's id; the list stays null only when
              // the id column is NULL.
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpAttachmentEntityListCollection_1 = _collectionAttachmentEntityList.get(_tmpKey_1);
              }
              // Makes sure every item gets a non-null attachment list, which is empty for a note
              // without attachments.
              if (_tmpAttachmentEntityListCollection_1 == null) {
                _tmpAttachmentEntityListCollection_1 = new ArrayList<AttachmentEntity>();
              }
              _item = new NoteWithAllData();
              // For a note without a matching group, the cursor gives null for groupName and 0 for
              // groupOrder and groupColor, so groupVisible comes out false.
              _item.groupName = _cursor.getString(_cursorIndexOfGroupName);
              _item.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
              final boolean _tmpGroupVisible;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfGroupVisible);
              _tmpGroupVisible = _tmp_1 != 0;
              _item.groupVisible = _tmpGroupVisible;
              _item.groupColor = _cursor.getInt(_cursorIndexOfGroupColor);
              _item.noteEntity = _tmpNoteEntity;
              _item.attachmentEntityList = _tmpAttachmentEntityListCollection_1;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            // The list may be empty when no note passes the filter, but it is never null.
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Gives the pooled query back to Room when the callable is garbage collected, since every
      // re-run needs the bound statement until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits all notes whose id is not in exceptNoteId, without groups or attachments, and emits
   * again whenever the NOTE table changes.
   */
  @Override
  public Observable<List<NoteEntity>> loadAllNoteEntity(final List<Long> exceptNoteId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM NOTE WHERE ID NOT IN (");
    // For example, [4, 9] yields "SELECT * FROM NOTE WHERE ID NOT IN (?,?)" with 4 bound at 1 and
    // 9 at 2; an empty list yields "NOT IN ()", which SQLite treats as an empty set, so every note
    // is returned.
    final int _inputSize = exceptNoteId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The ids are bound once here, when the method is called, so changing the list afterwards does
    // not affect later emissions.
    for (Long _item : exceptNoteId) {
      // A null element binds NULL, and a NULL in a NOT IN list makes the test NULL for every id,
      // so the query then returns no notes.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Observes only NOTE, since this query reads no other table.
    return RxRoom.createObservable(__db, true, new String[]{"NOTE"}, new Callable<List<NoteEntity>>() {
      @Override
      public List<NoteEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          // Reads straight into NoteEntity objects; unlike the joined reads there is no null check
          // per row, so every row becomes an entity.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            // The result has one entity per row and is empty, not null, when no note matches.
            final List<NoteEntity> _result = new ArrayList<NoteEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final NoteEntity _item_1;
              _item_1 = new NoteEntity();
              _item_1.id = _cursor.getLong(_cursorIndexOfId);
              _item_1.name = _cursor.getString(_cursorIndexOfName);
              _item_1.content = _cursor.getString(_cursorIndexOfContent);
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfFinish);
              _item_1.finish = _tmp != 0;
              _item_1.sid = _cursor.getLong(_cursorIndexOfSid);
              _item_1.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
              _item_1.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
              _item_1.groupId = _cursor.getLong(_cursorIndexOfGroupId);
              _item_1.operation = _cursor.getLong(_cursorIndexOfOperation);
              _item_1.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
              _item_1.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
              _item_1.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
              _item_1.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
              _item_1.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
              _item_1.extend = _cursor.getString(_cursorIndexOfExtend);
              _result.add(_item_1);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits joined notes whose operation is not 0, so notes with operation 5, which loadAllNote
   * leaves out, are included here; the observable re-runs when attachment, note or note_group
   * changes.
   */
  @Override
  public Observable<List<NoteWithAllData>> loadUnsyncedNotes() {
    // Same join and columns as loadAllNote; only the WHERE filter on operation differs.
    final String _sql = "SELECT n.*, g.name as groupName, g.display_order as groupOrder, g.visible as groupVisible, g.color as groupColor FROM note n left join note_group g on n.group_id = g.id WHERE n.operation <> 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(__db, true, new String[]{"attachment","note","note_group"}, new Callable<List<NoteWithAllData>>() {
      @Override
      public List<NoteWithAllData> call() throws Exception {
        __db.beginTransaction();
        try {
          // A single transaction keeps this query and the later attachment query on one consistent
          // snapshot.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "groupOrder");
            final int _cursorIndexOfGroupVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "groupVisible");
            final int _cursorIndexOfGroupColor = CursorUtil.getColumnIndexOrThrow(_cursor, "groupColor");
            // Same two-pass scheme as loadAllNote: collect the ids, fill the attachments, then
            // build the items.
            final LongSparseArray<ArrayList<AttachmentEntity>> _collectionAttachmentEntityList = new LongSparseArray<ArrayList<AttachmentEntity>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection = _collectionAttachmentEntityList.get(_tmpKey);
                if (_tmpAttachmentEntityListCollection == null) {
                  _tmpAttachmentEntityListCollection = new ArrayList<AttachmentEntity>();
                  _collectionAttachmentEntityList.put(_tmpKey, _tmpAttachmentEntityListCollection);
                }
              }
            }
            // Rewinding to -1 is needed because the first pass left the cursor after the last row.
            _cursor.moveToPosition(-1);
            __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_collectionAttachmentEntityList);
            final List<NoteWithAllData> _result = new ArrayList<NoteWithAllData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final NoteWithAllData _item;
              final NoteEntity _tmpNoteEntity;
              // All fifteen note columns must be NULL for noteEntity to be null; a row with any
              // non-null note column gets an entity.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfFinish) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfGroupId) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfSourceModule) && _cursor.isNull(_cursorIndexOfSourceConversation) && _cursor.isNull(_cursorIndexOfSourceMatter) && _cursor.isNull(_cursorIndexOfSourceEmployeeId) && _cursor.isNull(_cursorIndexOfSourceTenantName) && _cursor.isNull(_cursorIndexOfExtend))) {
                _tmpNoteEntity = new NoteEntity();
                _tmpNoteEntity.id = _cursor.getLong(_cursorIndexOfId);
                _tmpNoteEntity.name = _cursor.getString(_cursorIndexOfName);
                _tmpNoteEntity.content = _cursor.getString(_cursorIndexOfContent);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFinish);
                _tmpNoteEntity.finish = _tmp != 0;
                _tmpNoteEntity.sid = _cursor.getLong(_cursorIndexOfSid);
                _tmpNoteEntity.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _tmpNoteEntity.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpNoteEntity.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                _tmpNoteEntity.operation = _cursor.getLong(_cursorIndexOfOperation);
                _tmpNoteEntity.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
                _tmpNoteEntity.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
                _tmpNoteEntity.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
                _tmpNoteEntity.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
                _tmpNoteEntity.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
                _tmpNoteEntity.extend = _cursor.getString(_cursorIndexOfExtend);
              }  else  {
                _tmpNoteEntity = null;
              }
              // An id with no attachments still has its empty list from the first pass, so the
              // fallback below only covers a NULL id.
              ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpAttachmentEntityListCollection_1 = _collectionAttachmentEntityList.get(_tmpKey_1);
              }
              if (_tmpAttachmentEntityListCollection_1 == null) {
                _tmpAttachmentEntityListCollection_1 = new ArrayList<AttachmentEntity>();
              }
              _item = new NoteWithAllData();
              _item.groupName = _cursor.getString(_cursorIndexOfGroupName);
              _item.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
              final boolean _tmpGroupVisible;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfGroupVisible);
              _tmpGroupVisible = _tmp_1 != 0;
              _item.groupVisible = _tmpGroupVisible;
              _item.groupColor = _cursor.getInt(_cursorIndexOfGroupColor);
              _item.noteEntity = _tmpNoteEntity;
              _item.attachmentEntityList = _tmpAttachmentEntityListCollection_1;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            // Returns the list even when it is empty, which means every note has operation 0.
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the joined note with the given id, its group columns and its attachments, and emits
   * again when attachment, note or note_group changes.
   */
  @Override
  public Observable<NoteWithAllData> loadNoteById(final long noteId) {
    final String _sql = "SELECT n.*, g.name as groupName, g.display_order as groupOrder, g.visible as groupVisible, g.color as groupColor FROM note n left join note_group g on n.group_id = g.id WHERE n.id = ?";
    // One placeholder, bound to noteId right away and reused by every re-run of the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, noteId);
    return RxRoom.createObservable(__db, true, new String[]{"attachment","note","note_group"}, new Callable<NoteWithAllData>() {
      @Override
      public NoteWithAllData call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "groupOrder");
            final int _cursorIndexOfGroupVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "groupVisible");
            final int _cursorIndexOfGroupColor = CursorUtil.getColumnIndexOrThrow(_cursor, "groupColor");
            final LongSparseArray<ArrayList<AttachmentEntity>> _collectionAttachmentEntityList = new LongSparseArray<ArrayList<AttachmentEntity>>();
            // Even though at most the first row is used, the first pass still visits every row to
            // collect ids for the attachment query.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection = _collectionAttachmentEntityList.get(_tmpKey);
                if (_tmpAttachmentEntityListCollection == null) {
                  _tmpAttachmentEntityListCollection = new ArrayList<AttachmentEntity>();
                  _collectionAttachmentEntityList.put(_tmpKey, _tmpAttachmentEntityListCollection);
                }
              }
            }
            _cursor.moveToPosition(-1);
            // Loads attachments for all collected ids before the result is built from the first
            // row.
            __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_collectionAttachmentEntityList);
            final NoteWithAllData _result;
            // Only the first row is read; when no note has this id the result stays null.
            if(_cursor.moveToFirst()) {
              final NoteEntity _tmpNoteEntity;
              // Same rule as in the list reads: the entity is null only if every note column in
              // the row is NULL.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfFinish) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfGroupId) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfSourceModule) && _cursor.isNull(_cursorIndexOfSourceConversation) && _cursor.isNull(_cursorIndexOfSourceMatter) && _cursor.isNull(_cursorIndexOfSourceEmployeeId) && _cursor.isNull(_cursorIndexOfSourceTenantName) && _cursor.isNull(_cursorIndexOfExtend))) {
                _tmpNoteEntity = new NoteEntity();
                _tmpNoteEntity.id = _cursor.getLong(_cursorIndexOfId);
                _tmpNoteEntity.name = _cursor.getString(_cursorIndexOfName);
                _tmpNoteEntity.content = _cursor.getString(_cursorIndexOfContent);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFinish);
                _tmpNoteEntity.finish = _tmp != 0;
                _tmpNoteEntity.sid = _cursor.getLong(_cursorIndexOfSid);
                _tmpNoteEntity.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _tmpNoteEntity.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpNoteEntity.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                _tmpNoteEntity.operation = _cursor.getLong(_cursorIndexOfOperation);
                _tmpNoteEntity.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
                _tmpNoteEntity.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
                _tmpNoteEntity.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
                _tmpNoteEntity.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
                _tmpNoteEntity.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
                _tmpNoteEntity.extend = _cursor.getString(_cursorIndexOfExtend);
              }  else  {
                _tmpNoteEntity = null;
              }
              ArrayList<AttachmentEntity> _tmpAttachmentEntityListCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpAttachmentEntityListCollection_1 = _collectionAttachmentEntityList.get(_tmpKey_1);
              }
              if (_tmpAttachmentEntityListCollection_1 == null) {
                _tmpAttachmentEntityListCollection_1 = new ArrayList<AttachmentEntity>();
              }
              // Group columns fall back to null, 0, false and 0 when the note's group_id matches
              // no group.
              _result = new NoteWithAllData();
              _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
              _result.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
              final boolean _tmpGroupVisible;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfGroupVisible);
              _tmpGroupVisible = _tmp_1 != 0;
              _result.groupVisible = _tmpGroupVisible;
              _result.groupColor = _cursor.getInt(_cursorIndexOfGroupColor);
              _result.noteEntity = _tmpNoteEntity;
              _result.attachmentEntityList = _tmpAttachmentEntityListCollection_1;
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the group with the given id, or null when there is none, and emits again when NOTE_GROUP
   * changes.
   */
  @Override
  public Observable<NoteGroupEntity> loadNoteGroupById(final long noteGroupId) {
    final String _sql = "SELECT * FROM NOTE_GROUP WHERE ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, noteGroupId);
    // false means Room runs this callable without wrapping it in a transaction; only one table is
    // read, so no second query has to agree with it.
    return RxRoom.createObservable(__db, false, new String[]{"NOTE_GROUP"}, new Callable<NoteGroupEntity>() {
      @Override
      public NoteGroupEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "display_order");
          final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
          final NoteGroupEntity _result;
          // Reads only the first row; with no matching row the method returns null.
          if(_cursor.moveToFirst()) {
            _result = new NoteGroupEntity();
            _result.id = _cursor.getLong(_cursorIndexOfId);
            _result.name = _cursor.getString(_cursorIndexOfName);
            _result.order = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpVisible;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVisible);
            _tmpVisible = _tmp != 0;
            _result.visible = _tmpVisible;
            _result.color = _cursor.getInt(_cursorIndexOfColor);
            // operation is read as a long, and the visibility flag is rebuilt from its 1 or 0 form
            // just above.
            _result.operation = _cursor.getLong(_cursorIndexOfOperation);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData of every group whose operation is not 5; it runs the query again whenever NOTE_GROUP
   * changes.
   */
  @Override
  public LiveData<List<NoteGroupEntity>> loadNoteGroup() {
    // Groups are excluded only by their own operation value; nothing here checks whether they
    // still hold notes.
    final String _sql = "SELECT * FROM NOTE_GROUP WHERE operation <> 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"NOTE_GROUP"}, true, new Callable<List<NoteGroupEntity>>() {
      @Override
      public List<NoteGroupEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "display_order");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            // The list is sized to the row count and is empty, not null, when every group is
            // filtered out.
            final List<NoteGroupEntity> _result = new ArrayList<NoteGroupEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final NoteGroupEntity _item;
              _item = new NoteGroupEntity();
              _item.id = _cursor.getLong(_cursorIndexOfId);
              _item.name = _cursor.getString(_cursorIndexOfName);
              _item.order = _cursor.getInt(_cursorIndexOfOrder);
              final boolean _tmpVisible;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfVisible);
              _tmpVisible = _tmp != 0;
              _item.visible = _tmpVisible;
              _item.color = _cursor.getInt(_cursorIndexOfColor);
              _item.operation = _cursor.getLong(_cursorIndexOfOperation);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the groups whose operation is not 0, re-run on every NOTE_GROUP change.
   */
  @Override
  public Observable<List<NoteGroupEntity>> loadUnsyncedNoteGroup() {
    // This filter includes groups with operation 5, which loadNoteGroup leaves out.
    final String _sql = "SELECT * FROM NOTE_GROUP WHERE operation <> 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(__db, true, new String[]{"NOTE_GROUP"}, new Callable<List<NoteGroupEntity>>() {
      @Override
      public List<NoteGroupEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "display_order");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final List<NoteGroupEntity> _result = new ArrayList<NoteGroupEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final NoteGroupEntity _item;
              _item = new NoteGroupEntity();
              _item.id = _cursor.getLong(_cursorIndexOfId);
              _item.name = _cursor.getString(_cursorIndexOfName);
              _item.order = _cursor.getInt(_cursorIndexOfOrder);
              final boolean _tmpVisible;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfVisible);
              _tmpVisible = _tmp != 0;
              _item.visible = _tmpVisible;
              _item.color = _cursor.getInt(_cursorIndexOfColor);
              _item.operation = _cursor.getLong(_cursorIndexOfOperation);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData of every group with no operation filter, so it returns the rows that loadNoteGroup
   * and loadUnsyncedNoteGroup each drop.
   */
  @Override
  public LiveData<List<NoteGroupEntity>> loadAllNoteGroup() {
    // No WHERE clause, so the list matches the whole table.
    final String _sql = "SELECT * FROM NOTE_GROUP";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"NOTE_GROUP"}, true, new Callable<List<NoteGroupEntity>>() {
      @Override
      public List<NoteGroupEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "display_order");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final List<NoteGroupEntity> _result = new ArrayList<NoteGroupEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final NoteGroupEntity _item;
              _item = new NoteGroupEntity();
              _item.id = _cursor.getLong(_cursorIndexOfId);
              _item.name = _cursor.getString(_cursorIndexOfName);
              _item.order = _cursor.getInt(_cursorIndexOfOrder);
              final boolean _tmpVisible;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfVisible);
              _tmpVisible = _tmp != 0;
              _item.visible = _tmpVisible;
              _item.color = _cursor.getInt(_cursorIndexOfColor);
              _item.operation = _cursor.getLong(_cursorIndexOfOperation);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Deletes every note whose id is not in exceptNoteId, but only when the returned Completable is
   * subscribed; each subscription builds and runs the statement again.
   */
  @Override
  public Completable deleteAllNoteEntity(final List<Long> exceptNoteId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The SQL is built inside the callable, so the list is read at subscribe time, not when
        // this method is called.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM NOTE WHERE ID NOT IN (");
        final int _inputSize = exceptNoteId.size();
        // An empty list gives "NOT IN ()", which matches every row, so all notes are deleted; a
        // null element binds NULL and makes NOT IN match no row, so nothing is deleted.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled on each run rather than shared, because the number of placeholders depends on
        // the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : exceptNoteId) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          // A Callable<Void> must return something, and Completable ignores the value.
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deletes the notes with the given ids in one transaction; ids with no row are skipped, and an
   * empty call builds "IN ()", which deletes nothing.
   */
  @Override
  public void deleteNote(final long... noteId) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM NOTE WHERE ID IN (");
    final int _inputSize = noteId.length;
    // For example, deleteNote(2, 5, 8) builds "DELETE FROM NOTE WHERE ID IN (?,?,?)" and binds 2,
    // 5 and 8 at positions 1 to 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Primitive longs cannot be null, so no NULL branch is needed, unlike in the List variants.
    for (long _item : noteId) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of deleteNote; it runs at once in a transaction rather than through a Completable.
   */
  @Override
  public void deleteNotes(final List<Long> noteId) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM NOTE WHERE ID IN (");
    final int _inputSize = noteId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : noteId) {
      // A null element binds NULL, and NULL never equals an id under IN, so it deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the groups with the given ids; the notes in those groups stay and keep their group_id.
   */
  @Override
  public void deleteNoteGroup(final long... groupId) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM NOTE_GROUP WHERE ID IN (");
    final int _inputSize = groupId.length;
    // Placeholder count equals the number of ids, so an empty call builds "IN ()" and deletes no
    // group.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (long _item : groupId) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deferred form of the group delete: nothing runs until the Completable is subscribed, and each
   * subscription deletes again.
   */
  @Override
  public Completable deleteNoteGroups(final List<Long> groupId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM NOTE_GROUP WHERE ID IN (");
        final int _inputSize = groupId.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled inside the callable, so the size of the list at subscribe time decides the
        // placeholders.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : groupId) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          // Returned only after the transaction is marked successful; an exception skips this and
          // ends the transaction with a rollback.
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Fills each list in _map, keyed by note id, with the attachment rows whose ref_id equals that
   * key; it adds to the lists in place and returns nothing.
   */
  private void __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(
      final LongSparseArray<ArrayList<AttachmentEntity>> _map) {
    // With no ids there is nothing to look up, so no query is run.
    if (_map.isEmpty()) {
      return;
    }
    // Splits large maps so no query binds more parameters than Room allows; if the limit is 999,
    // then 2000 keys run as chunks of 999, 999 and 2.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<AttachmentEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<AttachmentEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk maps hold the same list objects as _map, so attachments added while a chunk is
        // processed end up in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<AttachmentEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Handles the last partial chunk; when the size is an exact multiple of the limit, _tmpIndex
      // is 0 here and no extra call is made.
      if(_tmpIndex > 0) {
        __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_tmpInnerMap);
      }
      // The chunks already did all the work, so the query below must not run again on the full
      // map.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the attachment columns by name, and the IN list gets one placeholder per key in the
    // map.
    _stringBuilder.append("SELECT `id`,`ref_id`,`name`,`type`,`size`,`local_path`,`module`,`duration`,`synced` FROM `attachment` WHERE `ref_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the map's index order; the order has no effect on which rows match.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Opens no transaction of its own and runs inside the caller's, so it sees the same snapshot
    // as the note query.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing; without a ref_id column no row can be
      // matched to a note, so the method returns with the lists left empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "ref_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfRefId = CursorUtil.getColumnIndex(_cursor, "ref_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndex(_cursor, "size");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndex(_cursor, "local_path");
      final int _cursorIndexOfModule = CursorUtil.getColumnIndex(_cursor, "module");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndex(_cursor, "synced");
      while(_cursor.moveToNext()) {
        // Rows with a NULL ref_id, and rows whose ref_id has no list in _map, are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<AttachmentEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final AttachmentEntity _item_1;
            _item_1 = new AttachmentEntity();
            // Each field is set only when its column exists in the cursor; otherwise it keeps the
            // default from the constructor.
            if (_cursorIndexOfId != -1) {
              _item_1.id = _cursor.getLong(_cursorIndexOfId);
            }
            if (_cursorIndexOfRefId != -1) {
              _item_1.refId = _cursor.getLong(_cursorIndexOfRefId);
            }
            if (_cursorIndexOfName != -1) {
              _item_1.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursorIndexOfType != -1) {
              _item_1.type = _cursor.getString(_cursorIndexOfType);
            }
            if (_cursorIndexOfSize != -1) {
              _item_1.size = _cursor.getLong(_cursorIndexOfSize);
            }
            if (_cursorIndexOfLocalPath != -1) {
              _item_1.localPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            if (_cursorIndexOfModule != -1) {
              _item_1.module = _cursor.getInt(_cursorIndexOfModule);
            }
            if (_cursorIndexOfDuration != -1) {
              _item_1.duration = _cursor.getString(_cursorIndexOfDuration);
            }
            // synced comes back true for any nonzero stored value and false for 0 or NULL.
            if (_cursorIndexOfSynced != -1) {
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfSynced);
              _item_1.synced = _tmp != 0;
            }
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closes the cursor even when a read throws or the early return above is taken.
      _cursor.close();
    }
  }
}
