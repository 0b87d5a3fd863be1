/*
 * One SQLite table of visits with auto ids, shared through getInstance. asyncInsertUsageRecord
 * takes the time on the calling thread and queues the insert on a single-thread executor. The load
 * and delete methods run on the caller's thread and are synchronized on the instance, so they do
 * not overlap with writes. Each load builds a WHERE clause from its optional filters, one "?"
 * placeholder per value, and passes the values as arguments.
 */
package com.zalmevel.app.businesskit.module.me.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The usage log ("footmarks"): each visit of an app or page (its icon/name key and a tag) with
 * the time it happened.
 */
public class UsageLogDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "usage_log.db";
    private static final String TABLE = "usage_log";

    private static volatile UsageLogDao sInstance;
    /**
     * One thread, so visits are written one at a time in call order.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    public static UsageLogDao getInstance(Context context) {
        // Double-checked locking. volatile makes other threads see a fully built instance, and the
        // application context keeps no Activity alive.
        if (sInstance == null) {
            synchronized (UsageLogDao.class) {
                if (sInstance == null) {
                    sInstance = new UsageLogDao(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private UsageLogDao(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT gives each row a new id. time holds milliseconds from
        // System.currentTimeMillis.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, navicon TEXT, tag TEXT, "
                + "time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Records a visit now, off the calling thread. */
    public void asyncInsertUsageRecord(final String navicon, final String tag) {
        // The time is read before queueing, so the record holds the moment of the call, not when
        // the write runs.
        final long time = System.currentTimeMillis();
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                insert(navicon, tag, time);
            }
        });
    }

    synchronized void insert(String navicon, String tag, long time) {
        ContentValues values = new ContentValues();
        values.put("navicon", navicon);
        values.put("tag", tag);
        values.put("time", time);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The number of visits with the tag (any tag when null) between from and to (inclusive;
     * -1 leaves that end open).
     */
    public synchronized int loadUsageLogCount(String tag, long from, long to) {
        // "1 = 1" lets each filter be added with " AND …" whichever are present. With no filters,
        // every row matches.
        StringBuilder where = new StringBuilder("1 = 1");
        List<String> args = new ArrayList<>();
        if (tag != null) {
            where.append(" AND tag = ?");
            args.add(tag);
        }
        // Any negative value, not only -1, leaves that end open, while 0 is a real bound.
        if (from >= 0) {
            where.append(" AND time >= ?");
            args.add(String.valueOf(from));
        }
        if (to >= 0) {
            where.append(" AND time <= ?");
            args.add(String.valueOf(to));
        }
        // Example: tag "a", from 1000, to -1 builds "1 = 1 AND tag = ? AND time >= ?" with args
        // {"a","1000"}. The long count is cast to int.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, where.toString(),
                args.toArray(new String[0]));
    }

    /** One visit in the usage log. */
    public static class UsageRecord {
        public long id;
        public String navicon;
        public String tag;
        public long time;
    }

    /**
     * The visits whose tag is one of tags (any tag when null or empty) between from and to
     * (inclusive; -1 leaves that end open), newest first.
     */
    public synchronized List<UsageRecord> loadUsageRecords(List<String> tags, long from, long to) {
        StringBuilder where = new StringBuilder("1 = 1");
        List<String> args = new ArrayList<>();
        if (tags != null && !tags.isEmpty()) {
            where.append(" AND tag IN (");
            // One placeholder per tag: three tags give "tag IN (?, ?, ?)".
            for (int i = 0; i < tags.size(); i++) {
                where.append(i == 0 ? "?" : ", ?");
                args.add(tags.get(i));
            }
            where.append(")");
        }
        if (from >= 0) {
            where.append(" AND time >= ?");
            args.add(String.valueOf(from));
        }
        if (to >= 0) {
            where.append(" AND time <= ?");
            args.add(String.valueOf(to));
        }
        List<UsageRecord> records = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "navicon", "tag", "time"},
                where.toString(), args.toArray(new String[0]), null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                UsageRecord record = new UsageRecord();
                record.id = cursor.getLong(0);
                record.navicon = cursor.getString(1);
                record.tag = cursor.getString(2);
                record.time = cursor.getLong(3);
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /** The distinct tags in the log, for the filter page. */
    public synchronized List<String> loadUsageTags() {
        List<String> tags = new ArrayList<>();
        // true asks for DISTINCT values. Null tags are left out and the rest are sorted by their
        // text.
        Cursor cursor = getReadableDatabase().query(true, TABLE, new String[]{"tag"}, "tag IS NOT NULL", null,
                null, null, "tag", null);
        try {
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return tags;
    }

    /** Deletes the visits with the ids. */
    public synchronized void deleteUsageRecords(List<Long> ids) {
        // One delete per id. An id not in the table removes nothing, and an empty list deletes
        // nothing.
        SQLiteDatabase db = getWritableDatabase();
        for (Long id : ids) {
            db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        }
    }
}
