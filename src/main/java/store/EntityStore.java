/*
 * Stores MobileCertEntity objects as Gson JSON rows in one SQLite table whose pub_digest column is
 * UNIQUE, through one shared instance whose methods all lock on it. init must run first. Until
 * then helper is null, so getAll returns an empty list, count returns 0 and save does nothing.
 * save replaces the row with the same digest or adds a new one, and getAll rebuilds entities from
 * JSON in row-id order.
 */
package store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The certificates kept on this device, in a SQLite table keyed by public key digest (one row per
 * certificate, the entity as JSON). Opened by QYSMobileCertManager.initSDK; before that it holds
 * nothing.
 */
public class EntityStore {
    /**
     * INSTANCE and instance point at the same object, so either name reaches the same database.
     */
    public static final EntityStore INSTANCE = new EntityStore();
    public static final EntityStore instance = INSTANCE;

    private static final String TABLE = "mobile_cert";

    private final Gson gson = new Gson();
    private SQLiteOpenHelper helper;
    private Context context;

    private EntityStore() {
    }

    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        // Calling init again with the same application context keeps the open helper. A different
        // context closes the old helper before a new one is built.
        if (helper != null && this.context == app) {
            return;
        }
        this.context = app;
        if (helper != null) {
            helper.close();
        }
        // onCreate runs when the database file is first created, so the table is made once per
        // file.
        helper = new SQLiteOpenHelper(app, "qys_mobile_cert.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " pub_digest TEXT UNIQUE, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized List<MobileCertEntity> getAll() {
        List<MobileCertEntity> list = new ArrayList<>();
        if (helper == null) {
            return list;
        }
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"_id", "json"}, null, null,
                null, null, "_id")) {
            while (cursor.moveToNext()) {
                MobileCertEntity entity = gson.fromJson(cursor.getString(1), MobileCertEntity.class);
                // The row id is set on each entity after parsing, overriding any id held in the
                // stored JSON.
                entity.set_id(cursor.getLong(0));
                list.add(entity);
            }
        }
        return list;
    }

    public synchronized int count() {
        return getAll().size();
    }

    /**
     * Inserts the certificate, or replaces the stored one with the same public key digest.
     */
    public synchronized void save(MobileCertEntity entity) {
        if (helper == null || entity == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pub_digest", entity.getPubDigest());
        values.put("json", gson.toJson(entity));
        // Updating first and inserting only when no row matched keeps one row per digest. On
        // insert, the new row id is stored on the entity, or -1 when SQLite's insert fails.
        int updated = db.update(TABLE, values, "pub_digest = ?", new String[]{String.valueOf(entity.getPubDigest())});
        if (updated == 0) {
            entity.set_id(db.insert(TABLE, null, values));
        }
    }
}
