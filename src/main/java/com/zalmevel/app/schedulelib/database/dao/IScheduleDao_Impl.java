/*
 * Maps schedules, their reminders and their repeat exclusions between Java entities and SQLite
 * tables through Room, and reads schedules back together with their attachment and
 * repeat-exclusion rows. Writes use prepared insert, update and delete statements. Most are set up
 * once in the constructor. Deletes keyed by a variable-length id list build their SQL on each
 * call. Some writes run at once on the calling thread; others are wrapped in RxJava Completables
 * that do nothing until subscribed. Reads that return ScheduleWithAllData make two passes over one
 * cursor: the first collects schedule ids, two helper methods fill per-id lists with one IN query
 * per chunk of ids, and the second builds the results. Each public method opens and ends its own
 * transaction on the shared RoomDatabase, and the reactive reads are re-run by Room whenever a
 * table they name changes.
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
import com.zalmevel.app.schedulelib.database.entity.RemindEntity;
import com.zalmevel.app.schedulelib.database.entity.RepeatExclusionEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleWithAllData;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The schedule table's 39 columns are listed in the insert and update SQL and bound by position,
 * and each schedule reader looks them up by name. Adding or renaming a column therefore means
 * editing the SQL text, the bind index sequence and every getColumnIndexOrThrow block. Otherwise a
 * reader throws on the missing name, or values land in the wrong column.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IScheduleDao_Impl implements IScheduleDao {
  // Database handle shared by every adapter and statement below. Each beginTransaction in this
  // class is paired with endTransaction on it in a finally block, so an exception rolls the work
  // back instead of leaving a transaction open.
  private final RoomDatabase __db;

  // Writes whole ScheduleEntity rows with INSERT OR REPLACE. It is used only by insertSchedules,
  // and the compiled statement is reused across calls rather than compiled per insert.
  private final EntityInsertionAdapter<ScheduleEntity> __insertionAdapterOfScheduleEntity;

  // Writes RemindEntity rows; used only by insertScheduleRemind.
  private final EntityInsertionAdapter<RemindEntity> __insertionAdapterOfRemindEntity;

  // Writes RepeatExclusionEntity rows and lets the database choose the id when the entity's id is
  // 0; used only by insertRepeatExclusionEntity.
  private final EntityInsertionAdapter<RepeatExclusionEntity> __insertionAdapterOfRepeatExclusionEntity;

  // Rewrites every column of the schedule row whose id matches the entity's id; used only by
  // updateSchedule. An entity with no matching row changes nothing and raises no error.
  private final EntityDeletionOrUpdateAdapter<ScheduleEntity> __updateAdapterOfScheduleEntity;

  // Reusable statement that empties the reminder table. It is acquired and released around each
  // run of deleteAllScheduleRemind.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllScheduleRemind;

  // Reusable statement that empties the repeat-exclusion table. It is acquired and released around
  // each run of deleteAllScheduleRepeatExclusion.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllScheduleRepeatExclusion;

  // Only supplies SQL text and bind logic to each adapter; nothing is executed against the
  // database here. Each statement is compiled when it is first acquired, so construction is cheap
  // and does no I/O.
  public IScheduleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScheduleEntity = new EntityInsertionAdapter<ScheduleEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a schedule whose key already exists overwrites the stored row rather
        // than failing, so insertSchedules also serves as an upsert. The 39 placeholders are
        // filled by bind in exactly the order of the column list.
        return "INSERT OR REPLACE INTO `schedule` (`id`,`name`,`content`,`start_time`,`end_time`,`create_time`,`update_time`,`is_finish`,`is_system_schedule`,`remind`,`repeat`,`urgency_level`,`is_all_day`,`delete`,`is_specific_time`,`is_every_time`,`end_repeat`,`repeat_start_time`,`repeat_end_time`,`year`,`month`,`day`,`week`,`time`,`hour`,`minute`,`second`,`repeat_count`,`repeat_type`,`repeat_text`,`address_objects`,`remind_object`,`operation`,`source_module`,`source_conversation`,`source_matter`,`source_employeeId`,`source_tenantName`,`extend`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduleEntity value) {
        // The id is written exactly as the caller set it; unlike the repeat-exclusion insert, this
        // statement has no nullif that turns 0 into a database-chosen key.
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
        stmt.bindLong(4, value.startTime);
        stmt.bindLong(5, value.endTime);
        stmt.bindLong(6, value.createTime);
        stmt.bindLong(7, value.updateTime);
        final int _tmp;
        // true is stored as 1 and false as 0. The readers turn any nonzero value back into true,
        // so a stored 2 would also read as true.
        _tmp = value.isFinish ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSystemSchedule ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.remind == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.remind);
        }
        if (value.repeat == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.repeat);
        }
        if (value.urgencyLevel == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.urgencyLevel);
        }
        final int _tmp_2;
        _tmp_2 = value.isAllDay ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.delete ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isSpecificTime ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isEveryTime ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.endRepeat ? 1 : 0;
        stmt.bindLong(17, _tmp_6);
        // repeat_start_time and repeat_end_time are written as plain longs, like start_time and
        // end_time. A field that was never set is stored as 0, not NULL.
        stmt.bindLong(18, value.repeatStartTime);
        stmt.bindLong(19, value.repeatEndTime);
        if (value.year == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.year);
        }
        if (value.month == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.month);
        }
        if (value.day == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.day);
        }
        if (value.week == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.week);
        }
        if (value.time == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.time);
        }
        // hour, minute and second are int fields widened to long for binding. The readers narrow
        // them back with getInt.
        stmt.bindLong(25, value.hour);
        stmt.bindLong(26, value.minute);
        stmt.bindLong(27, value.second);
        // The entity field count is written to the repeat_count column, and every reader maps
        // repeat_count back into count. A search for a column named count finds nothing.
        stmt.bindLong(28, value.count);
        if (value.repeatType == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.repeatType);
        }
        if (value.repeatText == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.repeatText);
        }
        if (value.addressObjects == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.addressObjects);
        }
        if (value.remindObject == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.remindObject);
        }
        // operation is the column the list queries filter on. loadAllScheduleList leaves out rows
        // whose value is 5, and loadUnsyncedSchedules returns only rows whose value is not 0.
        stmt.bindLong(33, value.operation);
        if (value.sourceModule == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.sourceModule);
        }
        if (value.sourceConversation == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.sourceConversation);
        }
        if (value.sourceMatter == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.sourceMatter);
        }
        if (value.sourceEmployeeId == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.sourceEmployeeId);
        }
        if (value.sourceTenantName == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.sourceTenantName);
        }
        // extend is the last of the 39 positions. A column appended to the SQL needs index 40
        // here, and in the update statement the WHERE id parameter then moves to 41.
        if (value.extend == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.extend);
        }
      }
    };
    this.__insertionAdapterOfRemindEntity = new EntityInsertionAdapter<RemindEntity>(__db) {
      @Override
      public String createQuery() {
        // All five remind columns, schedule_id included, come from the entity; no key is generated
        // here. OR REPLACE settles any unique or primary-key conflict by overwriting the
        // conflicting row.
        return "INSERT OR REPLACE INTO `schedule_remind` (`schedule_id`,`title`,`content`,`time`,`ahead_second`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemindEntity value) {
        // schedule_id links the reminder to a schedule row. It is bound as given and is what
        // loadScheduleRemindById and deleteScheduleRemind match on.
        stmt.bindLong(1, value.scheduleId);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        // time is bound as a long and ahead_second from the int field. The two reminder readers
        // read them back with getLong and getInt.
        stmt.bindLong(4, value.time);
        stmt.bindLong(5, value.aheadSecond);
      }
    };
    this.__insertionAdapterOfRepeatExclusionEntity = new EntityInsertionAdapter<RepeatExclusionEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a new entity with id 0 gets its key
        // from the database. A nonzero id is written as given and, with OR REPLACE, overwrites any
        // row already holding it. Example: a list with ids 0 and 7 adds one row under a
        // database-chosen id and writes row 7.
        return "INSERT OR REPLACE INTO `repeat_exclusion` (`id`,`schedule_id`,`unit`,`value`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepeatExclusionEntity value) {
        // Position 1 takes the raw id, which the nullif above inspects. value may be null and is
        // then stored as SQL NULL.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.scheduleId);
        stmt.bindLong(3, value.unit);
        if (value.value == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.value);
        }
      }
    };
    this.__updateAdapterOfScheduleEntity = new EntityDeletionOrUpdateAdapter<ScheduleEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an exception and undo
        // that statement's changes. updateSchedule's transaction then ends without being marked
        // successful, so entities updated earlier in the same call are rolled back too.
        return "UPDATE OR ABORT `schedule` SET `id` = ?,`name` = ?,`content` = ?,`start_time` = ?,`end_time` = ?,`create_time` = ?,`update_time` = ?,`is_finish` = ?,`is_system_schedule` = ?,`remind` = ?,`repeat` = ?,`urgency_level` = ?,`is_all_day` = ?,`delete` = ?,`is_specific_time` = ?,`is_every_time` = ?,`end_repeat` = ?,`repeat_start_time` = ?,`repeat_end_time` = ?,`year` = ?,`month` = ?,`day` = ?,`week` = ?,`time` = ?,`hour` = ?,`minute` = ?,`second` = ?,`repeat_count` = ?,`repeat_type` = ?,`repeat_text` = ?,`address_objects` = ?,`remind_object` = ?,`operation` = ?,`source_module` = ?,`source_conversation` = ?,`source_matter` = ?,`source_employeeId` = ?,`source_tenantName` = ?,`extend` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduleEntity value) {
        // Position 1 sets id to the entity's own id, and position 40 matches the row by that same
        // id, so an update never moves a row to a different key. Positions 2 to 39 mirror the
        // insert binding one for one.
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
        stmt.bindLong(4, value.startTime);
        stmt.bindLong(5, value.endTime);
        stmt.bindLong(6, value.createTime);
        stmt.bindLong(7, value.updateTime);
        final int _tmp;
        _tmp = value.isFinish ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSystemSchedule ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.remind == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.remind);
        }
        if (value.repeat == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.repeat);
        }
        if (value.urgencyLevel == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.urgencyLevel);
        }
        final int _tmp_2;
        _tmp_2 = value.isAllDay ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.delete ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isSpecificTime ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isEveryTime ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.endRepeat ? 1 : 0;
        stmt.bindLong(17, _tmp_6);
        stmt.bindLong(18, value.repeatStartTime);
        stmt.bindLong(19, value.repeatEndTime);
        if (value.year == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.year);
        }
        if (value.month == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.month);
        }
        if (value.day == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.day);
        }
        if (value.week == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.week);
        }
        if (value.time == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.time);
        }
        stmt.bindLong(25, value.hour);
        stmt.bindLong(26, value.minute);
        stmt.bindLong(27, value.second);
        stmt.bindLong(28, value.count);
        if (value.repeatType == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.repeatType);
        }
        if (value.repeatText == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.repeatText);
        }
        if (value.addressObjects == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.addressObjects);
        }
        if (value.remindObject == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.remindObject);
        }
        stmt.bindLong(33, value.operation);
        if (value.sourceModule == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.sourceModule);
        }
        if (value.sourceConversation == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.sourceConversation);
        }
        if (value.sourceMatter == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.sourceMatter);
        }
        if (value.sourceEmployeeId == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.sourceEmployeeId);
        }
        if (value.sourceTenantName == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.sourceTenantName);
        }
        if (value.extend == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.extend);
        }
        // The WHERE id = ? parameter. An entity whose id has no row updates nothing, and the
        // returned count is zero.
        stmt.bindLong(40, value.id);
      }
    };
    this.__preparedStmtOfDeleteAllScheduleRemind = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every reminder row for all schedules. deleteScheduleRemind is the variant
        // limited to chosen schedule ids.
        final String _query = "DELETE FROM SCHEDULE_REMIND";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllScheduleRepeatExclusion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every repeat-exclusion row for all schedules at once.
        final String _query = "DELETE FROM REPEAT_EXCLUSION";
        return _query;
      }
    };
  }

  // Inserts all the given schedules in one transaction on the calling thread. If any insert
  // throws, setTransactionSuccessful is skipped and endTransaction rolls back the rows already
  // written in this call. An empty array opens and commits an empty transaction.
  @Override
  public void insertSchedules(final ScheduleEntity... entitys) {
    // Room check that fails fast if this blocking call is made from inside a suspending
    // transaction, before any work or locking begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert walks the array in order, binding each entity into the shared statement and
      // executing it; a null array element is skipped by the adapter.
      __insertionAdapterOfScheduleEntity.insert(entitys);
      // Marks the work to be committed. endTransaction in the finally block then commits; reaching
      // endTransaction without this call rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns a deferred write. Nothing is inserted until the Completable is subscribed, each
  // subscription inserts the whole list again, and the work runs on the subscribing thread unless
  // the caller applies a scheduler. The reminders of one list commit together or not at all.
  @Override
  public Completable insertScheduleRemind(final List<RemindEntity> remindEntityList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Unlike the blocking methods, the callable runs no assertNotSuspendingTransaction check
        // before opening its transaction.
        __db.beginTransaction();
        try {
          // An exception here, such as a constraint failure, skips the success mark, rolls the
          // batch back and reaches the subscriber through onError.
          __insertionAdapterOfRemindEntity.insert(remindEntityList);
          __db.setTransactionSuccessful();
          // The Void result only satisfies Callable; Completable discards it and signals
          // completion.
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Deferred like insertScheduleRemind. Entities with id 0 receive database-chosen ids, but insert
  // returns nothing here, so those ids are not written back into the entities; a caller needing
  // them must read the table again.
  @Override
  public Completable insertRepeatExclusionEntity(final List<RepeatExclusionEntity> entityList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is written in one transaction, so a failure partway through leaves none
          // of its rows stored.
          __insertionAdapterOfRepeatExclusionEntity.insert(entityList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Updates each entity on the calling thread, matching by id. handleMultiple's count of changed
  // rows is discarded, so a caller cannot tell from this method whether any id existed.
  @Override
  public void updateSchedule(final ScheduleEntity... entitys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Entities are updated in array order inside one transaction; a failure on any of them rolls
      // back all earlier updates of this call.
      __updateAdapterOfScheduleEntity.handleMultiple(entitys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deferred removal of all reminder rows. The shared statement is acquired inside the callable,
  // so it is taken only when a subscriber runs the work.
  @Override
  public Completable deleteAllScheduleRemind() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // acquire lends the reusable compiled statement. It must be given back with release, which
        // the finally below does after the transaction ends, even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllScheduleRemind.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns how many rows were removed; the count is ignored, and an
          // empty table is not an error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after endTransaction, so the statement stays borrowed until the transaction
          // has fully closed.
          __preparedStmtOfDeleteAllScheduleRemind.release(_stmt);
        }
      }
    });
  }

  // Same deferred pattern as deleteAllScheduleRemind, applied to the repeat_exclusion table.
  @Override
  public Completable deleteAllScheduleRepeatExclusion() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired per subscription and released in the finally below; two overlapping
        // subscriptions each get a usable statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllScheduleRepeatExclusion.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllScheduleRepeatExclusion.release(_stmt);
        }
      }
    });
  }

  // Returns a LiveData list that Room fills off the main thread while the LiveData has active
  // observers, and refreshes whenever the attachment, repeat_exclusion or schedule table changes.
  // Each element pairs a schedule row with its attachments and repeat exclusions. A schedule with
  // neither still gets two empty lists, never null.
  @Override
  public LiveData<List<ScheduleWithAllData>> loadAllScheduleList() {
    // Returns every schedule row except those with operation 5. A row whose operation is NULL is
    // left out as well, because NULL <> 5 is not true in SQL.
    final String _sql = "SELECT s.* FROM schedule s WHERE operation <> 5";
    // Takes a pooled query object with no bind arguments. It is kept as long as the LiveData's
    // callable lives and handed back in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list decides when the query re-runs, so a change to any of the three tables
    // triggers a refresh. A relation read from a table not named here would not trigger one. The
    // true flag makes each run happen inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"attachment","repeat_exclusion","schedule"}, true, new Callable<List<ScheduleWithAllData>>() {
      @Override
      public List<ScheduleWithAllData> call() throws Exception {
        // The schedule rows and both relation queries are read inside one transaction, so the
        // attached lists belong to the same database state as the schedules they are paired with.
        __db.beginTransaction();
        try {
          // The true argument lets DBUtil return a copied cursor. This cursor is walked twice:
          // once to collect ids and once to build the results.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Column positions are resolved once by name, before any row is read. A column missing
            // from the result makes getColumnIndexOrThrow throw and fails this run.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finish");
            final int _cursorIndexOfIsSystemSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "is_system_schedule");
            final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "remind");
            final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
            final int _cursorIndexOfUrgencyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "urgency_level");
            final int _cursorIndexOfIsAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_all_day");
            final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "delete");
            final int _cursorIndexOfIsSpecificTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_specific_time");
            final int _cursorIndexOfIsEveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_every_time");
            final int _cursorIndexOfEndRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_repeat");
            final int _cursorIndexOfRepeatStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_start_time");
            final int _cursorIndexOfRepeatEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_end_time");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "second");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_count");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            final int _cursorIndexOfRepeatText = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_text");
            final int _cursorIndexOfAddressObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "address_objects");
            final int _cursorIndexOfRemindObject = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_object");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            // Map from schedule id to the list that will hold that schedule's attachments. The
            // helper methods fill these same ArrayList objects in place, and the second pass reads
            // them back by id, so no lists are returned or copied.
            final LongSparseArray<ArrayList<AttachmentEntity>> _collectionattachment = new LongSparseArray<ArrayList<AttachmentEntity>>();
            final LongSparseArray<ArrayList<RepeatExclusionEntity>> _collectionrepeatExclusion = new LongSparseArray<ArrayList<RepeatExclusionEntity>>();
            // First pass: each non-null schedule id is registered once in both maps with an empty
            // list. A repeated id reuses the existing list, so two rows with id 3 would share one
            // attachment list and one exclusion list.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AttachmentEntity> _tmpAttachmentEntityList = _collectionattachment.get(_tmpKey);
                if (_tmpAttachmentEntityList == null) {
                  _tmpAttachmentEntityList = new ArrayList<AttachmentEntity>();
                  _collectionattachment.put(_tmpKey, _tmpAttachmentEntityList);
                }
              }
              // A separate check for the exclusion map. A row with a NULL id gets an entry in
              // neither map.
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityList = _collectionrepeatExclusion.get(_tmpKey_1);
                if (_tmpRepeatExclusionEntityList == null) {
                  _tmpRepeatExclusionEntityList = new ArrayList<RepeatExclusionEntity>();
                  _collectionrepeatExclusion.put(_tmpKey_1, _tmpRepeatExclusionEntityList);
                }
              }
            }
            // Rewinds to before the first row so the second while loop starts again at row one.
            // Without it, moveToNext would return false at once and the result would be empty.
            _cursor.moveToPosition(-1);
            // Fills every registered list with the attachment rows whose ref_id equals the
            // schedule id. On an empty cursor both maps are empty, and both helpers return at once
            // without querying.
            __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_collectionattachment);
            // Fills the exclusion lists the same way, matching on schedule_id. It runs after the
            // attachment fetch, still inside this run's transaction.
            __fetchRelationshiprepeatExclusionAscomWeaverAppSchedulelibDatabaseEntityRepeatExclusionEntity(_collectionrepeatExclusion);
            // Sized to the row count. The cursor is still open and unchanged, so getCount matches
            // the rows walked in the first pass.
            final List<ScheduleWithAllData> _result = new ArrayList<ScheduleWithAllData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final ScheduleEntity _tmpScheduleEntity;
              // The entity is left null only when all 39 columns of the row are NULL. Any single
              // non-null column produces an entity, and each field is read with its cursor getter
              // regardless of the others.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfStartTime) && _cursor.isNull(_cursorIndexOfEndTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfIsFinish) && _cursor.isNull(_cursorIndexOfIsSystemSchedule) && _cursor.isNull(_cursorIndexOfRemind) && _cursor.isNull(_cursorIndexOfRepeat) && _cursor.isNull(_cursorIndexOfUrgencyLevel) && _cursor.isNull(_cursorIndexOfIsAllDay) && _cursor.isNull(_cursorIndexOfDelete) && _cursor.isNull(_cursorIndexOfIsSpecificTime) && _cursor.isNull(_cursorIndexOfIsEveryTime) && _cursor.isNull(_cursorIndexOfEndRepeat) && _cursor.isNull(_cursorIndexOfRepeatStartTime) && _cursor.isNull(_cursorIndexOfRepeatEndTime) && _cursor.isNull(_cursorIndexOfYear) && _cursor.isNull(_cursorIndexOfMonth) && _cursor.isNull(_cursorIndexOfDay) && _cursor.isNull(_cursorIndexOfWeek) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfHour) && _cursor.isNull(_cursorIndexOfMinute) && _cursor.isNull(_cursorIndexOfSecond) && _cursor.isNull(_cursorIndexOfCount) && _cursor.isNull(_cursorIndexOfRepeatType) && _cursor.isNull(_cursorIndexOfRepeatText) && _cursor.isNull(_cursorIndexOfAddressObjects) && _cursor.isNull(_cursorIndexOfRemindObject) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfSourceModule) && _cursor.isNull(_cursorIndexOfSourceConversation) && _cursor.isNull(_cursorIndexOfSourceMatter) && _cursor.isNull(_cursorIndexOfSourceEmployeeId) && _cursor.isNull(_cursorIndexOfSourceTenantName) && _cursor.isNull(_cursorIndexOfExtend)) {
                _tmpScheduleEntity = null;
              } else {
                _tmpScheduleEntity = new ScheduleEntity();
                // String columns keep NULL as null. Numeric and boolean columns go through
                // primitive getters, which have no null to return.
                _tmpScheduleEntity.id = _cursor.getLong(_cursorIndexOfId);
                _tmpScheduleEntity.name = _cursor.getString(_cursorIndexOfName);
                _tmpScheduleEntity.content = _cursor.getString(_cursorIndexOfContent);
                _tmpScheduleEntity.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _tmpScheduleEntity.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _tmpScheduleEntity.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpScheduleEntity.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFinish);
                // Same decoding rule as the insert: only 0 reads as false.
                _tmpScheduleEntity.isFinish = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSystemSchedule);
                _tmpScheduleEntity.isSystemSchedule = _tmp_1 != 0;
                _tmpScheduleEntity.remind = _cursor.getString(_cursorIndexOfRemind);
                _tmpScheduleEntity.repeat = _cursor.getString(_cursorIndexOfRepeat);
                _tmpScheduleEntity.urgencyLevel = _cursor.getString(_cursorIndexOfUrgencyLevel);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsAllDay);
                _tmpScheduleEntity.isAllDay = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDelete);
                _tmpScheduleEntity.delete = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSpecificTime);
                _tmpScheduleEntity.isSpecificTime = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsEveryTime);
                _tmpScheduleEntity.isEveryTime = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEndRepeat);
                _tmpScheduleEntity.endRepeat = _tmp_6 != 0;
                _tmpScheduleEntity.repeatStartTime = _cursor.getLong(_cursorIndexOfRepeatStartTime);
                _tmpScheduleEntity.repeatEndTime = _cursor.getLong(_cursorIndexOfRepeatEndTime);
                _tmpScheduleEntity.year = _cursor.getString(_cursorIndexOfYear);
                _tmpScheduleEntity.month = _cursor.getString(_cursorIndexOfMonth);
                _tmpScheduleEntity.day = _cursor.getString(_cursorIndexOfDay);
                _tmpScheduleEntity.week = _cursor.getString(_cursorIndexOfWeek);
                _tmpScheduleEntity.time = _cursor.getString(_cursorIndexOfTime);
                _tmpScheduleEntity.hour = _cursor.getInt(_cursorIndexOfHour);
                _tmpScheduleEntity.minute = _cursor.getInt(_cursorIndexOfMinute);
                _tmpScheduleEntity.second = _cursor.getInt(_cursorIndexOfSecond);
                // repeat_count is read into the field count, the reverse of the mapping used when
                // binding.
                _tmpScheduleEntity.count = _cursor.getInt(_cursorIndexOfCount);
                _tmpScheduleEntity.repeatType = _cursor.getString(_cursorIndexOfRepeatType);
                _tmpScheduleEntity.repeatText = _cursor.getString(_cursorIndexOfRepeatText);
                _tmpScheduleEntity.addressObjects = _cursor.getString(_cursorIndexOfAddressObjects);
                _tmpScheduleEntity.remindObject = _cursor.getString(_cursorIndexOfRemindObject);
                _tmpScheduleEntity.operation = _cursor.getLong(_cursorIndexOfOperation);
                _tmpScheduleEntity.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
                _tmpScheduleEntity.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
                _tmpScheduleEntity.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
                _tmpScheduleEntity.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
                _tmpScheduleEntity.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
                _tmpScheduleEntity.extend = _cursor.getString(_cursorIndexOfExtend);
              }
              // Lists are looked up again by id. A row with a NULL id, or an id missing from the
              // map, gets a new empty list, so callers never see a null list.
              ArrayList<AttachmentEntity> _tmpAttachmentEntityList_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                _tmpAttachmentEntityList_1 = _collectionattachment.get(_tmpKey_2);
              }
              if (_tmpAttachmentEntityList_1 == null) {
                _tmpAttachmentEntityList_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityList_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                _tmpRepeatExclusionEntityList_1 = _collectionrepeatExclusion.get(_tmpKey_3);
              }
              if (_tmpRepeatExclusionEntityList_1 == null) {
                _tmpRepeatExclusionEntityList_1 = new ArrayList<RepeatExclusionEntity>();
              }
              final ScheduleWithAllData _item;
              _item = new ScheduleWithAllData();
              // scheduleEntity may be null after the all-NULL check above; the two lists are never
              // null.
              _item.scheduleEntity = _tmpScheduleEntity;
              _item.attachmentEntityList = _tmpAttachmentEntityList_1;
              _item.repeatExclusionEntityList = _tmpRepeatExclusionEntityList_1;
              // Items keep the cursor's row order. The SQL has no ORDER BY, so that order is
              // whatever SQLite returns.
              _result.add(_item);
            }
            // Only a fully built result marks the read transaction successful. An exception
            // anywhere above ends it unsuccessfully and propagates to Room.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Closes the cursor before the transaction ends, on both the normal and the exception
            // path.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Runs when the garbage collector finalizes this callable, which happens only after the
      // LiveData is unreachable. release returns the pooled query so later acquire calls can reuse
      // it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an Observable that emits every schedule whose operation is not 0, and emits again
  // after each change to attachment, repeat_exclusion or schedule. Each list is assembled by the
  // same two-pass scheme as loadAllScheduleList.
  @Override
  public Observable<List<ScheduleWithAllData>> loadUnsyncedSchedules() {
    // Rows with operation 0 and rows with a NULL operation are both left out; every other value, 5
    // included, is returned.
    final String _sql = "SELECT s.* FROM schedule s WHERE operation <> 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom runs the callable on subscribe and again after each change to the named tables,
    // inside a transaction because the second argument is true. The stream does not complete on
    // its own; it stops on dispose.
    return RxRoom.createObservable(__db, true, new String[]{"attachment","repeat_exclusion","schedule"}, new Callable<List<ScheduleWithAllData>>() {
      @Override
      public List<ScheduleWithAllData> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finish");
            final int _cursorIndexOfIsSystemSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "is_system_schedule");
            final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "remind");
            final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
            final int _cursorIndexOfUrgencyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "urgency_level");
            final int _cursorIndexOfIsAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_all_day");
            final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "delete");
            final int _cursorIndexOfIsSpecificTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_specific_time");
            final int _cursorIndexOfIsEveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_every_time");
            final int _cursorIndexOfEndRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_repeat");
            final int _cursorIndexOfRepeatStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_start_time");
            final int _cursorIndexOfRepeatEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_end_time");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "second");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_count");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            final int _cursorIndexOfRepeatText = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_text");
            final int _cursorIndexOfAddressObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "address_objects");
            final int _cursorIndexOfRemindObject = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_object");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            final LongSparseArray<ArrayList<AttachmentEntity>> _collectionattachment = new LongSparseArray<ArrayList<AttachmentEntity>>();
            final LongSparseArray<ArrayList<RepeatExclusionEntity>> _collectionrepeatExclusion = new LongSparseArray<ArrayList<RepeatExclusionEntity>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AttachmentEntity> _tmpAttachmentEntityList = _collectionattachment.get(_tmpKey);
                if (_tmpAttachmentEntityList == null) {
                  _tmpAttachmentEntityList = new ArrayList<AttachmentEntity>();
                  _collectionattachment.put(_tmpKey, _tmpAttachmentEntityList);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityList = _collectionrepeatExclusion.get(_tmpKey_1);
                if (_tmpRepeatExclusionEntityList == null) {
                  _tmpRepeatExclusionEntityList = new ArrayList<RepeatExclusionEntity>();
                  _collectionrepeatExclusion.put(_tmpKey_1, _tmpRepeatExclusionEntityList);
                }
              }
            }
            // Same rewind as in loadAllScheduleList, needed before the second pass.
            _cursor.moveToPosition(-1);
            // Fills the attachment lists registered in the first pass, using the same helpers and
            // order as the LiveData reader.
            __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_collectionattachment);
            __fetchRelationshiprepeatExclusionAscomWeaverAppSchedulelibDatabaseEntityRepeatExclusionEntity(_collectionrepeatExclusion);
            final List<ScheduleWithAllData> _result = new ArrayList<ScheduleWithAllData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final ScheduleEntity _tmpScheduleEntity;
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfStartTime) && _cursor.isNull(_cursorIndexOfEndTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfIsFinish) && _cursor.isNull(_cursorIndexOfIsSystemSchedule) && _cursor.isNull(_cursorIndexOfRemind) && _cursor.isNull(_cursorIndexOfRepeat) && _cursor.isNull(_cursorIndexOfUrgencyLevel) && _cursor.isNull(_cursorIndexOfIsAllDay) && _cursor.isNull(_cursorIndexOfDelete) && _cursor.isNull(_cursorIndexOfIsSpecificTime) && _cursor.isNull(_cursorIndexOfIsEveryTime) && _cursor.isNull(_cursorIndexOfEndRepeat) && _cursor.isNull(_cursorIndexOfRepeatStartTime) && _cursor.isNull(_cursorIndexOfRepeatEndTime) && _cursor.isNull(_cursorIndexOfYear) && _cursor.isNull(_cursorIndexOfMonth) && _cursor.isNull(_cursorIndexOfDay) && _cursor.isNull(_cursorIndexOfWeek) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfHour) && _cursor.isNull(_cursorIndexOfMinute) && _cursor.isNull(_cursorIndexOfSecond) && _cursor.isNull(_cursorIndexOfCount) && _cursor.isNull(_cursorIndexOfRepeatType) && _cursor.isNull(_cursorIndexOfRepeatText) && _cursor.isNull(_cursorIndexOfAddressObjects) && _cursor.isNull(_cursorIndexOfRemindObject) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfSourceModule) && _cursor.isNull(_cursorIndexOfSourceConversation) && _cursor.isNull(_cursorIndexOfSourceMatter) && _cursor.isNull(_cursorIndexOfSourceEmployeeId) && _cursor.isNull(_cursorIndexOfSourceTenantName) && _cursor.isNull(_cursorIndexOfExtend)) {
                _tmpScheduleEntity = null;
              } else {
                _tmpScheduleEntity = new ScheduleEntity();
                _tmpScheduleEntity.id = _cursor.getLong(_cursorIndexOfId);
                _tmpScheduleEntity.name = _cursor.getString(_cursorIndexOfName);
                _tmpScheduleEntity.content = _cursor.getString(_cursorIndexOfContent);
                _tmpScheduleEntity.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _tmpScheduleEntity.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _tmpScheduleEntity.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpScheduleEntity.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFinish);
                _tmpScheduleEntity.isFinish = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSystemSchedule);
                _tmpScheduleEntity.isSystemSchedule = _tmp_1 != 0;
                _tmpScheduleEntity.remind = _cursor.getString(_cursorIndexOfRemind);
                _tmpScheduleEntity.repeat = _cursor.getString(_cursorIndexOfRepeat);
                _tmpScheduleEntity.urgencyLevel = _cursor.getString(_cursorIndexOfUrgencyLevel);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsAllDay);
                _tmpScheduleEntity.isAllDay = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDelete);
                _tmpScheduleEntity.delete = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSpecificTime);
                _tmpScheduleEntity.isSpecificTime = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsEveryTime);
                _tmpScheduleEntity.isEveryTime = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEndRepeat);
                _tmpScheduleEntity.endRepeat = _tmp_6 != 0;
                _tmpScheduleEntity.repeatStartTime = _cursor.getLong(_cursorIndexOfRepeatStartTime);
                _tmpScheduleEntity.repeatEndTime = _cursor.getLong(_cursorIndexOfRepeatEndTime);
                _tmpScheduleEntity.year = _cursor.getString(_cursorIndexOfYear);
                _tmpScheduleEntity.month = _cursor.getString(_cursorIndexOfMonth);
                _tmpScheduleEntity.day = _cursor.getString(_cursorIndexOfDay);
                _tmpScheduleEntity.week = _cursor.getString(_cursorIndexOfWeek);
                _tmpScheduleEntity.time = _cursor.getString(_cursorIndexOfTime);
                _tmpScheduleEntity.hour = _cursor.getInt(_cursorIndexOfHour);
                _tmpScheduleEntity.minute = _cursor.getInt(_cursorIndexOfMinute);
                _tmpScheduleEntity.second = _cursor.getInt(_cursorIndexOfSecond);
                _tmpScheduleEntity.count = _cursor.getInt(_cursorIndexOfCount);
                _tmpScheduleEntity.repeatType = _cursor.getString(_cursorIndexOfRepeatType);
                _tmpScheduleEntity.repeatText = _cursor.getString(_cursorIndexOfRepeatText);
                _tmpScheduleEntity.addressObjects = _cursor.getString(_cursorIndexOfAddressObjects);
                _tmpScheduleEntity.remindObject = _cursor.getString(_cursorIndexOfRemindObject);
                _tmpScheduleEntity.operation = _cursor.getLong(_cursorIndexOfOperation);
                _tmpScheduleEntity.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
                _tmpScheduleEntity.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
                _tmpScheduleEntity.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
                _tmpScheduleEntity.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
                _tmpScheduleEntity.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
                _tmpScheduleEntity.extend = _cursor.getString(_cursorIndexOfExtend);
              }
              ArrayList<AttachmentEntity> _tmpAttachmentEntityList_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                _tmpAttachmentEntityList_1 = _collectionattachment.get(_tmpKey_2);
              }
              if (_tmpAttachmentEntityList_1 == null) {
                _tmpAttachmentEntityList_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityList_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                _tmpRepeatExclusionEntityList_1 = _collectionrepeatExclusion.get(_tmpKey_3);
              }
              if (_tmpRepeatExclusionEntityList_1 == null) {
                _tmpRepeatExclusionEntityList_1 = new ArrayList<RepeatExclusionEntity>();
              }
              final ScheduleWithAllData _item;
              _item = new ScheduleWithAllData();
              _item.scheduleEntity = _tmpScheduleEntity;
              _item.attachmentEntityList = _tmpAttachmentEntityList_1;
              _item.repeatExclusionEntityList = _tmpRepeatExclusionEntityList_1;
              _result.add(_item);
            }
            // The read transaction is marked successful only after every row has been turned into
            // an item.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Hands the pooled query back once the Observable's callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the schedule with the given id together with its attachments and repeat exclusions, and
  // emits again after each change to the three named tables. When no row has that id the callable
  // returns null. RxRoom then emits nothing for that run, so subscribers see silence rather than a
  // null item.
  @Override
  public Observable<ScheduleWithAllData> loadScheduleById(final long sid) {
    final String _sql = "SELECT s.* FROM schedule s WHERE s.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here, outside the callable, so every re-run looks up the same sid.
    _statement.bindLong(_argIndex, sid);
    return RxRoom.createObservable(__db, true, new String[]{"attachment","repeat_exclusion","schedule"}, new Callable<ScheduleWithAllData>() {
      @Override
      public ScheduleWithAllData call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finish");
            final int _cursorIndexOfIsSystemSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "is_system_schedule");
            final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "remind");
            final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
            final int _cursorIndexOfUrgencyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "urgency_level");
            final int _cursorIndexOfIsAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_all_day");
            final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "delete");
            final int _cursorIndexOfIsSpecificTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_specific_time");
            final int _cursorIndexOfIsEveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_every_time");
            final int _cursorIndexOfEndRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_repeat");
            final int _cursorIndexOfRepeatStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_start_time");
            final int _cursorIndexOfRepeatEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_end_time");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "second");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_count");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            final int _cursorIndexOfRepeatText = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_text");
            final int _cursorIndexOfAddressObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "address_objects");
            final int _cursorIndexOfRemindObject = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_object");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            final LongSparseArray<ArrayList<AttachmentEntity>> _collectionattachment = new LongSparseArray<ArrayList<AttachmentEntity>>();
            final LongSparseArray<ArrayList<RepeatExclusionEntity>> _collectionrepeatExclusion = new LongSparseArray<ArrayList<RepeatExclusionEntity>>();
            // The id pass still walks every row, even though only the first row is turned into a
            // result below.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AttachmentEntity> _tmpAttachmentEntityList = _collectionattachment.get(_tmpKey);
                if (_tmpAttachmentEntityList == null) {
                  _tmpAttachmentEntityList = new ArrayList<AttachmentEntity>();
                  _collectionattachment.put(_tmpKey, _tmpAttachmentEntityList);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityList = _collectionrepeatExclusion.get(_tmpKey_1);
                if (_tmpRepeatExclusionEntityList == null) {
                  _tmpRepeatExclusionEntityList = new ArrayList<RepeatExclusionEntity>();
                  _collectionrepeatExclusion.put(_tmpKey_1, _tmpRepeatExclusionEntityList);
                }
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_collectionattachment);
            __fetchRelationshiprepeatExclusionAscomWeaverAppSchedulelibDatabaseEntityRepeatExclusionEntity(_collectionrepeatExclusion);
            final ScheduleWithAllData _result;
            // moveToFirst both positions the cursor and reports whether any row matched, which
            // picks the branch. Any further rows are ignored.
            if (_cursor.moveToFirst()) {
              final ScheduleEntity _tmpScheduleEntity;
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfStartTime) && _cursor.isNull(_cursorIndexOfEndTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfIsFinish) && _cursor.isNull(_cursorIndexOfIsSystemSchedule) && _cursor.isNull(_cursorIndexOfRemind) && _cursor.isNull(_cursorIndexOfRepeat) && _cursor.isNull(_cursorIndexOfUrgencyLevel) && _cursor.isNull(_cursorIndexOfIsAllDay) && _cursor.isNull(_cursorIndexOfDelete) && _cursor.isNull(_cursorIndexOfIsSpecificTime) && _cursor.isNull(_cursorIndexOfIsEveryTime) && _cursor.isNull(_cursorIndexOfEndRepeat) && _cursor.isNull(_cursorIndexOfRepeatStartTime) && _cursor.isNull(_cursorIndexOfRepeatEndTime) && _cursor.isNull(_cursorIndexOfYear) && _cursor.isNull(_cursorIndexOfMonth) && _cursor.isNull(_cursorIndexOfDay) && _cursor.isNull(_cursorIndexOfWeek) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfHour) && _cursor.isNull(_cursorIndexOfMinute) && _cursor.isNull(_cursorIndexOfSecond) && _cursor.isNull(_cursorIndexOfCount) && _cursor.isNull(_cursorIndexOfRepeatType) && _cursor.isNull(_cursorIndexOfRepeatText) && _cursor.isNull(_cursorIndexOfAddressObjects) && _cursor.isNull(_cursorIndexOfRemindObject) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfSourceModule) && _cursor.isNull(_cursorIndexOfSourceConversation) && _cursor.isNull(_cursorIndexOfSourceMatter) && _cursor.isNull(_cursorIndexOfSourceEmployeeId) && _cursor.isNull(_cursorIndexOfSourceTenantName) && _cursor.isNull(_cursorIndexOfExtend)) {
                _tmpScheduleEntity = null;
              } else {
                _tmpScheduleEntity = new ScheduleEntity();
                _tmpScheduleEntity.id = _cursor.getLong(_cursorIndexOfId);
                _tmpScheduleEntity.name = _cursor.getString(_cursorIndexOfName);
                _tmpScheduleEntity.content = _cursor.getString(_cursorIndexOfContent);
                _tmpScheduleEntity.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _tmpScheduleEntity.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _tmpScheduleEntity.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpScheduleEntity.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFinish);
                _tmpScheduleEntity.isFinish = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSystemSchedule);
                _tmpScheduleEntity.isSystemSchedule = _tmp_1 != 0;
                _tmpScheduleEntity.remind = _cursor.getString(_cursorIndexOfRemind);
                _tmpScheduleEntity.repeat = _cursor.getString(_cursorIndexOfRepeat);
                _tmpScheduleEntity.urgencyLevel = _cursor.getString(_cursorIndexOfUrgencyLevel);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsAllDay);
                _tmpScheduleEntity.isAllDay = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfDelete);
                _tmpScheduleEntity.delete = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSpecificTime);
                _tmpScheduleEntity.isSpecificTime = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsEveryTime);
                _tmpScheduleEntity.isEveryTime = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEndRepeat);
                _tmpScheduleEntity.endRepeat = _tmp_6 != 0;
                _tmpScheduleEntity.repeatStartTime = _cursor.getLong(_cursorIndexOfRepeatStartTime);
                _tmpScheduleEntity.repeatEndTime = _cursor.getLong(_cursorIndexOfRepeatEndTime);
                _tmpScheduleEntity.year = _cursor.getString(_cursorIndexOfYear);
                _tmpScheduleEntity.month = _cursor.getString(_cursorIndexOfMonth);
                _tmpScheduleEntity.day = _cursor.getString(_cursorIndexOfDay);
                _tmpScheduleEntity.week = _cursor.getString(_cursorIndexOfWeek);
                _tmpScheduleEntity.time = _cursor.getString(_cursorIndexOfTime);
                _tmpScheduleEntity.hour = _cursor.getInt(_cursorIndexOfHour);
                _tmpScheduleEntity.minute = _cursor.getInt(_cursorIndexOfMinute);
                _tmpScheduleEntity.second = _cursor.getInt(_cursorIndexOfSecond);
                _tmpScheduleEntity.count = _cursor.getInt(_cursorIndexOfCount);
                _tmpScheduleEntity.repeatType = _cursor.getString(_cursorIndexOfRepeatType);
                _tmpScheduleEntity.repeatText = _cursor.getString(_cursorIndexOfRepeatText);
                _tmpScheduleEntity.addressObjects = _cursor.getString(_cursorIndexOfAddressObjects);
                _tmpScheduleEntity.remindObject = _cursor.getString(_cursorIndexOfRemindObject);
                _tmpScheduleEntity.operation = _cursor.getLong(_cursorIndexOfOperation);
                _tmpScheduleEntity.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
                _tmpScheduleEntity.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
                _tmpScheduleEntity.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
                _tmpScheduleEntity.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
                _tmpScheduleEntity.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
                _tmpScheduleEntity.extend = _cursor.getString(_cursorIndexOfExtend);
              }
              ArrayList<AttachmentEntity> _tmpAttachmentEntityList_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                _tmpAttachmentEntityList_1 = _collectionattachment.get(_tmpKey_2);
              }
              if (_tmpAttachmentEntityList_1 == null) {
                _tmpAttachmentEntityList_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityList_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                _tmpRepeatExclusionEntityList_1 = _collectionrepeatExclusion.get(_tmpKey_3);
              }
              if (_tmpRepeatExclusionEntityList_1 == null) {
                _tmpRepeatExclusionEntityList_1 = new ArrayList<RepeatExclusionEntity>();
              }
              // Unlike the list readers, the single result is built directly into _result without
              // an intermediate item.
              _result = new ScheduleWithAllData();
              _result.scheduleEntity = _tmpScheduleEntity;
              _result.attachmentEntityList = _tmpAttachmentEntityList_1;
              _result.repeatExclusionEntityList = _tmpRepeatExclusionEntityList_1;
            } else {
              // No matching row yields a null result, which suppresses the emission as described
              // above.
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

  // Emits schedules whose time span touches the window from startTime to endTime and whose all-day
  // flag equals isAllDay, and emits again on changes to the three tables. All bounds are
  // inclusive. With a window of 100 to 200, spans 50–150 (end inside), 150–300 (start inside),
  // 50–300 (covers the window) and 200–250 (starts on the edge) all match. Spans 10–90 and 201–300
  // do not.
  @Override
  public Observable<List<ScheduleWithAllData>> findSchedules(final long startTime, final long endTime,
      final boolean isAllDay) {
    // The placeholders are bound by position in the order startTime, endTime, startTime, endTime,
    // startTime, endTime, isAllDay. Editing the SQL means re-checking each _argIndex below against it.
    final String _sql = "SELECT s.* FROM schedule s WHERE ((s.start_time >= ? and s.start_time <= ?) or (s.end_time >= ? and s.end_time <= ?) or (s.start_time <= ? and s.end_time >= ?)) AND s.is_all_day == ?";
    // Seven bind slots: three start/end pairs, one for each overlap test, and one for the all-day
    // flag.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 5;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 6;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 7;
    // The flag is bound as 1 or 0, the same encoding the schedule insert uses for is_all_day, so
    // == matches the stored values exactly.
    final int _tmp = isAllDay ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // The bound values are fixed when findSchedules is called. To query a different window, call
    // the method again rather than reuse this Observable.
    return RxRoom.createObservable(__db, true, new String[]{"attachment","repeat_exclusion","schedule"}, new Callable<List<ScheduleWithAllData>>() {
      @Override
      public List<ScheduleWithAllData> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finish");
            final int _cursorIndexOfIsSystemSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "is_system_schedule");
            final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "remind");
            final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
            final int _cursorIndexOfUrgencyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "urgency_level");
            final int _cursorIndexOfIsAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_all_day");
            final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "delete");
            final int _cursorIndexOfIsSpecificTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_specific_time");
            final int _cursorIndexOfIsEveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_every_time");
            final int _cursorIndexOfEndRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_repeat");
            final int _cursorIndexOfRepeatStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_start_time");
            final int _cursorIndexOfRepeatEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_end_time");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "second");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_count");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            final int _cursorIndexOfRepeatText = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_text");
            final int _cursorIndexOfAddressObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "address_objects");
            final int _cursorIndexOfRemindObject = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_object");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            final LongSparseArray<ArrayList<AttachmentEntity>> _collectionattachment = new LongSparseArray<ArrayList<AttachmentEntity>>();
            final LongSparseArray<ArrayList<RepeatExclusionEntity>> _collectionrepeatExclusion = new LongSparseArray<ArrayList<RepeatExclusionEntity>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<AttachmentEntity> _tmpAttachmentEntityList = _collectionattachment.get(_tmpKey);
                if (_tmpAttachmentEntityList == null) {
                  _tmpAttachmentEntityList = new ArrayList<AttachmentEntity>();
                  _collectionattachment.put(_tmpKey, _tmpAttachmentEntityList);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityList = _collectionrepeatExclusion.get(_tmpKey_1);
                if (_tmpRepeatExclusionEntityList == null) {
                  _tmpRepeatExclusionEntityList = new ArrayList<RepeatExclusionEntity>();
                  _collectionrepeatExclusion.put(_tmpKey_1, _tmpRepeatExclusionEntityList);
                }
              }
            }
            // Rewinds for the second pass, as in the other relation readers.
            _cursor.moveToPosition(-1);
            __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_collectionattachment);
            __fetchRelationshiprepeatExclusionAscomWeaverAppSchedulelibDatabaseEntityRepeatExclusionEntity(_collectionrepeatExclusion);
            final List<ScheduleWithAllData> _result = new ArrayList<ScheduleWithAllData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final ScheduleEntity _tmpScheduleEntity;
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfStartTime) && _cursor.isNull(_cursorIndexOfEndTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfIsFinish) && _cursor.isNull(_cursorIndexOfIsSystemSchedule) && _cursor.isNull(_cursorIndexOfRemind) && _cursor.isNull(_cursorIndexOfRepeat) && _cursor.isNull(_cursorIndexOfUrgencyLevel) && _cursor.isNull(_cursorIndexOfIsAllDay) && _cursor.isNull(_cursorIndexOfDelete) && _cursor.isNull(_cursorIndexOfIsSpecificTime) && _cursor.isNull(_cursorIndexOfIsEveryTime) && _cursor.isNull(_cursorIndexOfEndRepeat) && _cursor.isNull(_cursorIndexOfRepeatStartTime) && _cursor.isNull(_cursorIndexOfRepeatEndTime) && _cursor.isNull(_cursorIndexOfYear) && _cursor.isNull(_cursorIndexOfMonth) && _cursor.isNull(_cursorIndexOfDay) && _cursor.isNull(_cursorIndexOfWeek) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfHour) && _cursor.isNull(_cursorIndexOfMinute) && _cursor.isNull(_cursorIndexOfSecond) && _cursor.isNull(_cursorIndexOfCount) && _cursor.isNull(_cursorIndexOfRepeatType) && _cursor.isNull(_cursorIndexOfRepeatText) && _cursor.isNull(_cursorIndexOfAddressObjects) && _cursor.isNull(_cursorIndexOfRemindObject) && _cursor.isNull(_cursorIndexOfOperation) && _cursor.isNull(_cursorIndexOfSourceModule) && _cursor.isNull(_cursorIndexOfSourceConversation) && _cursor.isNull(_cursorIndexOfSourceMatter) && _cursor.isNull(_cursorIndexOfSourceEmployeeId) && _cursor.isNull(_cursorIndexOfSourceTenantName) && _cursor.isNull(_cursorIndexOfExtend)) {
                _tmpScheduleEntity = null;
              } else {
                _tmpScheduleEntity = new ScheduleEntity();
                _tmpScheduleEntity.id = _cursor.getLong(_cursorIndexOfId);
                _tmpScheduleEntity.name = _cursor.getString(_cursorIndexOfName);
                _tmpScheduleEntity.content = _cursor.getString(_cursorIndexOfContent);
                _tmpScheduleEntity.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _tmpScheduleEntity.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _tmpScheduleEntity.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _tmpScheduleEntity.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsFinish);
                _tmpScheduleEntity.isFinish = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsSystemSchedule);
                _tmpScheduleEntity.isSystemSchedule = _tmp_2 != 0;
                _tmpScheduleEntity.remind = _cursor.getString(_cursorIndexOfRemind);
                _tmpScheduleEntity.repeat = _cursor.getString(_cursorIndexOfRepeat);
                _tmpScheduleEntity.urgencyLevel = _cursor.getString(_cursorIndexOfUrgencyLevel);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsAllDay);
                _tmpScheduleEntity.isAllDay = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfDelete);
                _tmpScheduleEntity.delete = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsSpecificTime);
                _tmpScheduleEntity.isSpecificTime = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsEveryTime);
                _tmpScheduleEntity.isEveryTime = _tmp_6 != 0;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfEndRepeat);
                _tmpScheduleEntity.endRepeat = _tmp_7 != 0;
                _tmpScheduleEntity.repeatStartTime = _cursor.getLong(_cursorIndexOfRepeatStartTime);
                _tmpScheduleEntity.repeatEndTime = _cursor.getLong(_cursorIndexOfRepeatEndTime);
                _tmpScheduleEntity.year = _cursor.getString(_cursorIndexOfYear);
                _tmpScheduleEntity.month = _cursor.getString(_cursorIndexOfMonth);
                _tmpScheduleEntity.day = _cursor.getString(_cursorIndexOfDay);
                _tmpScheduleEntity.week = _cursor.getString(_cursorIndexOfWeek);
                _tmpScheduleEntity.time = _cursor.getString(_cursorIndexOfTime);
                _tmpScheduleEntity.hour = _cursor.getInt(_cursorIndexOfHour);
                _tmpScheduleEntity.minute = _cursor.getInt(_cursorIndexOfMinute);
                _tmpScheduleEntity.second = _cursor.getInt(_cursorIndexOfSecond);
                _tmpScheduleEntity.count = _cursor.getInt(_cursorIndexOfCount);
                _tmpScheduleEntity.repeatType = _cursor.getString(_cursorIndexOfRepeatType);
                _tmpScheduleEntity.repeatText = _cursor.getString(_cursorIndexOfRepeatText);
                _tmpScheduleEntity.addressObjects = _cursor.getString(_cursorIndexOfAddressObjects);
                _tmpScheduleEntity.remindObject = _cursor.getString(_cursorIndexOfRemindObject);
                _tmpScheduleEntity.operation = _cursor.getLong(_cursorIndexOfOperation);
                _tmpScheduleEntity.sourceModule = _cursor.getString(_cursorIndexOfSourceModule);
                _tmpScheduleEntity.sourceConversation = _cursor.getString(_cursorIndexOfSourceConversation);
                _tmpScheduleEntity.sourceMatter = _cursor.getString(_cursorIndexOfSourceMatter);
                _tmpScheduleEntity.sourceEmployeeId = _cursor.getString(_cursorIndexOfSourceEmployeeId);
                _tmpScheduleEntity.sourceTenantName = _cursor.getString(_cursorIndexOfSourceTenantName);
                _tmpScheduleEntity.extend = _cursor.getString(_cursorIndexOfExtend);
              }
              ArrayList<AttachmentEntity> _tmpAttachmentEntityList_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                _tmpAttachmentEntityList_1 = _collectionattachment.get(_tmpKey_2);
              }
              if (_tmpAttachmentEntityList_1 == null) {
                _tmpAttachmentEntityList_1 = new ArrayList<AttachmentEntity>();
              }
              ArrayList<RepeatExclusionEntity> _tmpRepeatExclusionEntityList_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                _tmpRepeatExclusionEntityList_1 = _collectionrepeatExclusion.get(_tmpKey_3);
              }
              if (_tmpRepeatExclusionEntityList_1 == null) {
                _tmpRepeatExclusionEntityList_1 = new ArrayList<RepeatExclusionEntity>();
              }
              final ScheduleWithAllData _item;
              _item = new ScheduleWithAllData();
              _item.scheduleEntity = _tmpScheduleEntity;
              _item.attachmentEntityList = _tmpAttachmentEntityList_1;
              _item.repeatExclusionEntityList = _tmpRepeatExclusionEntityList_1;
              _result.add(_item);
            }
            // Commits the read transaction after the whole list is built; an empty window yields
            // an empty list, which is still emitted.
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

  // Emits every reminder row and emits again when SCHEDULE_REMIND changes. No relations are
  // loaded, so the cursor is read only once.
  @Override
  public Observable<List<RemindEntity>> loadAllScheduleRemind() {
    final String _sql = "SELECT * FROM SCHEDULE_REMIND";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(__db, true, new String[]{"SCHEDULE_REMIND"}, new Callable<List<RemindEntity>>() {
      @Override
      public List<RemindEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          // false: the cursor is read in a single pass, with no relation queries in between.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfAheadSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "ahead_second");
            // An empty table yields an empty list, and that empty list is still emitted.
            final List<RemindEntity> _result = new ArrayList<RemindEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final RemindEntity _item;
              _item = new RemindEntity();
              _item.scheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
              _item.title = _cursor.getString(_cursorIndexOfTitle);
              _item.content = _cursor.getString(_cursorIndexOfContent);
              _item.time = _cursor.getLong(_cursorIndexOfTime);
              // ahead_second is read as an int, matching the int field it was bound from.
              _item.aheadSecond = _cursor.getInt(_cursorIndexOfAheadSecond);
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

  // Emits the reminder for one schedule id, and nothing while none exists. If several reminder
  // rows share that schedule id, only the first row the cursor returns is used. Without ORDER BY,
  // SQL does not fix which row that is.
  @Override
  public Observable<RemindEntity> loadScheduleRemindById(final long sid) {
    final String _sql = "SELECT * FROM SCHEDULE_REMIND WHERE schedule_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // sid is bound once, so each re-run after a SCHEDULE_REMIND change looks up the same schedule.
    _statement.bindLong(_argIndex, sid);
    return RxRoom.createObservable(__db, true, new String[]{"SCHEDULE_REMIND"}, new Callable<RemindEntity>() {
      @Override
      public RemindEntity call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfAheadSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "ahead_second");
            final RemindEntity _result;
            // Only the first row is read; the remaining rows of the cursor are never visited.
            if (_cursor.moveToFirst()) {
              _result = new RemindEntity();
              _result.scheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
              _result.title = _cursor.getString(_cursorIndexOfTitle);
              _result.content = _cursor.getString(_cursorIndexOfContent);
              _result.time = _cursor.getLong(_cursorIndexOfTime);
              _result.aheadSecond = _cursor.getInt(_cursorIndexOfAheadSecond);
            } else {
              // A null result produces no emission for this run, the same as in loadScheduleById.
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

  // Emits all schedule rows whose id is not in excludeIds, without attachments or exclusions. One
  // placeholder per element is written at call time, so the SQL text and bound values are fixed by
  // the list as it is now. Later changes to the list do not affect this Observable.
  @Override
  public Observable<List<ScheduleEntity>> loadAllScheduleEntity(final List<Long> excludeIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM SCHEDULE WHERE ID NOT IN (");
    // size() also fixes how many placeholders appendPlaceholders writes: a list of 3 ids gives NOT
    // IN (?,?,?).
    final int _inputSize = excludeIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Total bind slots equal the list size, so the 3-id example needs 3 slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null element is bound as SQL NULL. A NULL inside NOT IN makes the test unknown for every
    // id not otherwise listed, so such a list returns no rows at all.
    for (Long _item : excludeIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only SCHEDULE changes re-run this query, matching the single table it reads.
    return RxRoom.createObservable(__db, true, new String[]{"SCHEDULE"}, new Callable<List<ScheduleEntity>>() {
      @Override
      public List<ScheduleEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          // false: a single-pass read with no relation fetch, like the reminder readers.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finish");
            final int _cursorIndexOfIsSystemSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "is_system_schedule");
            final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "remind");
            final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
            final int _cursorIndexOfUrgencyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "urgency_level");
            final int _cursorIndexOfIsAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_all_day");
            final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "delete");
            final int _cursorIndexOfIsSpecificTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_specific_time");
            final int _cursorIndexOfIsEveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_every_time");
            final int _cursorIndexOfEndRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_repeat");
            final int _cursorIndexOfRepeatStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_start_time");
            final int _cursorIndexOfRepeatEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_end_time");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "second");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_count");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            final int _cursorIndexOfRepeatText = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_text");
            final int _cursorIndexOfAddressObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "address_objects");
            final int _cursorIndexOfRemindObject = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_object");
            final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
            final int _cursorIndexOfSourceModule = CursorUtil.getColumnIndexOrThrow(_cursor, "source_module");
            final int _cursorIndexOfSourceConversation = CursorUtil.getColumnIndexOrThrow(_cursor, "source_conversation");
            final int _cursorIndexOfSourceMatter = CursorUtil.getColumnIndexOrThrow(_cursor, "source_matter");
            final int _cursorIndexOfSourceEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_employeeId");
            final int _cursorIndexOfSourceTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_tenantName");
            final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
            // Every row becomes an entity here; unlike the ScheduleWithAllData readers, there is
            // no all-NULL check that yields a null entity.
            final List<ScheduleEntity> _result = new ArrayList<ScheduleEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final ScheduleEntity _item_1;
              _item_1 = new ScheduleEntity();
              _item_1.id = _cursor.getLong(_cursorIndexOfId);
              _item_1.name = _cursor.getString(_cursorIndexOfName);
              _item_1.content = _cursor.getString(_cursorIndexOfContent);
              _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
              _item_1.endTime = _cursor.getLong(_cursorIndexOfEndTime);
              _item_1.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
              _item_1.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsFinish);
              _item_1.isFinish = _tmp != 0;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsSystemSchedule);
              _item_1.isSystemSchedule = _tmp_1 != 0;
              _item_1.remind = _cursor.getString(_cursorIndexOfRemind);
              _item_1.repeat = _cursor.getString(_cursorIndexOfRepeat);
              _item_1.urgencyLevel = _cursor.getString(_cursorIndexOfUrgencyLevel);
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsAllDay);
              _item_1.isAllDay = _tmp_2 != 0;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfDelete);
              _item_1.delete = _tmp_3 != 0;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsSpecificTime);
              _item_1.isSpecificTime = _tmp_4 != 0;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsEveryTime);
              _item_1.isEveryTime = _tmp_5 != 0;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfEndRepeat);
              _item_1.endRepeat = _tmp_6 != 0;
              _item_1.repeatStartTime = _cursor.getLong(_cursorIndexOfRepeatStartTime);
              _item_1.repeatEndTime = _cursor.getLong(_cursorIndexOfRepeatEndTime);
              _item_1.year = _cursor.getString(_cursorIndexOfYear);
              _item_1.month = _cursor.getString(_cursorIndexOfMonth);
              _item_1.day = _cursor.getString(_cursorIndexOfDay);
              _item_1.week = _cursor.getString(_cursorIndexOfWeek);
              _item_1.time = _cursor.getString(_cursorIndexOfTime);
              _item_1.hour = _cursor.getInt(_cursorIndexOfHour);
              _item_1.minute = _cursor.getInt(_cursorIndexOfMinute);
              _item_1.second = _cursor.getInt(_cursorIndexOfSecond);
              // repeat_count again feeds the field count.
              _item_1.count = _cursor.getInt(_cursorIndexOfCount);
              _item_1.repeatType = _cursor.getString(_cursorIndexOfRepeatType);
              _item_1.repeatText = _cursor.getString(_cursorIndexOfRepeatText);
              _item_1.addressObjects = _cursor.getString(_cursorIndexOfAddressObjects);
              _item_1.remindObject = _cursor.getString(_cursorIndexOfRemindObject);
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

  // Emits the whole repeat_exclusion table, unfiltered by schedule, and emits again when that
  // table changes.
  @Override
  public Observable<List<RepeatExclusionEntity>> loadAllScheduleRepeatExclusion() {
    final String _sql = "SELECT * FROM REPEAT_EXCLUSION";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(__db, true, new String[]{"REPEAT_EXCLUSION"}, new Callable<List<RepeatExclusionEntity>>() {
      @Override
      public List<RepeatExclusionEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_id");
            final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final List<RepeatExclusionEntity> _result = new ArrayList<RepeatExclusionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final RepeatExclusionEntity _item;
              _item = new RepeatExclusionEntity();
              // id is read back as stored. A row inserted with id 0 carries the key the database
              // chose for it, never 0.
              _item.id = _cursor.getLong(_cursorIndexOfId);
              _item.scheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
              _item.unit = _cursor.getInt(_cursorIndexOfUnit);
              _item.value = _cursor.getString(_cursorIndexOfValue);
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

  // Deletes the schedules with the given ids immediately, on the calling thread. A new statement
  // is compiled on each call because the placeholder count follows sid.length. This SQL touches
  // only the SCHEDULE table.
  @Override
  public void deleteSchedule(final long... sid) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM SCHEDULE WHERE ID IN (");
    // The array length sets the placeholder count; for example, ids 4 and 9 give IN (?,?).
    final int _inputSize = sid.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled before the transaction begins, and the ids are bound before it
    // runs.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound in array order to positions 1 to n. A duplicate id does no harm, since IN
    // matches each row once.
    for (long _item : sid) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Run inside a transaction so the delete either completes for every listed id or is rolled
    // back if it throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // List form of deleteSchedule. A null element is bound as NULL and matches no row, while the
  // other ids are still deleted.
  @Override
  public void deleteSchedules(final List<Long> sids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM SCHEDULE WHERE ID IN (");
    final int _inputSize = sids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : sids) {
      // NULL in an IN list never equals an id, so it adds no match but leaves the rest of the list
      // working.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deferred deletion of the reminders whose schedule_id is in sid. The SQL is built and compiled
  // inside the callable, so each subscription compiles its own statement. The varargs array is
  // read when the work runs, not when this method is called.
  @Override
  public Completable deleteScheduleRemind(final long... sid) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM SCHEDULE_REMIND WHERE SCHEDULE_ID IN (");
        // The placeholder count is taken from the array at subscription time, so it always matches
        // the number of values bound below.
        final int _inputSize = sid.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : sid) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex ++;
        }
        // A failure in executeUpdateDelete rolls back and reaches the subscriber through onError.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Deferred deletion of every schedule whose id is not in excludeIds. The list is read when the
  // Completable runs, so changes made to it before subscription take effect. A null element makes
  // NOT IN unknown for every other id, so nothing is deleted at all.
  @Override
  public Completable deleteAllScheduleEntity(final List<Long> excludeIds) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Only schedule rows are deleted; reminders and exclusions are not part of this statement.
        _stringBuilder.append("DELETE FROM SCHEDULE WHERE ID NOT IN (");
        final int _inputSize = excludeIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : excludeIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex ++;
        }
        __db.beginTransaction();
        try {
          // Runs inside its own transaction, so an error leaves every schedule row in place.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Fills each list in _map with the attachment rows whose ref_id equals that list's key. Rows are
  // appended in cursor order to the lists the caller already registered, so nothing is returned.
  // The method opens no transaction and relies on the caller's transaction for a consistent read.
  private void __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(
      final LongSparseArray<ArrayList<AttachmentEntity>> _map) {
    // No keys means no query, so an IN list with zero placeholders is never built.
    if (_map.isEmpty()) {
      return;
    }
    // When there are more keys than one statement may bind, the map is split into chunks of at
    // most MAX_BIND_PARAMETER_CNT entries. Each chunk goes through a recursive call that takes the
    // single-query path. If the limit were 999, 2000 keys would be sent as queries of 999, 999 and
    // 2.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<AttachmentEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<AttachmentEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      // Snapshot of the size before the loop; _map itself is only read here, never changed.
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk maps hold the same ArrayList objects as _map, so rows added through a chunk
        // land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is sent off and a new one started, and the counter restarts at zero.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<AttachmentEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the last partial chunk. When the key count is an exact multiple of the limit,
      // _tmpIndex is 0 here and no extra query runs.
      if(_tmpIndex > 0) {
        __fetchRelationshipattachmentAscomWeaverAppSchedulelibDatabaseEntityAttachmentEntity(_tmpInnerMap);
      }
      // Returns so the oversized map itself is never bound in one statement.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The attachment columns are named explicitly, and ref_id is the column matched against
    // schedule ids.
    _stringBuilder.append("SELECT `id`,`ref_id`,`name`,`type`,`size`,`local_path`,`module`,`duration`,`synced` FROM `attachment` WHERE `ref_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // Pooled query sized to exactly one slot per key in this map or chunk.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    // keyAt walks the keys in ascending order, so placeholders are bound in sorted id order. The
    // order does not change which rows match.
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // false: the cursor is read in one pass. The query runs inside whatever transaction the caller
    // holds open.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If ref_id is missing from the result, no row can be matched to a list, so the method
      // returns with every list left empty. The finally still closes the cursor.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "ref_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Each index may be -1 when its column is absent. The matching field is then left at its
      // default instead of throwing.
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
        // Attachment rows with a NULL ref_id belong to no schedule and are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // get returns the list for that schedule id. A null result means the key is not in this
          // map, and the row is dropped.
          final ArrayList<AttachmentEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final AttachmentEntity _item_1;
            _item_1 = new AttachmentEntity();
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
            // synced is stored as an integer and read as true for any nonzero value.
            if (_cursorIndexOfSynced != -1) {
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfSynced);
              _item_1.synced = _tmp != 0;
            }
            // Appends in the order the database returned the rows, which SQL does not fix without
            // ORDER BY.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closed on every path, including the early return when the key column is missing.
      _cursor.close();
    }
  }

  // Same chunking and in-place filling as the attachment helper, but it matches repeat_exclusion
  // rows on schedule_id instead of ref_id.
  private void __fetchRelationshiprepeatExclusionAscomWeaverAppSchedulelibDatabaseEntityRepeatExclusionEntity(
      final LongSparseArray<ArrayList<RepeatExclusionEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // The same oversize split as above: each chunk is sent through a recursive call, and a final
    // partial chunk is sent only when _tmpIndex is above zero.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<RepeatExclusionEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<RepeatExclusionEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiprepeatExclusionAscomWeaverAppSchedulelibDatabaseEntityRepeatExclusionEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<RepeatExclusionEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshiprepeatExclusionAscomWeaverAppSchedulelibDatabaseEntityRepeatExclusionEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The four exclusion columns are named explicitly, and schedule_id is the link to the schedule
    // rows.
    _stringBuilder.append("SELECT `id`,`schedule_id`,`unit`,`value` FROM `repeat_exclusion` WHERE `schedule_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      // Keys are bound in ascending order, one per placeholder.
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without a schedule_id column the rows cannot be grouped, so every list stays empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "schedule_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndex(_cursor, "schedule_id");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndex(_cursor, "unit");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
      while(_cursor.moveToNext()) {
        // Rows with a NULL schedule_id are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // A key not present in this map drops the row, as in the attachment helper.
          final ArrayList<RepeatExclusionEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final RepeatExclusionEntity _item_1;
            _item_1 = new RepeatExclusionEntity();
            if (_cursorIndexOfId != -1) {
              _item_1.id = _cursor.getLong(_cursorIndexOfId);
            }
            if (_cursorIndexOfScheduleId != -1) {
              _item_1.scheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
            }
            if (_cursorIndexOfUnit != -1) {
              _item_1.unit = _cursor.getInt(_cursorIndexOfUnit);
            }
            if (_cursorIndexOfValue != -1) {
              _item_1.value = _cursor.getString(_cursorIndexOfValue);
            }
            // Adds the exclusion to its schedule's list; a schedule with no exclusion rows keeps
            // the empty list registered by the caller.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closed on every path, including the early return when the key column is missing.
      _cursor.close();
    }
  }
}
