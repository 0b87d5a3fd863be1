/*
 * Keeps schedules in the local database and on the collaboration server in step, through one
 * instance per process. Each combine method builds an RxJava chain that writes rows through the
 * schedule and attachment DAOs, maps the domain Schedule with DomainDataMapper, calls
 * WeaverCooperateClient, and then rewrites or removes local rows based on the answer.
 * insertSchedule, insertSchedule2 and updateSchedule merge an operation mask into each row and
 * also write the merged value back onto the Schedule object, so the caller's object matches the
 * stored row. A new schedule lives under a temporary id until the server returns its own. The
 * shared sentCreates set keeps one create from being sent by combineCreateSchedule and a batch at
 * the same time.
 */
package com.zalmevel.app.schedulelib.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.schedulelib.WeaverCooperateClient;
import com.zalmevel.app.schedulelib.database.OperationRecord;
import com.zalmevel.app.schedulelib.database.ScheduleDatabase;
import com.zalmevel.app.schedulelib.database.dao.IAttachmentDao;
import com.zalmevel.app.schedulelib.database.dao.IRemindHistoryDao;
import com.zalmevel.app.schedulelib.database.dao.IScheduleDao;
import com.zalmevel.app.schedulelib.database.entity.ScheduleEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleWithAllData;
import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.manager.CooperateUploadManager;
import com.zalmevel.app.schedulelib.mapper.DomainDataMapper;
import com.zalmevel.app.schedulelib.mapper.EntityDomainMapper;
import com.zalmevel.app.schedulelib.sdk.model.BatchRetData;
import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;
import com.zalmevel.app.schedulelib.sdk.result.CreateScheduleResult;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllSchedulesResult;
import com.zalmevel.app.schedulelib.utils.CooperateLibUtil;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.file.AppFileUtils;

import io.reactivex.Completable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class ScheduleRepository {
    private static ScheduleRepository INSTANCE = null;

    /**
     * The context from the first call builds the instance, and contexts passed in later calls are
     * ignored. The second null check inside the lock stops two threads that both saw null from
     * each creating an instance.
     */
    public static ScheduleRepository getInstance(Context applicationContext) {
        if (INSTANCE == null) {
            synchronized (ScheduleRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ScheduleRepository(applicationContext);
                }
            }
        }
        return INSTANCE;
    }

    private final ScheduleDatabase database;
    private final IScheduleDao scheduleDao;
    private final IAttachmentDao attachmentDao;
    private final IRemindHistoryDao remindHistoryDao;
    /**
     * Kept only to pass to CooperateUploadManager.uploadFileList when attachments are added.
     */
    private Context applicationContext;
    /** Temporary ids of the rows combineCreateSchedule or a running batch sends; a batch leaves them out unless that failed. */
    private final Set<Long> sentCreates = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * All three DAOs come from the one ScheduleDatabase opened with this context.
     */
    private ScheduleRepository(Context applicationContext) {
        this.applicationContext = applicationContext;
        this.database = ScheduleDatabase.getInstance(applicationContext);
        scheduleDao = database.scheduleDao();
        attachmentDao = database.attachmentDao();
        remindHistoryDao = database.remindHistoryDao();
    }

    /*****************************************************************************
     *                    网络IO操作和数据读写结合的逻辑 Start
     ****************************************************************************/
    public Completable combineCreateSchedule(long operation, Schedule schedule) {
        // A null schedule is rejected when the method is called, so no row is written and nothing
        // is sent.
        if (schedule == null) {
            return Completable.error(new Exception("Schedule is null"));
        }
        // The id is copied before the chain runs because setId later replaces it with the server's
        // sid. The copy names the temporary row to delete and the sentCreates entry to take back.
        AtomicLong tempId = new AtomicLong();
        tempId.set(schedule.getId());
        // If any step of the chain fails, doOnError removes the temporary id from sentCreates.
        // combineBatchCreateUnsyncedSchedules can then pick up the stored row and send it.
        return Completable.create(emitter -> {
                    // The row is written first under the caller's operation, so the new schedule
                    // is stored even when createSchedule fails. In that case the row stays under
                    // the temporary id, for the batch to send.
                    sentCreates.add(tempId.get());
                    insertSchedule(operation, Collections.singletonList(schedule));
                    emitter.onComplete();
                })
                .andThen(Single.create((SingleOnSubscribe<ScheduleData>) emitter -> {
                    // Wrapping the mapping in Single.create keeps it lazy. It therefore runs after
                    // the insert and sees the times and repeat end that insertSchedule normalised
                    // on this same object.
                    emitter.onSuccess(DomainDataMapper.getInstance().transformSchedule(schedule));
                }))
                .flatMap((Function<ScheduleData, SingleSource<CreateScheduleResult>>) data -> WeaverCooperateClient.getInstance().createSchedule(data))
                .flatMapCompletable(result -> {
                    // From here the schedule carries the server id. The temporary row is removed
                    // by the saved copy, and the last step inserts a new row under the new id.
                    schedule.setId(result.sid);
                    return Completable.create(emitter -> {
                        scheduleDao.deleteSchedule(tempId.get());
                        emitter.onComplete();
                    });
                })
                .andThen(Completable.create(emitter -> {
                    // The row is re-inserted under the server id with 0 as this call's operation.
                    // It is still merged with the operation that the first insertSchedule above
                    // wrote back onto the schedule; merging with 0 clears it.
                    insertSchedule(0, Collections.singletonList(schedule));
                    emitter.onComplete();
                })).doOnError(e -> sentCreates.remove(tempId.get()));
    }

    /**
     * Fetches one server result for the two bounds, stores its entries, and then emits that same
     * result. Entries whose status is 1 are filtered out of a copy before storing, so they are not
     * written but still appear in the emitted result.datas. A null datas list is treated as empty,
     * which stores nothing and still emits the result.
     */
    public Single<SyncAllSchedulesResult> combineSyncAllSchedules(long beginTime, long endTime) {
        // Holds the raw server result across the map steps, because the last Single must emit it
        // after the write has finished.
        AtomicReference<SyncAllSchedulesResult> temp = new AtomicReference<>();
        return WeaverCooperateClient.getInstance()
                .syncAllSchedules(beginTime, endTime)
                .map(result -> {
                    temp.set(result);
                    return result.datas == null ? new ArrayList<ScheduleData>() : result.datas;
                })
                .map(list -> {
                    List<ScheduleData> kept = new ArrayList<>(list);
                    kept.removeIf(data -> data.status == 1);
                    return kept;
                })
                .map(list -> DomainDataMapper.getInstance().transformScheduleData(list))
                .flatMapCompletable(list -> Completable.create(emitter -> {
                    // insertSchedule2 writes only attachments already marked synced, and merges
                    // operation 0 into each row.
                    insertSchedule2(0, list);
                    emitter.onComplete();
                }))
                .andThen(Single.create((SingleOnSubscribe<SyncAllSchedulesResult>) emitter -> {
                    emitter.onSuccess(temp.get());
                }));
    }

    /**
     * Pulls the schedules changed on the server since the stored cursor (cli_uc), page by page
     * after the last sid of each page, and keeps the server's counter as the next cursor.
     */
    public Completable combineSyncSchedulesSinceLastSync() {
        // The first page passes 0 as the first argument. The stored cursor stays as the second
        // argument for every page.
        return syncSchedulePage(0, CooperateSPUtil.getInstance().getScheduleCliUc());
    }

    /**
     * Each later page passes the sid of the last entry in the previous result, which includes
     * status-1 entries. For example, a page ending at sid 42 with end_flag 0 leads to
     * syncSchedulePage(42, cliUc). The cursor is saved only on the final page. An error part way
     * through leaves the old cursor, so the next run starts again from it.
     */
    private Completable syncSchedulePage(long sid, long cliUc) {
        return combineSyncAllSchedules(sid, cliUc).flatMapCompletable(result -> {
            if (result.end_flag == 1 || result.datas == null || result.datas.isEmpty()) {
                CooperateSPUtil.getInstance().saveScheduleCliUc(result.ser_uc);
                return Completable.complete();
            }
            return syncSchedulePage(result.datas.get(result.datas.size() - 1).sid, cliUc);
        });
    }

    /**
     * Sends the schedules created on this phone and not yet on the server (pending creates, such
     * as events taken from the phone's calendar) with batchCreateSchedule, and stores each under
     * the id the server returns. Answers the server's id pairs (none when nothing was pending).
     */
    public Single<List<BatchRetData>> combineBatchCreateUnsyncedSchedules() {
        // firstOrError takes only the first set of rows the DAO emits, so the chain finishes
        // instead of following later changes. If nothing is emitted, the chain ends in an error.
        return scheduleDao.loadUnsyncedSchedules().firstOrError()
                .map(rows -> {
                    List<Schedule> created = new ArrayList<>();
                    for (Schedule schedule : EntityDomainMapper.getInstance().transformScheduleEntities(rows)) {
                        // Set.add returns false for an id that is already present. A create that
                        // combineCreateSchedule or another batch is already sending is therefore
                        // skipped, and the id is reserved in the same step.
                        if (OperationRecord.getOperation(schedule.getOperation()) == OperationRecord.CREATE
                                && sentCreates.add(schedule.getId())) {
                            created.add(schedule);
                        }
                    }
                    return created;
                })
                .flatMap(created -> {
                    // When nothing is pending, no server call is made and an empty list is
                    // returned.
                    if (created.isEmpty()) {
                        return Single.just(new ArrayList<BatchRetData>());
                    }
                    List<ScheduleData> datas = new ArrayList<>();
                    for (Schedule schedule : created) {
                        datas.add(DomainDataMapper.getInstance().transformSchedule(schedule));
                    }
                    // Each returned pair is matched to a sent schedule by its temporary cli_id.
                    // Only pairs with code 0 replace a row: the temporary row is deleted and the
                    // schedule is inserted under the server id with operation 0. Pairs with any
                    // other code leave the row as a pending create. The full list of pairs is
                    // returned, failed ones included.
                    return WeaverCooperateClient.getInstance().batchCreateSchedule(datas).map(result -> {
                        for (BatchRetData ret : result.datas) {
                            for (Schedule schedule : created) {
                                if (ret.code == 0 && schedule.getId() == ret.cli_id) {
                                    scheduleDao.deleteSchedule(ret.cli_id);
                                    schedule.setId(ret.id);
                                    insertSchedule(0, Collections.singletonList(schedule));
                                }
                            }
                        }
                        return result.datas;
                    }).doFinally(() -> { for (Schedule s : created) sentCreates.remove(s.getId()); });
                });
    }

    /**
     * The update time is stamped when this method is called, not when the chain is subscribed. The
     * local row is written before the server call, so a false result or a server error still
     * leaves the change stored.
     */
    public Completable combineUpdateSchedule(long operation, Schedule schedule) {
        if (schedule == null) {
            return Completable.error(new Exception("Schedule is null"));
        }
        schedule.setUpdateTime(System.currentTimeMillis());
        // The update-time bit is added to the caller's mask. The same value goes to the local
        // update and to the server request.
        operation |= ScheduleData.MASK_UPDATE_TM;
        // Copied into an effectively final local so that the lambdas below can capture it.
        long finalOperation = operation;
        return Completable.create(emitter -> {
                    updateSchedule(OperationRecord.getUpdateValue(finalOperation), Collections.singletonList(schedule));
                    emitter.onComplete();
                })
                .andThen(Single.create((SingleOnSubscribe<ScheduleData>) emitter -> {
                    emitter.onSuccess(DomainDataMapper.getInstance().transformSchedule(schedule));
                }))
                .flatMap((Function<ScheduleData, SingleSource<Boolean>>) data
                        -> WeaverCooperateClient.getInstance().updateSchedule(data, finalOperation))
                .flatMapCompletable(b -> Completable.create(emitter -> {
                    // This runs only after the server call emits. A false result is reported as an
                    // error; otherwise it merges 0 into the stored operation.
                    if (!b) {
                        emitter.onError(new Exception("Update failed"));
                        return;
                    }
                    updateSchedule(0, Collections.singletonList(schedule));
                    emitter.onComplete();
                }));
    }

    /**
     * Unlike combineUpdateSchedule, nothing is written locally before the server call, and the
     * schedule row itself is never rewritten. Only the listed attachment rows are deleted, after
     * the server call emits.
     */
    public Completable combineDeleteAttachment(long operation, Schedule schedule, List<Long> deleteAttachmentIdList) {
        // An empty id list is rejected along with the nulls, so no server request is made when
        // there is nothing to delete.
        if (schedule == null || deleteAttachmentIdList == null || deleteAttachmentIdList.isEmpty()) {
            return Completable.error(new Exception("Parameter error"));
        }
        schedule.setUpdateTime(System.currentTimeMillis());
        operation |= ScheduleData.MASK_UPDATE_TM;
        long finalOperation = operation;
        return Single.create((SingleOnSubscribe<ScheduleData>) emitter -> {
                    emitter.onSuccess(DomainDataMapper.getInstance().transformSchedule(schedule));
                })
                .flatMap((Function<ScheduleData, SingleSource<Boolean>>) data
                        -> WeaverCooperateClient.getInstance().updateSchedule(data, finalOperation))
                .flatMapCompletable(b -> Completable.create(emitter -> {
                    // A server error skips this step and leaves the attachment rows in place.
                    attachmentDao.deleteAttachment(1, deleteAttachmentIdList);
                    emitter.onComplete();
                }));
    }

    /**
     * The steps run in this order: pick the files to upload, copy each one into the attachment
     * folder named after its id, store those attachments, upload them, swap old ids for uploaded
     * ones in the database and in the schedule, and send the schedule. The operation sent is
     * MASK_FILES alone. No update-time bit is added, and the local schedule row is not rewritten.
     */
    public Completable combineUpdateScheduleByAddAttachments(long operation, Schedule schedule, List<File> waitUploadAttachmentList) {
        // Only MASK_FILES is accepted. A wrong operation is reported with the same "Data is null"
        // message as null input.
        if (operation != ScheduleData.MASK_FILES || schedule == null || waitUploadAttachmentList == null) {
            return Completable.error(new Exception("Data is null"));
        }
        // temp1 carries the copied list past the insert, which emits no value. temp2 holds the
        // uploaded list for the merge into the schedule.
        AtomicReference<List<Attachment>> temp1 = new AtomicReference<>();
        AtomicReference<List<Attachment>> temp2 = new AtomicReference<>();
        return Single.create((SingleOnSubscribe<List<Attachment>>) emitter -> {
                    emitter.onSuccess(filterWaitUploadAttachmentList(schedule, waitUploadAttachmentList));
                })
                .map(list -> {
                    // 复制到附件目录，并按附件ID重命名
                    for (Attachment attachment : list) {
                        if (attachment == null) {
                            continue;
                        }
                        File sourceFile = new File(attachment.getLocalPath());
                        // The final name of the copy comes from the rename below. For example, id
                        // 17 and suffix jpg give 17.jpg. The stored path is then rebuilt from the
                        // id by CooperateLibUtil instead of being taken from destFile.
                        File destFile = CooperateLibUtil.getAttachmentDestFileWithCopy(sourceFile);
                        FileUtils.copy(sourceFile, destFile);
                        String suffix = "." + AppFileUtils.getSuffix(sourceFile);
                        // 修改文件名
                        FileUtils.rename(destFile, attachment.getId() + suffix);
                        // 更新路径
                        attachment.setLocalPath(CooperateLibUtil.getAttachmentFileById(attachment.getId()).getPath());
                    }
                    temp1.set(list);
                    return list;
                })
                .flatMapCompletable(list -> Completable.create(emitter -> {
                    // 暂时将附件插入到数据库
                    attachmentDao.insertAttachmentList(EntityDomainMapper.getInstance().transformAttachment(list, 1));
                    emitter.onComplete();
                }))
                .andThen(Single.create((SingleOnSubscribe<List<Attachment>>) emitter -> {
                    // Emits the copied list again so that the upload uses the rewritten local
                    // paths.
                    emitter.onSuccess(temp1.get());
                }))
                .flatMapObservable((Function<List<Attachment>, ObservableSource<List<Attachment>>>) list
                        -> CooperateUploadManager.getInstance().uploadFileList(applicationContext, list, 1))
                .flatMapCompletable(list -> Completable.create(emitter -> {
                    temp2.set(list);
                    // 更新附件信息
                    List<Long> oldIdList = new ArrayList<>();
                    for (Attachment attachment : list) {
                        if (attachment == null) {
                            continue;
                        }
                        // Null entries are skipped. The collected old ids are used both to delete
                        // those attachment rows and to drop those attachments from the schedule's
                        // list.
                        oldIdList.add(attachment.getOldId());
                    }
                    // 删除旧ID的附件记录
                    attachmentDao.deleteAttachment(1, oldIdList);
                    // 插入新ID
                    attachmentDao.insertAttachmentList(EntityDomainMapper.getInstance().transformAttachment(list, 1));
                    // 将上传后的附件合并到日程的附件列表
                    if (schedule.getAttachments() == null) {
                        // A missing list is replaced by the whole uploaded list.
                        schedule.setAttachments(new ArrayList<>());
                        schedule.getAttachments().addAll(temp2.get());
                    } else {
                        List<Attachment> copy = temp2.get();
                        for (Attachment attachment : copy) {
                            // contains relies on Attachment equality, so an uploaded attachment
                            // that is already present is not added a second time.
                            if (!schedule.getAttachments().contains(attachment)) {
                                schedule.getAttachments().add(attachment);
                            }
                        }
                    }
                    // 移除旧ID
                    removeOldAttachment(schedule, oldIdList);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io()))
                .andThen(Single.create((SingleOnSubscribe<ScheduleData>) emitter -> {
                    // The schedule is mapped only after the merge, so the request carries the
                    // updated attachment list.
                    emitter.onSuccess(DomainDataMapper.getInstance().transformSchedule(schedule));
                }))
                .flatMap((Function<ScheduleData, SingleSource<Boolean>>) data
                        -> WeaverCooperateClient.getInstance().updateSchedule(data, operation))
                .flatMapCompletable(b -> Completable.create(emitter -> {
                    // A false answer becomes an error. The copied files and attachment rows
                    // written in earlier steps are not removed.
                    if (b) {
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("Upload failed"));
                    }
                }));
    }

    /**
     * 根据Schedule数据，筛选待上传的附件列表
     * 如果Schedule数据中有未同步的附件，本地路径为waitUploadAttachmentList，则为待上传附件
     */
    private List<Attachment> filterWaitUploadAttachmentList(Schedule schedule, List<File> waitUploadAttachmentList) {
        // A null schedule or null file list gives an empty list, which the caller then copies and
        // uploads as nothing.
        List<Attachment> result = new ArrayList<>();
        if (schedule == null || waitUploadAttachmentList == null) {
            return result;
        }
        // 本地路径列表
        List<String> waitUploadLocalPathList = new ArrayList<>();
        for (File f : waitUploadAttachmentList) {
            if (f == null) {
                continue;
            }
            waitUploadLocalPathList.add(f.getPath());
        }
        // 判断本地是否有数据
        List<Attachment> attachments = schedule.getAttachments();
        // Example: files A, B and C, with one unsynced attachment on path B, give that attachment
        // followed by new attachments wrapped from A and C. Synced attachments are never matched,
        // so a file whose path only a synced attachment has is wrapped as a new one.
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (attachment == null || attachment.isSynced()) {
                    continue;
                }
                String localPath = attachment.getLocalPath();
                if (waitUploadLocalPathList.contains(localPath)) {
                    result.add(attachment);
                }
            }
        }
        // 如果本地没有数据，将waitUploadAttachmentList转化为未上传附件信息
        if (result.isEmpty()) {
            // When nothing matches, the whole given list is wrapped, null entries included, and
            // not just the collected paths.
            return CooperateLibUtil.wrapAttachmentList(schedule.getId(), waitUploadAttachmentList);
        }
        List<File> unmatchedFileList = new ArrayList<>();
        for (File f : waitUploadAttachmentList) {
            if (f == null) {
                continue;
            }
            // A file counts as matched when a chosen attachment has exactly its path string. Two
            // different spellings of the same file do not match.
            boolean matched = false;
            for (Attachment attachment : result) {
                if (f.getPath().equals(attachment.getLocalPath())) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                unmatchedFileList.add(f);
            }
        }
        if (!unmatchedFileList.isEmpty()) {
            result.addAll(CooperateLibUtil.wrapAttachmentList(schedule.getId(), unmatchedFileList));
        }
        return result;
    }

    /**
     * Iterator.remove is used because removing through the list while iterating it fails for the
     * standard lists. Null entries are left in place.
     */
    private void removeOldAttachment(Schedule schedule, List<Long> oldAttachmentIdList) {
        if (schedule == null || oldAttachmentIdList == null || schedule.getAttachments() == null) {
            return;
        }
        List<Attachment> list = schedule.getAttachments();
        Iterator<Attachment> iterator = list.iterator();
        while (iterator.hasNext()) {
            Attachment attachment = iterator.next();
            if (attachment == null) {
                continue;
            }
            if (oldAttachmentIdList.contains(attachment.getId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Marks the rows for deletion first, then sends the ids. A false answer ends in an error and
     * leaves the rows marked. An empty list is not rejected and still sends a request with no ids.
     */
    public Completable combineDeleteSchedule(List<Schedule> schedules) {
        if (schedules == null) {
            return Completable.error(new Exception("Schedules is null"));
        }
        return Completable.create(emitter -> {
                    deleteSchedule(false, schedules);
                    emitter.onComplete();
                })
                .andThen(Single.create((SingleOnSubscribe<List<Long>>) emitter -> {
                    List<Long> sidList = new ArrayList<>();
                    for (Schedule schedule : schedules) {
                        if (schedule == null) {
                            continue;
                        }
                        sidList.add(schedule.getId());
                    }
                    emitter.onSuccess(sidList);
                }))
                .flatMap((Function<List<Long>, SingleSource<Boolean>>) scheduleIds
                        -> WeaverCooperateClient.getInstance()
                        .deleteSchedule(scheduleIds))
                .flatMapCompletable(b -> Completable.create(emitter -> {
                    // Rows are physically deleted only after the server accepts the request.
                    if (!b) {
                        emitter.onError(new Exception("Delete failed"));
                        return;
                    }
                    deleteSchedule(true, schedules);
                    emitter.onComplete();
                }));
    }
    /*****************************************************************************
     *                    网络IO操作和数据读写结合的逻辑 End
     ****************************************************************************/

    public void insertSchedule(long operation, List<Schedule> scheduleList) {
        // List elements must not be null, since there is no check for each item here. Each
        // schedule is normalised, and its merged operation is set on both the entity and the
        // object. All rows go to the DAO in one call, and then every attachment, synced or not, is
        // inserted.
        if (scheduleList == null) {
            return;
        }
        ScheduleEntity[] scheduleEntityList = new ScheduleEntity[scheduleList.size()];
        List<Attachment> tempAttachmentList = new ArrayList<>();
        for (int i = 0; i < scheduleList.size(); i++) {
            Schedule schedule = scheduleList.get(i);
            // 结束时间为空时取开始时间
            if (schedule.getEndTime() == 0 && schedule.getStartTime() > 0) {
                schedule.setEndTime(schedule.getStartTime());
            }
            // 开始时间为空时取结束时间
            if (schedule.getStartTime() == 0 && schedule.getEndTime() > 0) {
                // Example: start 0 and end 5000 skip the first rule and then get start 5000. Start
                // and end both 0 match neither rule and stay 0.
                schedule.setStartTime(schedule.getEndTime());
            }
            // 重复结束时间早于日程开始时间则清空
            if (schedule.getRepeatParam() != null
                    && schedule.getRepeatParam().getRepeatEndTime() < schedule.getStartTime()) {
                // A repeat end of 0 is also below any positive start, so in that case it simply
                // stays 0.
                schedule.getRepeatParam().setRepeatEndTime(0);
            }

            ScheduleWithAllData scheduleWithAllData = EntityDomainMapper.getInstance().transformScheduleDomain(schedule);
            // 合并已有操作与本次操作
            long operationResult = OperationRecord.mergeOperation(schedule.getOperation(), operation);
            // Setting the value on the schedule too means the next merge on this same object
            // starts from what the row now holds.
            scheduleWithAllData.scheduleEntity.operation = operationResult;
            schedule.setOperation(operationResult);
            scheduleEntityList[i] = scheduleWithAllData.scheduleEntity;
            // 设置附件
            if (schedule.getAttachments() != null) {
                tempAttachmentList.addAll(schedule.getAttachments());
            }
        }
        scheduleDao.insertSchedules(scheduleEntityList);
        if (tempAttachmentList.size() > 0) {
            attachmentDao.insertAttachmentList(EntityDomainMapper.getInstance().transformAttachment(tempAttachmentList, 1));
        }
    }

    /**
     * Same steps as insertSchedule, except that only attachments marked synced are stored. Local
     * files still waiting to upload are not written by this path. Attachment entries must not be
     * null, because isSynced is called on each one.
     */
    public void insertSchedule2(long operation, List<Schedule> scheduleList) {
        if (scheduleList == null) {
            return;
        }
        ScheduleEntity[] scheduleEntityList = new ScheduleEntity[scheduleList.size()];
        List<Attachment> tempAttachmentList = new ArrayList<>();
        for (int i = 0; i < scheduleList.size(); i++) {
            Schedule schedule = scheduleList.get(i);
            // 结束时间为空时取开始时间
            if (schedule.getEndTime() == 0 && schedule.getStartTime() > 0) {
                schedule.setEndTime(schedule.getStartTime());
            }
            // 开始时间为空时取结束时间
            if (schedule.getStartTime() == 0 && schedule.getEndTime() > 0) {
                schedule.setStartTime(schedule.getEndTime());
            }
            // 重复结束时间早于日程开始时间则清空
            if (schedule.getRepeatParam() != null
                    && schedule.getRepeatParam().getRepeatEndTime() < schedule.getStartTime()) {
                schedule.getRepeatParam().setRepeatEndTime(0);
            }

            ScheduleWithAllData scheduleWithAllData = EntityDomainMapper.getInstance().transformScheduleDomain(schedule);
            // 合并已有操作与本次操作
            long operationResult = OperationRecord.mergeOperation(schedule.getOperation(), operation);
            scheduleWithAllData.scheduleEntity.operation = operationResult;
            schedule.setOperation(operationResult);
            scheduleEntityList[i] = scheduleWithAllData.scheduleEntity;
            // 设置附件，只更新已同步的
            if (schedule.getAttachments() != null) {
                List<Attachment> list = schedule.getAttachments();
                for (int index = 0; index < list.size(); index++) {
                    Attachment attachment = list.get(index);
                    if (!attachment.isSynced()) {
                        continue;
                    }
                    tempAttachmentList.add(attachment);
                }
            }
        }
        scheduleDao.insertSchedules(scheduleEntityList);
        if (tempAttachmentList.size() > 0) {
            attachmentDao.insertAttachmentList(EntityDomainMapper.getInstance().transformAttachment(tempAttachmentList, 1));
        }
    }

    /**
     * Null schedules are skipped. For the others, the merged operation replaces the old one on
     * both the entity and the schedule. Unlike insertSchedule, times are not normalised here.
     */
    public void updateSchedule(long operation, List<Schedule> scheduleList) {
        if (scheduleList == null) {
            return;
        }
        ScheduleEntity[] scheduleEntityList = new ScheduleEntity[scheduleList.size()];
        for (int i = 0; i < scheduleList.size(); i++) {
            Schedule schedule = scheduleList.get(i);
            if (schedule == null) {
                continue;
            }
            scheduleEntityList[i] = EntityDomainMapper.getInstance().transformScheduleDomain(schedule).scheduleEntity;
            long newOperation = OperationRecord.mergeOperation(schedule.getOperation(), operation);
            scheduleEntityList[i].operation = newOperation;
            schedule.setOperation(newOperation);
        }
        scheduleDao.updateSchedule(scheduleEntityList);
    }

    /**
     * Null schedules are skipped when ids are collected, so their slot stays 0.
     */
    public void deleteSchedule(boolean physicalDelete, List<Schedule> scheduleList) {
        if (scheduleList == null) {
            return;
        }
        long[] idList = new long[scheduleList.size()];
        for (int i = 0; i < scheduleList.size(); i++) {
            Schedule schedule = scheduleList.get(i);
            if (schedule == null) {
                continue;
            }
            idList[i] = schedule.getId();
        }
        if (physicalDelete) {
            scheduleDao.deleteSchedule(idList);
        } else {
            // 仅标记为待删除
            ScheduleEntity[] scheduleEntityList = new ScheduleEntity[scheduleList.size()];
            for (int i = 0; i < scheduleEntityList.length; i++) {
                Schedule schedule = scheduleList.get(i);
                // A null schedule becomes a blank entity, which keeps id 0 from the id array.
                scheduleEntityList[i] = schedule == null ? new ScheduleEntity()
                        : EntityDomainMapper.getInstance().transformScheduleDomain(schedule).scheduleEntity;
                scheduleEntityList[i].id = idList[i];
                // The mark sets DELETE outright instead of merging, so any other pending bits on
                // the row are replaced.
                scheduleEntityList[i].operation = OperationRecord.DELETE;
            }
            scheduleDao.updateSchedule(scheduleEntityList);
        }
    }

    public LiveData<List<ScheduleWithAllData>> loadAllScheduleList() {
        return scheduleDao.loadAllScheduleList();
    }

    /**
     * Writes made directly through this DAO bypass the operation merging and time normalising done
     * by the methods above.
     */
    public IScheduleDao getScheduleDao() {
        return scheduleDao;
    }
}
