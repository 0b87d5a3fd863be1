/*
 * Opens one SQLCipher-encrypted Room database per logged-in user, named from the login uid. The
 * first getInstance call runs deleteOldDb before building, so a file already at that path is
 * removed and the schedule and note uc counters are reset before Room opens it. invalidateInstance
 * drops the cached instance, so the next call builds again under the current uid.
 */
package com.zalmevel.app.schedulelib.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zalmevel.app.schedulelib.database.dao.IAttachmentDao;
import com.zalmevel.app.schedulelib.database.dao.INoteDao;
import com.zalmevel.app.schedulelib.database.dao.IRemindHistoryDao;
import com.zalmevel.app.schedulelib.database.dao.IScheduleDao;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

public abstract class ScheduleDatabase extends RoomDatabase {

    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile ScheduleDatabase INSTANCE;

    public static ScheduleDatabase getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (ScheduleDatabase.class) {
                if (INSTANCE == null) {
                    // 接入 SQLCipher
                    deleteOldDb(context);
                    // SupportFactory makes Room open the file through SQLCipher with these
                    // passphrase bytes.
                    byte[] passphrase = SQLiteDatabase.getBytes("DB_PASSPHRASE_PLACEHOLDER".toCharArray());
                    SupportFactory factory = new SupportFactory(passphrase);
                    INSTANCE = Room
                            .databaseBuilder(context, ScheduleDatabase.class, getDatabaseName())
                            .openHelperFactory(factory)
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    private static String getDatabaseName() {
        // Read at call time, so both the instance and the cleanup check target the current user's
        // file.
        return "SCHEDULE_" + CooperateSPUtil.getInstance().getLoginUid();
    }

    /**
     * 首次初始化时，若存在之前保存的 db 就删除，并将本地的 schedule / note uc 置 0。
     */
    private static void deleteOldDb(Context context) {
        String databaseName = getDatabaseName();
        // Status keyed by database name: 0 means not yet checked, 1 means the file was deleted and
        // 2 means nothing was there. Any nonzero value skips the cleanup for that user.
        int deleteStatus = AppCacheUtils.get(CacheType.DEFAULT, databaseName, Integer.valueOf(0));
        if (deleteStatus == 0) {
            // 从原来的文件中删除
            File file = context.getDatabasePath(databaseName);
            if (file.exists()) {
                // 文件存在，删除文件
                file.delete();
                // 清除原来的数据
                CooperateSPUtil.getInstance().saveScheduleCliUc(0L);
                CooperateSPUtil.getInstance().saveNoteCliUc(0L);
                // 记录一下删除成功
                AppCacheUtils.putInt(CacheType.DEFAULT, databaseName, 1);
            } else {
                // 文件不存在，不删
                AppCacheUtils.putInt(CacheType.DEFAULT, databaseName, 2);
            }
        }
    }

    public static void invalidateInstance() {
        INSTANCE = null;
    }

    public abstract IScheduleDao scheduleDao();

    public abstract IRemindHistoryDao remindHistoryDao();

    public abstract INoteDao noteDao();

    public abstract IAttachmentDao attachmentDao();
}
