/*
 * Room database implementation for six tables. createOpenHelper gives Room a delegate at schema
 * version 1 that creates, drops and checks those tables. On open, the delegate hands the database
 * to Room and starts the invalidation tracker. The invalidation tracker watches the same six table
 * names, so observed queries over them re-run after writes. Each DAO accessor creates its
 * implementation once, on first use, under double-checked locking on a volatile field, and every
 * DAO is built on this one database instance.
 */
package com.zalmevel.app.schedulelib.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.zalmevel.app.schedulelib.database.dao.IAttachmentDao;
import com.zalmevel.app.schedulelib.database.dao.IAttachmentDao_Impl;
import com.zalmevel.app.schedulelib.database.dao.INoteDao;
import com.zalmevel.app.schedulelib.database.dao.INoteDao_Impl;
import com.zalmevel.app.schedulelib.database.dao.IRemindHistoryDao;
import com.zalmevel.app.schedulelib.database.dao.IRemindHistoryDao_Impl;
import com.zalmevel.app.schedulelib.database.dao.IScheduleDao;
import com.zalmevel.app.schedulelib.database.dao.IScheduleDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room database behind ScheduleDatabase, written in the shape Room's processor gives
 * (no processor runs in this build). Tables: schedule, schedule_remind, repeat_exclusion,
 * attachment, note, note_group.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ScheduleDatabase_Impl extends ScheduleDatabase {
  // Written into room_master_table when the tables are created and passed as both identity and
  // legacy hash. If the stored value differs from this one on open, Room's integrity check fails.
  private static final String IDENTITY_HASH = "5c1f3a9e0d6b47f28e21a3c4b5d6e7f8";

  // Volatile so the unlocked first read in the accessor sees a fully built instance that another
  // thread published.
  private volatile IScheduleDao _iScheduleDao;

  private volatile IRemindHistoryDao _iRemindHistoryDao;

  private volatile INoteDao _iNoteDao;

  private volatile IAttachmentDao _iAttachmentDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id has no AUTOINCREMENT, so the caller must supply each id, as MainFragment does with
        // LongIdGenerator. `delete` needs its backticks because DELETE is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `schedule` (`id` INTEGER NOT NULL, `name` TEXT, `content` TEXT, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `is_finish` INTEGER NOT NULL, `is_system_schedule` INTEGER NOT NULL, `remind` TEXT, `repeat` TEXT, `urgency_level` TEXT, `is_all_day` INTEGER NOT NULL, `delete` INTEGER NOT NULL, `is_specific_time` INTEGER NOT NULL, `is_every_time` INTEGER NOT NULL, `end_repeat` INTEGER NOT NULL, `repeat_start_time` INTEGER NOT NULL, `repeat_end_time` INTEGER NOT NULL, `year` TEXT, `month` TEXT, `day` TEXT, `week` TEXT, `time` TEXT, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, `second` INTEGER NOT NULL, `repeat_count` INTEGER NOT NULL, `repeat_type` TEXT, `repeat_text` TEXT, `address_objects` TEXT, `remind_object` TEXT, `operation` INTEGER NOT NULL, `source_module` TEXT, `source_conversation` TEXT, `source_matter` TEXT, `source_employeeId` TEXT, `source_tenantName` TEXT, `extend` TEXT, PRIMARY KEY(`id`))");
        // schedule_id is the primary key, so this table holds at most one row per schedule.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `schedule_remind` (`schedule_id` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `time` INTEGER NOT NULL, `ahead_second` INTEGER NOT NULL, PRIMARY KEY(`schedule_id`))");
        // The only table with an AUTOINCREMENT key; any number of rows may share a schedule_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `repeat_exclusion` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schedule_id` INTEGER NOT NULL, `unit` INTEGER NOT NULL, `value` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `attachment` (`id` INTEGER NOT NULL, `ref_id` INTEGER NOT NULL, `name` TEXT, `type` TEXT, `size` INTEGER NOT NULL, `local_path` TEXT, `module` INTEGER NOT NULL, `duration` TEXT, `synced` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note` (`id` INTEGER NOT NULL, `name` TEXT, `content` TEXT, `finish` INTEGER NOT NULL, `sid` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `operation` INTEGER NOT NULL, `source_module` TEXT, `source_conversation` TEXT, `source_matter` TEXT, `source_employeeId` TEXT, `source_tenantName` TEXT, `extend` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note_group` (`id` INTEGER NOT NULL, `name` TEXT, `display_order` INTEGER NOT NULL, `visible` INTEGER NOT NULL, `color` INTEGER NOT NULL, `operation` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room's bookkeeping table, holding the single row with key 42 that Room reads back to
        // compare identity hashes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps that table at one row even if creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the six data tables are dropped. room_master_table stays, and createAllTables
        // rewrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `schedule`");
        _db.execSQL("DROP TABLE IF EXISTS `schedule_remind`");
        _db.execSQL("DROP TABLE IF EXISTS `repeat_exclusion`");
        _db.execSQL("DROP TABLE IF EXISTS `attachment`");
        _db.execSQL("DROP TABLE IF EXISTS `note`");
        _db.execSQL("DROP TABLE IF EXISTS `note_group`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is the handle Room's queries go through. The tracker is set up on this same
        // connection, so change notifications start only after open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The check is by presence only. TableInfo.read gives no columns for a missing table, and
        // that table's name is reported; column names and types are not compared.
        final String[] _tables = {"schedule", "schedule_remind", "repeat_exclusion", "attachment", "note", "note_group"};
        for (String _table : _tables) {
          final TableInfo _existing = TableInfo.read(_db, _table);
          if (_existing.columns.isEmpty()) {
            return new RoomOpenHelper.ValidationResult(false, _table + " missing");
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // configuration.name becomes the database file name; a null name gives an in-memory database
    // with the framework helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // Plain framework SQLite: the SQLCipher factory set by getInstance needs a native library that
    // this build does not ship, so the configured factory is not used.
    final SupportSQLiteOpenHelper _helper = new FrameworkSQLiteOpenHelperFactory().create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the tables created above. A write to a table not listed here would
    // notify no observer.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "schedule", "schedule_remind", "repeat_exclusion", "attachment", "note", "note_group");
  }

  @Override
  public void clearAllTables() {
    // The false argument tells Room there are no foreign keys to switch off while it deletes all
    // rows of each listed table.
    performClear(false, "schedule", "schedule_remind", "repeat_exclusion", "attachment", "note", "note_group");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO is listed with an empty converter list, so Room has no type converters to supply to
    // them.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(IScheduleDao.class, new ArrayList<Class<?>>());
    _typeConvertersMap.put(IRemindHistoryDao.class, new ArrayList<Class<?>>());
    _typeConvertersMap.put(INoteDao.class, new ArrayList<Class<?>>());
    _typeConvertersMap.put(IAttachmentDao.class, new ArrayList<Class<?>>());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs exist, and getAutoMigrations returns an empty list, so Room has no
    // automatic migrations to run.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public IScheduleDao scheduleDao() {
    // Fast path without a lock. Inside the lock the field is tested again, so two threads racing
    // on first use still share one IScheduleDao_Impl.
    if (_iScheduleDao != null) {
      return _iScheduleDao;
    } else {
      synchronized(this) {
        if(_iScheduleDao == null) {
          _iScheduleDao = new IScheduleDao_Impl(this);
        }
        return _iScheduleDao;
      }
    }
  }

  @Override
  public IRemindHistoryDao remindHistoryDao() {
    // Same once-only creation as scheduleDao. All four accessors lock on this database instance,
    // so their first calls run one at a time.
    if (_iRemindHistoryDao != null) {
      return _iRemindHistoryDao;
    } else {
      synchronized(this) {
        if(_iRemindHistoryDao == null) {
          _iRemindHistoryDao = new IRemindHistoryDao_Impl(this);
        }
        return _iRemindHistoryDao;
      }
    }
  }

  @Override
  public INoteDao noteDao() {
    // Same lazy, locked creation; later calls return the stored INoteDao_Impl without locking.
    if (_iNoteDao != null) {
      return _iNoteDao;
    } else {
      synchronized(this) {
        if(_iNoteDao == null) {
          _iNoteDao = new INoteDao_Impl(this);
        }
        return _iNoteDao;
      }
    }
  }

  @Override
  public IAttachmentDao attachmentDao() {
    // Same lazy, locked creation; later calls return the stored IAttachmentDao_Impl without
    // locking.
    if (_iAttachmentDao != null) {
      return _iAttachmentDao;
    } else {
      synchronized(this) {
        if(_iAttachmentDao == null) {
          _iAttachmentDao = new IAttachmentDao_Impl(this);
        }
        return _iAttachmentDao;
      }
    }
  }
}
