/*
 * Declares the Room queries on the attachment table: a batch insert that overwrites rows with the
 * same id, a delete by module and id list, and a live list for one owner id and module.
 */
package com.zalmevel.app.schedulelib.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zalmevel.app.schedulelib.database.entity.AttachmentEntity;

import java.util.List;

@Dao
public interface IAttachmentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAttachmentList(List<AttachmentEntity> attachmentEntityList);

    @Query("DELETE FROM ATTACHMENT WHERE MODULE = :module AND ID IN (:ids)")
    void deleteAttachment(int module, List<Long> ids);

    @Query("SELECT * FROM ATTACHMENT WHERE REF_ID = :refId AND MODULE = :module")
    LiveData<List<AttachmentEntity>> loadAttachmentByRefId(long refId, int module);
}
