/*
 * One SQLite table keyed by (message_id, target_id, is_group), shared through getInstance. Writes
 * from asyncInsertUsageRecord are queued on a single-thread executor, so they run one at a time in
 * call order. The other public methods run on the caller's thread and are synchronized on the
 * instance, so reads and writes do not overlap. Reads go through queryRow, which returns the
 * translation and is_show as strings that querySingle and querySingleByIshow turn into plain
 * results. A null message or target id makes each method store nothing or return the empty result.
 */
package com.zalmevel.app.businesskit.module.me.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The translations (and voice-to-text results) of messages, per message and chat (a user id, or a
 * group id with isGroup), with whether the translation is shown under the message.
 */
public class IMTranslateDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "im_translate.db";
    private static final String TABLE = "im_translate";

    private static volatile IMTranslateDao sInstance;
    /**
     * A single thread, so queued inserts run in the order they were asked for.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    public static IMTranslateDao getInstance(Context context) {
        // Double-checked locking. volatile makes other threads see a fully built instance, and the
        // application context keeps no Activity alive.
        if (sInstance == null) {
            synchronized (IMTranslateDao.class) {
                if (sInstance == null) {
                    sInstance = new IMTranslateDao(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private IMTranslateDao(Context context) {
        // Version 1. A higher version would run onUpgrade, which changes nothing.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The three-column key lets one message id hold one row per chat and per group flag.
        // is_show defaults to 0, which means hidden.
        db.execSQL("CREATE TABLE " + TABLE + " (message_id TEXT NOT NULL, target_id TEXT NOT NULL, "
                + "is_group INTEGER NOT NULL, translation TEXT, is_show INTEGER NOT NULL DEFAULT 0, "
                + "PRIMARY KEY (message_id, target_id, is_group))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores (or replaces) a message's translation, off the calling thread. */
    public void asyncInsertUsageRecord(final String messageId, final String translation, final String targetId,
                                       final boolean isShow, final boolean isGroup) {
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                // Runs later on WRITER, so a query made just after the call may not see this row
                // yet.
                insert(messageId, translation, targetId, isShow, isGroup);
            }
        });
    }

    synchronized void insert(String messageId, String translation, String targetId, boolean isShow, boolean isGroup) {
        // Rows need both ids (NOT NULL columns), so a null one stores nothing.
        if (messageId == null || targetId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("message_id", messageId);
        values.put("target_id", targetId);
        values.put("is_group", isGroup ? 1 : 0);
        values.put("translation", translation);
        values.put("is_show", isShow ? 1 : 0);
        // CONFLICT_REPLACE removes any row with the same key and inserts this one, so is_show is
        // overwritten as well.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Shows or hides a stored translation. */
    public synchronized void update(String messageId, String targetId, boolean isShow, boolean isGroup) {
        if (messageId == null || targetId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("is_show", isShow ? 1 : 0);
        // Changes only a row that exists. If no translation is stored, no row is made.
        getWritableDatabase().update(TABLE, values, "message_id = ? AND target_id = ? AND is_group = ?",
                new String[]{messageId, targetId, isGroup ? "1" : "0"});
    }

    /** The stored translation, or "" when there is none. */
    public synchronized String querySingle(String messageId, String targetId, boolean isGroup) {
        String[] row = queryRow(messageId, targetId, isGroup);
        // row[0] is null when the row holds no translation; that case and a missing row both give
        // "".
        return row == null || row[0] == null ? "" : row[0];
    }

    /**
     * {translation, "true"/"false" shown}. With onlyShown a translation that is hidden is not
     * returned (text ""), else any stored one is.
     */
    public synchronized String[] querySingleByIshow(String messageId, String targetId, boolean isGroup, boolean onlyShown) {
        String[] row = queryRow(messageId, targetId, isGroup);
        if (row == null) {
            return new String[]{"", "false"};
        }
        // queryRow gives is_show as the string "1" or "0".
        boolean shown = "1".equals(row[1]);
        // Example: a row {"hola","0"} with onlyShown true gives {"", "false"}; with onlyShown
        // false it gives {"hola","false"}.
        if (onlyShown && !shown) {
            return new String[]{"", "false"};
        }
        return new String[]{row[0] == null ? "" : row[0], String.valueOf(shown)};
    }

    private String[] queryRow(String messageId, String targetId, boolean isGroup) {
        if (messageId == null || targetId == null) {
            return null;
        }
        // The full key matches at most one row, so only the first row is read.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"translation", "is_show"},
                "message_id = ? AND target_id = ? AND is_group = ?",
                new String[]{messageId, targetId, isGroup ? "1" : "0"}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return new String[]{cursor.getString(0), String.valueOf(cursor.getInt(1))};
            }
            return null;
        } finally {
            // Closed in finally so the cursor is released even when reading throws.
            cursor.close();
        }
    }
}
