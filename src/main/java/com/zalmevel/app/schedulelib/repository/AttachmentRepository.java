/*
 * Gives callers one shared object that reads attachment rows from the schedule database. The first
 * getInstance call builds it, takes the database from ScheduleDatabase.getInstance and keeps that
 * database's attachment DAO. Later calls return the same object and ignore their context argument.
 */
package com.zalmevel.app.schedulelib.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.zalmevel.app.schedulelib.database.ScheduleDatabase;
import com.zalmevel.app.schedulelib.database.dao.IAttachmentDao;
import com.zalmevel.app.schedulelib.database.entity.AttachmentEntity;

import java.util.List;

public class AttachmentRepository {

    private static AttachmentRepository INSTANCE;

    private final IAttachmentDao attachmentDao;
    private final ScheduleDatabase database;
    private Context applicationContext;

    public static AttachmentRepository getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AttachmentRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AttachmentRepository(context);
                }
            }
        }
        return INSTANCE;
    }

    private AttachmentRepository(Context context) {
        applicationContext = context;
        database = ScheduleDatabase.getInstance(applicationContext);
        attachmentDao = database.attachmentDao();
    }

    /**
     * @param id   附属资源所属对象的id
     * @param type 附属资源的类型
     */
    public LiveData<List<AttachmentEntity>> loadAttachmentByRefId(long id, int type) {
        // The DAO's LiveData is returned as is: this class does no copying or filtering, and the
        // DAO query matches rows on both the id and the type.
        return attachmentDao.loadAttachmentByRefId(id, type);
    }
}
