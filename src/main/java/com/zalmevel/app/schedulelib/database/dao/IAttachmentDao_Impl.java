/*
 * Implements IAttachmentDao on the RoomDatabase passed to the constructor. Inserts go through one
 * insertion adapter that binds each entity to a fixed INSERT OR REPLACE statement. Deletes build
 * their SQL on each call, because the id list sets the number of placeholders. Both writes run
 * inside a database transaction. The load returns LiveData whose callable re-runs the SELECT
 * whenever the attachment table is invalidated.
 */
package com.zalmevel.app.schedulelib.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalmevel.app.schedulelib.database.entity.AttachmentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IAttachmentDao_Impl implements IAttachmentDao {
  private final RoomDatabase __db;

  // Holds the insert SQL and the binding for one entity; insert(list) reuses it for every element
  // of the list.
  private final EntityInsertionAdapter<AttachmentEntity> __insertionAdapterOfAttachmentEntity;

  public IAttachmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttachmentEntity = new EntityInsertionAdapter<AttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `attachment` (`id`,`ref_id`,`name`,`type`,`size`,`local_path`,`module`,`duration`,`synced`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AttachmentEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.refId);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type);
        }
        stmt.bindLong(5, value.size);
        if (value.localPath == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.localPath);
        }
        stmt.bindLong(7, value.module);
        if (value.duration == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.duration);
        }
        final int _tmp;
        _tmp = value.synced ? 1 : 0;
        stmt.bindLong(9, _tmp);
      }
    };
  }

  @Override
  public void insertAttachmentList(final List<AttachmentEntity> attachmentEntityList) {
    // Room check that throws when this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any row fails, the exception skips
    // setTransactionSuccessful and endTransaction rolls every row back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttachmentEntity.insert(attachmentEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAttachment(final int module, final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built per call because the IN list needs one placeholder per id; for three ids it
    // becomes ... MODULE = ? AND ID IN (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ATTACHMENT WHERE MODULE = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ID IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // module takes position 1, so the ids start at 2; with three ids they fill positions 2, 3 and
    // 4.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, module);
    _argIndex = 2;
    for (Long _item : ids) {
      // A null id binds NULL, which matches no row because ID = NULL is never true in SQL.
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

  @Override
  public LiveData<List<AttachmentEntity>> loadAttachmentByRefId(final long refId, final int module) {
    final String _sql = "SELECT * FROM ATTACHMENT WHERE REF_ID = ? AND MODULE = ?";
    // The statement comes from Room's pool, sized for two arguments; it is bound once here and
    // reused by every re-run of the callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, refId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, module);
    // Observes the ATTACHMENT table; false means the query does not run in a transaction. Each
    // change to that table re-runs call() and posts the new list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ATTACHMENT"}, false, new Callable<List<AttachmentEntity>>() {
      @Override
      public List<AttachmentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up once per run; a missing column throws instead of reading the
          // wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "ref_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
          final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          // Presized to the row count; an empty result gives an empty list, never null.
          final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AttachmentEntity _item;
            _item = new AttachmentEntity();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.refId = _cursor.getLong(_cursorIndexOfRefId);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.size = _cursor.getLong(_cursorIndexOfSize);
            _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
            _item.module = _cursor.getInt(_cursorIndexOfModule);
            _item.duration = _cursor.getString(_cursorIndexOfDuration);
            final int _tmp;
            // Reverses the 1/0 binding: any non-zero value reads as true.
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            _item.synced = _tmp != 0;
            _result.add(_item);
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
}
