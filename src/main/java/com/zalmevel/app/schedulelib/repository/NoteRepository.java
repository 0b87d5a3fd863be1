/*
 * Keeps notes, note groups and their attachments in step between a local database and
 * WeaverCooperateClient, and returns each change as an RxJava Completable or Single. Most combine
 * methods run the same chain: write the change locally with an operation flag, map the domain
 * object to SDK data, call the client, and on success rewrite the local row with operation 0 or
 * remove it. The public insert, update and delete helpers do the database work for those chains
 * and can also be called on their own. The chains are lazy, so the database and the network are
 * touched only when a caller subscribes. Values carried between steps are kept in atomic holders
 * captured when the chain is built.
 */
package com.zalmevel.app.schedulelib.repository;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.schedulelib.WeaverCooperateClient;
import com.zalmevel.app.schedulelib.database.OperationRecord;
import com.zalmevel.app.schedulelib.database.ScheduleDatabase;
import com.zalmevel.app.schedulelib.database.dao.IAttachmentDao;
import com.zalmevel.app.schedulelib.database.dao.INoteDao;
import com.zalmevel.app.schedulelib.database.entity.NoteEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteGroupEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteWithAllData;
import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.schedulelib.manager.CooperateUploadManager;
import com.zalmevel.app.schedulelib.mapper.DomainDataMapper;
import com.zalmevel.app.schedulelib.mapper.EntityDomainMapper;
import com.zalmevel.app.schedulelib.sdk.model.NoteData;
import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNotesResult;
import com.zalmevel.app.schedulelib.utils.CooperateLibUtil;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.file.AppFileUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A single shared instance whose DAOs are fixed at construction and used by every chain below.
 */
public class NoteRepository {

    private static NoteRepository INSTANCE;

    private final INoteDao noteDao;
    private final ScheduleDatabase database;
    private final IAttachmentDao attachmentDao;
    private Context applicationContext;

    /**
     * Double-checked creation: only the first call's context reaches the constructor, and later
     * contexts are ignored.
     */
    public static NoteRepository getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (NoteRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NoteRepository(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Both DAOs come from the same database instance, so every helper in this class writes to one
     * database.
     */
    private NoteRepository(Context context) {
        applicationContext = context;
        database = ScheduleDatabase.getInstance(applicationContext);
        noteDao = database.noteDao();
        attachmentDao = database.attachmentDao();
    }

    /**
     * 创建笔记 ->
     * (插入本地数据库)
     * (根据笔记生成保存到sdk的笔记信息)
     * (保存到的sdk中)
     * (删除本地数据库信息)
     * (重新插入本地的数据格式, 包含附件地址信息)
     */
    public Completable combineCreateNote(long operation, Note note) {
        // A null note gives an error Completable instead of throwing, so the caller sees it
        // through onError.
        if (note == null) {
            return Completable.error(new Exception("Note is null"));
        }
        //用于存储创建时的临时笔记id信息
        final AtomicLong tempNoteId = new AtomicLong();
        // The id is read while the chain is built, because step 5 overwrites the note's id with
        // the server nid. Example: temporary id 900 and server nid 42 mean row 900 is deleted and
        // row 42 is inserted. If createNote fails the chain stops, and the row inserted with the
        // caller's operation stays under id 900.
        tempNoteId.set(note.getId());

        return Completable.create(emitter -> {
            //1.在数据库创建笔记信息, 并保存创建笔记的状态和type
            insertNote(operation, Collections.singletonList(note));
            //2.完成本地插入
            emitter.onComplete();
        }).andThen(Single.create((SingleOnSubscribe<NoteData>) emitter -> {
            //3.根据笔记信息转换成存储到sdk的笔记数据等待后续处理
            NoteData noteData = DomainDataMapper.getInstance().transformNote(note);
            emitter.onSuccess(noteData);
        })).flatMap(noteData -> {
            //4.往SDK存储笔记信息
            return WeaverCooperateClient.getInstance().createNote(noteData);
        }).flatMapCompletable(createNoteResult -> {
            //5.存储成功后, 存储在sdk中的笔记信息id返回过来
            note.setId(createNoteResult.nid);
            // This runs only after a successful create, so the temporary row is never removed
            // while the server copy is missing.
            return Completable.create(emitter -> {
                //6.完成后删除把本地临时笔记信息删除
                noteDao.deleteNote(tempNoteId.get());
                emitter.onComplete();
            });
        }).andThen(Completable.create(emitter -> {
            //7.在插入一份笔记信息
            insertNote(0, Collections.singletonList(note));
            emitter.onComplete();
        }));
    }

    /**
     * 同步笔记 ->
     * (请求拉取云端的笔记)
     * (请求成功后, 获取笔记数组)
     * (遍历笔记数组 ,如果有status为1, 则从数组中移除该笔记)
     * (转换为本地以存储的笔记数据)
     * (插入数据库)
     */
    public Single<SyncAllNotesResult> combineSyncAllNotes(long nid, long cliUc) {
        // The raw result has to be held here because the later map steps replace it with filtered
        // and converted lists, and the final Single must emit the original.
        final AtomicReference<SyncAllNotesResult> allNotesResultAtomicReference = new AtomicReference<>();
        return WeaverCooperateClient.getInstance().syncAllNotes(nid, cliUc).map(syncAllNotesResult -> {
            //这里保存的是从SDK同步下来的最原始的笔记数据
            allNotesResultAtomicReference.set(syncAllNotesResult);
            return syncAllNotesResult.datas;
        }).map(datas -> {
            //移除status为1的笔记
            List<NoteData> filtered = new ArrayList<>(datas);
            // Filtering a copy leaves syncAllNotesResult.datas unchanged, so the raw result
            // returned to the caller still holds the status-1 entries.
            filtered.removeIf(noteData -> noteData.status == 1);
            return filtered;
        }).map(datas->{
            //对笔记数据转换成对外使用的Note数据
            return DomainDataMapper.getInstance().transformNoteData(datas);
        }).flatMapCompletable(noteDatas->{
            //对数据进行存储
            return Completable.create(emitter -> {
                // The notes are stored with operation 0, which insertNote merges with each note's
                // own operation.
                insertNote(0, noteDatas);
                emitter.onComplete();
            });
        }).andThen(Single.create(emitter -> {
            //这里以get的方式取出原生的同步下来的笔记数据
            emitter.onSuccess(allNotesResultAtomicReference.get());
        }));
    }


    /**
     * Pulls the notes changed on the server since the stored cursor (cli_uc), page by page after
     * the last nid of each page, and keeps the server's counter as the next cursor.
     */
    public Completable combineSyncNotesSinceLastSync() {
        // Paging starts at nid 0, using the cursor saved by the previous completed sync.
        return syncNotePage(0, CooperateSPUtil.getInstance().getNoteCliUc());
    }

    /**
     * Each call fetches one page with the same cliUc and with nid as the page cursor, then
     * recurses until end_flag is 1 or the page is null or empty. Example: if a page's last entry
     * has nid 57, the next request uses nid 57 and the unchanged cliUc. The last entry is taken
     * from the raw page, so filtered status-1 notes still advance the cursor.
     */
    private Completable syncNotePage(long nid, long cliUc) {
        return combineSyncAllNotes(nid, cliUc).flatMapCompletable(result -> {
            if (result.end_flag == 1 || result.datas == null || result.datas.isEmpty()) {
                // The cursor is saved only once paging ends. If any page fails, the stored cli_uc
                // stays as it was and the next sync repeats from it.
                CooperateSPUtil.getInstance().saveNoteCliUc(result.ser_uc);
                return Completable.complete();
            }
            return syncNotePage(result.datas.get(result.datas.size() - 1).nid, cliUc);
        });
    }

    /**
     * 同步笔记分组信息, 清空本地分组后重新存储
     */
    public Completable combineSyncAllNoteGroups() {
        // The converted list is kept here because the Completable chained by andThen gets no value
        // from upstream.
        final AtomicReference<List<NoteGroup>> noteGroupAtomicReference = new AtomicReference<>();
        return WeaverCooperateClient.getInstance().syncAllNoteGroups(null).map(syncAllNoteGroupsResult -> {
            //获取所有的笔记信息后, 对数据进行提取
            return syncAllNoteGroupsResult.datas;
        }).map(noteGroupDataList -> {
            //对存储到SDK的数据转换成内部使用笔记数据
            return DomainDataMapper.getInstance().transformNoteGroupData(noteGroupDataList);
        }).flatMapCompletable(noteGroupList -> {
            //这里把最新的笔记列表信息记录到本地
            noteGroupAtomicReference.set(noteGroupList);

            // The truncate runs only after the server result has arrived and been converted, so a
            // failed request leaves the local groups untouched.
            return Completable.create(emitter -> {
                //清空本地笔记分组的存储记录
                noteDao.truncateNoteGroup();
                emitter.onComplete();
            });
        }).andThen(Completable.create(emitter -> {
            //重新把笔记分组信息存储进本地
            insertNoteGroupList(0, noteGroupAtomicReference.get());
            emitter.onComplete();
        }));
    }

    /**
     * The flag sent is 0x20 OR-ed with the caller's operation, so an operation of 0x04 gives 0x24.
     * The local row gets OperationRecord.getUpdateValue of that flag, while the server call gets
     * the flag itself. If the server call fails, the local row keeps its mark.
     */
    public Completable combineUpdateNote(long operation, Note note) {
        if (note == null) {
            return Completable.error(new Exception("Note is null"));
        }
        // The update time is set when the chain is built, not when it is subscribed.
        note.setUpdateTime(System.currentTimeMillis());
        long update = 0x20L;
        update = update | operation;
        //这个值用来存储保存在本地的操作引用
        long finalUpdate = update;
        return Completable.create(emitter -> {
            //更新本地的笔记标记信息
            updateNote(OperationRecord.getUpdateValue(finalUpdate), Collections.singletonList(note));
            emitter.onComplete();
        }).andThen(Single.create((SingleOnSubscribe<NoteData>) emitter -> {
            //转换存储到sdk的笔记数据
            NoteData noteData = DomainDataMapper.getInstance().transformNote(note);
            emitter.onSuccess(noteData);
        })).flatMap(noteData -> {
            //存储到sdk中
            return WeaverCooperateClient.getInstance().updateNote(noteData, finalUpdate);
        }).flatMapCompletable(result -> {
            //存储成功后, 移除标记
            return Completable.create(emitter -> {
                // Operation 0 is merged by updateNote with the operation stored on the note by the
                // first local update.
                updateNote(0, Collections.singletonList(note));
                emitter.onComplete();
            });
        });
    }

    /**
     * 更新笔记分组
     */
    public Completable combineUpdateNoteGroup(NoteGroup noteGroup) {
        if (noteGroup == null) {
            return Completable.error(new Exception("NoteGroup is null"));
        }
        // The group is marked with OperationRecord.UPDATE, sent to the server, and then written
        // again with 0. updateNoteGroup sets the value directly without merging, so 0 replaces the
        // mark.
        long update = OperationRecord.UPDATE;
        return Completable.create(emitter -> {
            updateNoteGroup(update, noteGroup);
            emitter.onComplete();
        }).andThen(Single.create((SingleOnSubscribe<NoteGroupData>) emitter -> {
            NoteGroupData noteGroupData = DomainDataMapper.getInstance().transformNoteGroup(noteGroup);
            emitter.onSuccess(noteGroupData);
        })).flatMap(noteGroupData -> {
            return WeaverCooperateClient.getInstance().updateNoteGroup(noteGroupData);
        }).flatMapCompletable(updateNoteGroupResult -> {
            return Completable.create(emitter -> {
                updateNoteGroup(0, noteGroup);
                emitter.onComplete();
            });
        });
    }

    /**
     * 删除笔记本( 包括删除笔记本和笔记(或 无笔记本))
     *
     * @param groupId 笔记分组id
     * @param type    笔记是否删除
     */
    public Completable combineDeleteNoteGroup(long groupId, int type) {
        // deleteNoteGroup is called twice. The first call writes the local state with the delete
        // value for this type before the server call. The second call, with operation 0, removes
        // the group rows, and the note handling for the type runs again.
        return Completable.create(emitter -> {
            //1.更新本地数据, 标记删除的笔记和非删除的笔记
            deleteNoteGroup(OperationRecord.getNoteGroupDeleteValue(type), type, groupId);
            emitter.onComplete();
        }).andThen(WeaverCooperateClient.getInstance().deleteNoteGroup(groupId, type)).flatMapCompletable(deleteNoteGroupResult -> {
            //2.删除数据
            return Completable.create(emitter -> {
                deleteNoteGroup(0, type, groupId);
                emitter.onComplete();
            });
        });
    }


    /**
     * 删除附件
     *
     * @param operation     操作行为
     */
    public Completable combineDeleteAttachment(long operation, Note note, List<Long> attachmentIds) {
        // The note and the id list must both be present and the list must be non-empty. An empty
        // list gets the same "Parameter error".
        if (note == null || attachmentIds == null || attachmentIds.isEmpty()) {
            return Completable.error(new Exception("Parameter error"));
        }
        note.setUpdateTime(System.currentTimeMillis());

        // This uses the same flag combination as combineUpdateNote; for example, operation 0x01
        // gives 0x21.
        long update = 0x20L;
        update = update | operation;

        //这个值用来存储保存在本地的操作引用
        long finalUpdate = update;

        // No local mark is written before the server call. The attachment rows stay until the
        // server update succeeds.
        return Single.create((SingleOnSubscribe<NoteData>) emitter -> {
            //转换存储到sdk的笔记数据
            NoteData noteData = DomainDataMapper.getInstance().transformNote(note);
            emitter.onSuccess(noteData);
        }).flatMap(noteData -> {
            //存储到sdk中
            return WeaverCooperateClient.getInstance().updateNote(noteData, finalUpdate);
        }).flatMapCompletable(result -> {
            //存储成功后, 删除本地附件
            return Completable.create(emitter -> {
                // Type 2 is the same attachment type this class uses whenever it inserts
                // attachment rows, so the delete matches those rows.
                attachmentDao.deleteAttachment(2, attachmentIds);
                emitter.onComplete();
            });
        });
    }

    /**
     * 为笔记创建和上传附件
     */
    public Completable combineUpdateNoteByAddAttachments(long operation, Note note, List<File> files) {
        // Only operation 128 with a non-null note and file list builds the chain; any other
        // operation gets the "Data is null" error too. The file copying, database writes and
        // upload are subscribed on Schedulers.io(). The later note update runs on whichever thread
        // completes that part.
        if (operation == 128L && note != null && files != null) {
            //这个值存储用来保存附件的最终结果
            final AtomicReference<List<Attachment>> attachmentAtomicReference = new AtomicReference<>();

            // Holds the attachments delivered by the upload, for the later step that adds them to
            // the note.
            final AtomicReference<List<Attachment>> uploadResultAtomicReference = new AtomicReference<>();

            //转换成附件数据, 用于后续处理
            return Single.create((SingleOnSubscribe<List<Attachment>>) emitter -> {
                //将文件变换成域模型
                List<Attachment> attachments = CooperateLibUtil.wrapAttachmentList(note.getId(), files);
                emitter.onSuccess(attachments);
            }).map(attachments -> {
                //对文件进行迁移
                for (Attachment attachment : attachments) {
                    if (attachment == null) {
                        continue;
                    }
                    //获取添加的附件的原始路径
                    File oldFile = new File(attachment.getLocalPath());
                    // Each file is copied into the attachment folder and renamed to the attachment
                    // id plus its suffix, so photo.jpg with id 7 becomes 7.jpg. The local path is
                    // then reset to the file looked up by that id, so the database row and the
                    // upload use the copy and not the caller's file.
                    File destFile = CooperateLibUtil.getAttachmentDestFileWithCopy(oldFile);
                    //需要复制一份文件到目标文件夹内
                    FileUtils.copy(oldFile, destFile);
                    //获取文件的扩展名
                    String suffix = "." + AppFileUtils.getSuffix(oldFile);
                    //重命名文件
                    FileUtils.rename(destFile, attachment.getId() + suffix);
                    destFile = CooperateLibUtil.getAttachmentFileById(attachment.getId());
                    //修改新文件位置的信息
                    attachment.setLocalPath(destFile.getPath());
                }
                //保存最终结果
                attachmentAtomicReference.set(attachments);
                return attachments;
            }).flatMapCompletable(attachments -> {
                //将转换完成的附件保存进数据库
                return Completable.create(emitter -> {
                    // The copies are recorded with type 2 before uploading, so they stay in the
                    // database if the upload fails.
                    attachmentDao.insertAttachmentList(EntityDomainMapper.getInstance().transformAttachment(attachments, 2));
                    emitter.onComplete();
                });
            }).andThen(Single.create((SingleOnSubscribe<List<Attachment>>) emitter -> {
                //开始上传文件, 此时的文件属于本地的新的附件
                emitter.onSuccess(attachmentAtomicReference.get());
            })).flatMapObservable(attachmentList -> {
                //上传附件
                return CooperateUploadManager.getInstance().uploadFileList(applicationContext, attachmentList, 2);
            }).flatMapCompletable(attachments -> {
                //上传成功后就保存返回的线上的附件信息
                return Completable.create(emitter -> {
                    //记录已经上传了的附件
                    uploadResultAtomicReference.set(attachments);
                    List<Long> oldIds = new ArrayList<>();
                    //获取上传前的本地附件id, 用来删除本地的附件信息
                    for (Attachment attachment : attachments) {
                        if (attachment == null) {
                            continue;
                        }
                        // getOldId gives the id the attachment had before upload. Those local rows
                        // are deleted and replaced by the uploaded versions, once for each list
                        // the upload Observable emits.
                        oldIds.add(attachment.getOldId());
                    }

                    //把老的资源标识去除
                    attachmentDao.deleteAttachment(2, oldIds);
                    //插入新的已经提交到线上的资源数据
                    attachmentDao.insertAttachmentList(EntityDomainMapper.getInstance().transformAttachment(attachments, 2));
                    emitter.onComplete();
                });
            }).subscribeOn(Schedulers.io()).andThen(Single.create((SingleOnSubscribe<NoteData>) emitter -> {
                //把上传成功的资源地址添加进
                if (note.getAttachmentList() == null) {
                    // A missing list is created first, so the uploaded attachments can be appended
                    // and included by transformNote.
                    note.setAttachmentList(new ArrayList<>());
                }
                note.getAttachmentList().addAll(uploadResultAtomicReference.get());
                //将以及处理完成的数据转换成存储到sdk的笔记数据
                NoteData noteData = DomainDataMapper.getInstance().transformNote(note);
                emitter.onSuccess(noteData);
            })).flatMap(noteData -> {
                //上传完成的笔记数据存储到sdk中
                return WeaverCooperateClient.getInstance().updateNote(noteData, operation);
            }).flatMapCompletable(updateNoteResult -> {
                //判断是否更新成功
                return Completable.create(emitter -> {
                    // Here the client's update result is a boolean, and false becomes an "Upload
                    // failed" error.
                    if (updateNoteResult) {
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("Upload failed"));
                    }
                });
            });
        }
        // Also reached when only the operation value differs from 128.
        return Completable.error(new Exception("Data is null"));
    }

    /**
     * 删除笔记数据 ->
     * (标记本地笔记的删除操作)
     * (删除sdk中的标记数据)
     * (删除本地保存的笔记数据)
     */
    public Completable combineDeleteNote(List<Note> notes) {
        // The three steps are: mark the rows as deleted, delete on the server, then remove the
        // rows. If the server call fails, the rows stay marked with DELETE.
        if (notes == null) {
            return Completable.error(new Exception("Notes is null"));
        }
        return Completable.create(emitter -> {
            deleteNote(false, notes);
            emitter.onComplete();
        }).andThen(Single.create((SingleOnSubscribe<List<Long>>) emitter -> {
            List<Long> noteIds = new ArrayList<>();
            for (Note note : notes) {
                // Null notes are left out of the id list sent to the server.
                if (note == null) {
                    continue;
                }
                noteIds.add(note.getId());
            }
            emitter.onSuccess(noteIds);
        })).flatMap(noteIds -> {
            //请求sdk删除笔记, 返回笔记成功后就可以删除本地的笔记数据了
            return WeaverCooperateClient.getInstance().deleteNote(noteIds);
        }).flatMapCompletable(deleteNoteResult -> {
            return Completable.create(emitter -> {
                // Rows are removed by id only after the server call succeeds.
                deleteNote(true, notes);
                emitter.onComplete();
            });
        });
    }

    /**
     * 创建笔记分组 ->
     * (插入本地数据库)
     * (根据笔记分组生成保存到sdk的笔记分组信息)
     * (保存到的sdk中)
     * (删除本地数据库信息)
     * (重新插入本地的数据格式)
     *
     * @param noteGroup 需要创建的笔记分组信息
     * @return 操作的结果
     */
    public Completable combineCreateNoteGroup(NoteGroup noteGroup) {
        // This follows combineCreateNote: the group is inserted with OperationRecord.CREATE under
        // its temporary id, created on the server, and its row is replaced by one under the
        // returned gid with operation 0.
        if (noteGroup == null) {
            return Completable.error(new Exception("NoteGroup is null"));
        }
        //用于存储创建时的临时笔记分组id信息
        final AtomicLong tempNoteGroupId = new AtomicLong();
        // Captured before setId replaces the id with the server gid, so the temporary row can
        // still be found and deleted.
        tempNoteGroupId.set(noteGroup.getId());

        return Completable.create(emitter -> {
            //1.在数据库创建笔记分组信息, 并保存创建的操作
            insertNoteGroupList(OperationRecord.CREATE, Collections.singletonList(noteGroup));
            //2.完成本地插入
            emitter.onComplete();
        }).andThen(Single.create((SingleOnSubscribe<NoteGroupData>) emitter -> {
            //3.根据笔记分组信息转换成存储到sdk的数据等待后续处理
            NoteGroupData noteGroupData = DomainDataMapper.getInstance().transformNoteGroup(noteGroup);
            emitter.onSuccess(noteGroupData);
        })).flatMap(noteGroupData -> {
            //4.往SDK存储笔记分组信息
            return WeaverCooperateClient.getInstance().createNoteGroup(noteGroupData);
        }).flatMapCompletable(createNoteGroupResult -> {
            //5.存储成功后, 存储在sdk中的笔记分组id返回过来
            //这个id对于Note来说, 是GroupId
            noteGroup.setId(createNoteGroupResult.gid);
            return Completable.create(emitter -> {
                //6.完成后删除把本地临时笔记分组信息删除
                noteDao.deleteNoteGroup(tempNoteGroupId.get());
                emitter.onComplete();
            });
        }).andThen(Completable.create(emitter -> {
            //7.在插入一份笔记分组信息
            insertNoteGroupList(0, Collections.singletonList(noteGroup));
            emitter.onComplete();
        }));
    }


    /**
     * 插入Note
     *
     * @param operation   记录是本地的操作还是sdk完成后的操作
     * @param notesData   笔记数据
     */
    public void insertNote(long operation, List<Note> notesData) {
        // For each note, the note is converted to an entity, its own operation is merged with the
        // given one, and its attachments and group are collected. Groups without a name are not
        // written, and each group id is written at most once. Notes are inserted in one DAO call,
        // then groups, then all attachments with type 2 in one batch.
        if (notesData == null) {
            return;
        }
        //保存记录, 笔记的id
        long[] notes = new long[notesData.size()];
        //保存记录, 分组id
        List<Long> groupIds = new ArrayList<>();
        //保存记录, 笔记分组实体对象
        List<NoteGroupEntity> noteGroupEntities = new ArrayList<>();
        //保存笔记的实体实体对象
        NoteEntity[] noteEntities = new NoteEntity[notesData.size()];

        //保存附属资源对象
        List<Attachment> attachments = new ArrayList<>();
        for (int i = 0; i < notesData.size(); i++) {
            Note notesDatum = notesData.get(i);
            if (notesDatum == null) {
                continue;
            }
            //获取笔记的id
            notes[i] = notesDatum.getId();

            NoteGroup noteGroup = notesDatum.getGroup();

            if (notesDatum.getAttachmentList() != null) {
                attachments.addAll(notesDatum.getAttachmentList());
            }

            NoteWithAllData entityData = EntityDomainMapper.getInstance().transformNoteDomain(notesDatum);
            if (entityData != null) {
                noteEntities[i] = entityData.noteEntity;
            }

            //将笔记最新操作和插入所要求的操作进行合并
            long operationMerge = OperationRecord.mergeOperation(notesDatum.getOperation(), operation);
            //设定Entity的操作信息
            noteEntities[i].operation = operationMerge;

            // The merged value is written back to the domain note so that a later call, such as
            // the second update in combineUpdateNote, merges from it.
            notesDatum.setOperation(operationMerge);

            if (noteGroup == null || TextUtils.isEmpty(noteGroup.getName())) {
                continue;
            }
            // Deduplication by id: three notes in group 5 produce one group entity.
            if (groupIds.contains(noteGroup.getId())) {
                continue;
            }
            groupIds.add(noteGroup.getId());
            NoteGroupEntity noteGroupEntity = EntityDomainMapper.getInstance().transformNoteGroupDomain(noteGroup);
            noteGroupEntities.add(noteGroupEntity);
        }

        noteDao.insertNote(noteEntities);
        noteDao.insertNoteGroup(noteGroupEntities);

        // When no attachments were collected, the attachment DAO is not called.
        if (attachments.size() > 0) {
            attachmentDao.insertAttachmentList(EntityDomainMapper.getInstance().transformAttachment(attachments, 2));
        }
    }

    /**
     * Works like insertNote, but uses the DAO update calls and does not write attachments. Each
     * note's merged operation is still stored back on the note.
     */
    public void updateNote(long operation, List<Note> notesData) {
        if (notesData == null) {
            return;
        }
        //记录所有存在组
        List<Long> groupIds = new ArrayList<>();
        List<NoteGroupEntity> noteGroupEntities = new ArrayList<>();
        NoteEntity[] noteEntities = new NoteEntity[notesData.size()];


        for (int i = 0; i < notesData.size(); i++) {
            Note notesDatum = notesData.get(i);
            if (notesDatum == null) {
                continue;
            }
            NoteGroup noteGroup = notesDatum.getGroup();
            noteEntities[i] = EntityDomainMapper.getInstance().transformNoteDomain(notesDatum).noteEntity;

            //将笔记最新操作和插入所要求的操作进行合并
            long operationMerge = OperationRecord.mergeOperation(notesDatum.getOperation(), operation);
            //设定Entity的操作信息
            noteEntities[i].operation = operationMerge;

            notesDatum.setOperation(operationMerge);

            if (noteGroup == null || TextUtils.isEmpty(noteGroup.getName())) {
                continue;
            }
            if (groupIds.contains(noteGroup.getId())) {
                continue;
            }
            groupIds.add(noteGroup.getId());
            NoteGroupEntity noteGroupEntity = EntityDomainMapper.getInstance().transformNoteGroupDomain(noteGroup);
            noteGroupEntities.add(noteGroupEntity);
        }

        noteDao.updateNote(noteEntities);
        noteDao.updateNoteGroup(noteGroupEntities);
    }

    /**
     * @param operation 记录笔记本的操作
     * @param noteGroup 需要操作的笔记本
     */
    public void updateNoteGroup(long operation, NoteGroup noteGroup) {
        // The operation is stored exactly as given, with no merge, so passing 0 replaces any
        // earlier mark.
        if (noteGroup == null) {
            return;
        }
        NoteGroupEntity noteGroupEntity = EntityDomainMapper.getInstance().transformNoteGroupDomain(noteGroup);
        noteGroupEntity.operation = operation;
        noteDao.updateNoteGroup(Collections.singletonList(noteGroupEntity));
    }


    /**
     * 根据标识位, 删除笔记信息
     *
     * @param isDelete  是否删除
     * @param notesData 需要操作的笔记
     */
    public void deleteNote(boolean isDelete, List<Note> notesData) {
        // With isDelete true the rows are removed by id. Otherwise entities carrying only the id
        // and OperationRecord.DELETE are passed to the DAO update.
        if (notesData == null) {
            return;
        }
        long[] notes = new long[notesData.size()];
        for (int i = 0; i < notesData.size(); i++) {
            Note notesDatum = notesData.get(i);
            if (notesDatum == null) {
                continue;
            }
            notes[i] = notesDatum.getId();
        }

        if (isDelete) {
            noteDao.deleteNote(notes);
        } else {
            NoteEntity[] noteEntities = new NoteEntity[notes.length];
            for (int i = 0; i < notes.length; i++) {
                noteEntities[i] = new NoteEntity();
                noteEntities[i].id = notes[i];
                noteEntities[i].operation = OperationRecord.DELETE;
            }
            noteDao.updateNote(noteEntities);
        }
    }

    /**
     * @param operation      记录是本地的操作还是sdk完成后的操作
     */
    public void insertNoteGroupList(long operation, List<NoteGroup> noteGroupDatas) {
        // The given operation replaces each group entity's value without merging. If the mapper
        // returns null, nothing is written.
        if (noteGroupDatas == null) {
            return;
        }

        List<NoteGroupEntity> noteGroupEntities = EntityDomainMapper.getInstance().transformNoteGroupDomain(noteGroupDatas);
        if (noteGroupEntities != null) {
            //保存在本地的操作
            for (NoteGroupEntity noteGroupEntity : noteGroupEntities) {
                if (noteGroupEntity == null) {
                    continue;
                }
                noteGroupEntity.operation = operation;
            }
            noteDao.insertNoteGroup(noteGroupEntities);
        }

    }

    /**
     * 根据类型, 删除笔记本
     *
     * @param operation 记录的操作, 为0时直接删除笔记本, 否则标记删除
     * @param type      删除的类型(0:保留笔记 1:同时删除笔记)
     * @param groupIds  用于标识需要删除的笔记本
     */
    public void deleteNoteGroup(long operation, int type, long... groupIds) {
        // Type 0 moves the group's notes to group id 0, type 1 deletes them, and any other type
        // leaves them alone. After that, operation 0 deletes the group rows, and any other value
        // marks them with OperationRecord.DELETE.
        for (long groupId : groupIds) {
            if (type == 0) {
                //1.将笔记本底下的笔记移出该分组
                updateGroupId(groupId, 0);
            } else if (type == 1) {
                //2.删除笔记本底下所有的笔记
                noteDao.deleteNoteByGroupId(groupId);
            }
        }

        if (operation == 0) {
            noteDao.deleteNoteGroup(groupIds);
        } else {
            NoteGroupEntity[] noteGroupEntities = new NoteGroupEntity[groupIds.length];
            for (int i = 0; i < groupIds.length; i++) {
                noteGroupEntities[i] = new NoteGroupEntity();
                noteGroupEntities[i].id = groupIds[i];
                noteGroupEntities[i].operation = OperationRecord.DELETE;
            }
            noteDao.updateNoteGroup(noteGroupEntities);
        }
    }

    /**
     * Passes both ids straight to the DAO; deleteNoteGroup calls it with 0 as the new id.
     */
    public void updateGroupId(long groupId, long newGroupId) {
        noteDao.updateGroupId(groupId, newGroupId);
    }

    /**
     * Gives callers direct access to the same DAO that every method here writes through.
     */
    public INoteDao getNoteDao() {
        return noteDao;
    }
}
