package com.zalmevel.app.businesskit.account.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zalmevel.app.util.encrpty.AppEncrptyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The history of accounts that logged in, one row per server and account: table "jihhjpij" with
 * recoderId, server ("ngidasgh"), account ("fjdsaikgj"), the encrypted password ("hgjaognm") and
 * the login time in epoch milliseconds ("time"). The newest login has the highest recoderId.
 */
public class AccountHistorySqlHelper {

    private static final String DB_NAME = "account_history.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE = "jihhjpij";
    public static final String COL_ID = "recoderId";
    public static final String COL_SERVER = "ngidasgh";
    public static final String COL_ACCOUNT = "fjdsaikgj";
    public static final String COL_PASSWORD = "hgjaognm";
    public static final String COL_TIME = "time";

    private OpenHelper openHelper;
    private Context openedFor;

    public static AccountHistorySqlHelper getHelper() {
        return SingletonHolder.sInstance;
    }

    private synchronized SQLiteDatabase db(Context context) {
        Context app = context.getApplicationContext();
        if (openHelper == null || openedFor != app) {
            if (openHelper != null) {
                openHelper.close();
            }
            openHelper = new OpenHelper(app);
            openedFor = app;
        }
        return openHelper.getWritableDatabase();
    }

    /** Records a login: the row of this server and account moves to the top with the new password. */
    public synchronized void insertAccountHistory(Context context, String server, String account, String password) {
        if (context == null || TextUtils.isEmpty(server) || TextUtils.isEmpty(account)) {
            return;
        }
        SQLiteDatabase db = db(context);
        db.delete(TABLE, COL_SERVER + "=? and " + COL_ACCOUNT + "=?", new String[]{server, account});
        ContentValues values = new ContentValues();
        values.put(COL_SERVER, server);
        values.put(COL_ACCOUNT, account);
        values.put(COL_PASSWORD, TextUtils.isEmpty(password) ? "" : AppEncrptyUtils.setEncrpty(password));
        values.put(COL_TIME, String.valueOf(System.currentTimeMillis()));
        db.insert(TABLE, null, values);
    }

    /** Runs a query and returns its rows as column-to-text maps. */
    public synchronized ArrayList<Map<String, String>> queryBySql(Context context, String sql, String[] args) {
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        Cursor cursor = db(context).rawQuery(sql, args);
        try {
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < names.length; i++) {
                    row.put(names[i], cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public synchronized int delete(Context context, String table, String whereClause, String[] args) {
        return db(context).delete(table, whereClause, args);
    }

    /** The most recent login (password still encrypted), or null when there is none. */
    public Map<String, String> getRenctAccount(Context context) {
        ArrayList<Map<String, String>> rows = queryBySql(context,
                "select * from " + TABLE + " order by " + COL_ID + " desc limit 1", null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized void closeDB() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
            openedFor = null;
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists " + TABLE + " (" + COL_ID
                    + " integer primary key autoincrement, " + COL_SERVER + " text, " + COL_ACCOUNT
                    + " text, " + COL_PASSWORD + " text, " + COL_TIME + " text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static class SingletonHolder {
        private static final AccountHistorySqlHelper sInstance = new AccountHistorySqlHelper();
    }

    private AccountHistorySqlHelper() {
    }
}
