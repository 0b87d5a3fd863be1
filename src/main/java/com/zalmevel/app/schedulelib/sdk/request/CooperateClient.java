/*
 * Singleton request client for schedule, note and note-group operations. Each public method pairs
 * an SdkOpCode with a name and passes JSON plus the caller's callback to nativeRequest.
 * nativeRequest wraps the callback so every success or error is delivered on a pool thread, then
 * hands off to BaseClient. The create methods build that JSON from a model object; the others take
 * JSON prepared by the caller.
 */
package com.zalmevel.app.schedulelib.sdk.request;

import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.request.BaseClient;
import com.zalmevel.app.schedulelib.sdk.model.NoteData;
import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;
import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;
import com.zalmevel.app.schedulelib.sdk.result.BatchCreateResult;
import com.zalmevel.app.schedulelib.sdk.result.CreateNoteGroupResult;
import com.zalmevel.app.schedulelib.sdk.result.CreateNoteResult;
import com.zalmevel.app.schedulelib.sdk.result.CreateScheduleResult;
import com.zalmevel.app.schedulelib.sdk.result.GetNoteGroupResult;
import com.zalmevel.app.schedulelib.sdk.result.GetNoteResult;
import com.zalmevel.app.schedulelib.sdk.result.GetScheduleResult;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNoteGroupsResult;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNotesResult;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllSchedulesResult;
import com.zalmevel.app.schedulelib.sdk.wrap.CooperateWrapData;
import com.zalmevel.app.schedulelib.sdk.wrap.CooperateWrapNg;
import com.zalmevel.app.util.cache.GsonUtil;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CooperateClient extends BaseClient {

    /**
     * Private, so the only instance is the one held in SingletonHolder.
     */
    private CooperateClient() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * ensures that creation happens once across threads.
     */
    private static class SingletonHolder {
        private static final CooperateClient instance = new CooperateClient();
    }

    public static CooperateClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * CooperateService answers its client through the binder, whose calls arrive on binder
     * threads, not on the main thread the IM engine answers on; the answers are handed on from
     * this pool as the binder would.
     */
    private static final ExecutorService BINDER_THREADS = Executors.newCachedThreadPool();

    /**
     * Wraps the callback, then defers to the base request; the returned boolean is whatever the
     * base call returns. A null callback, or one of neither type, is passed through unwrapped.
     */
    @Override
    public boolean nativeRequest(String data, SdkOpCode op, String name, Object callback) {
        // ResultCallback is tested before Callback so that a callback matching it keeps its result
        // value through the wrapper.
        if (callback instanceof ResultCallback) {
            @SuppressWarnings("unchecked")
            ResultCallback<Object> cb = (ResultCallback<Object>) callback;
            callback = new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    // Each delivery is a separate task on a cached pool, so two answers can run on
                    // different threads and are not ordered relative to each other.
                    BINDER_THREADS.execute(() -> cb.onSuccess(result));
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    BINDER_THREADS.execute(() -> cb.onError(errorMsg));
                }

                // Forwarded unchanged so the wrapper reports the caller's expected result type
                // rather than Object.
                @Override
                public Type getResultType() {
                    return cb.getResultType();
                }
            };
        } else if (callback instanceof Callback) {
            // A plain Callback carries no result, so only completion and error are handed to the
            // pool.
            Callback cb = (Callback) callback;
            callback = new Callback() {
                @Override
                public void onSuccess() {
                    BINDER_THREADS.execute(cb::onSuccess);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    BINDER_THREADS.execute(() -> cb.onError(errorMsg));
                }
            };
        }
        return super.nativeRequest(data, op, name, callback);
    }

    /**
     * The model is wrapped in CooperateWrapData before Gson serialisation; the caller's
     * ScheduleData is not sent bare.
     */
    public boolean createSchedule(ScheduleData data, ResultCallback<CreateScheduleResult> cb) {
        CooperateWrapData<ScheduleData> wrap = new CooperateWrapData<>(data);
        return nativeRequest(GsonUtil.toJson(wrap), SdkOpCode.kOPCreateSchedule, "CreateSchedule", cb);
    }

    /**
     * data is passed through as already-built JSON; nothing here checks it.
     */
    public boolean syncAllSchedules(String data, ResultCallback<SyncAllSchedulesResult> cb) {
        return nativeRequest(data, SdkOpCode.kOPSyncAllSchedule, "SyncAllSchedule", cb);
    }

    public boolean syncAllNotes(String data, ResultCallback<SyncAllNotesResult> cb) {
        return nativeRequest(data, SdkOpCode.kOPSyncAllNote, "SyncAllNote", cb);
    }

    public boolean createNote(NoteData data, ResultCallback<CreateNoteResult> cb) {
        CooperateWrapData<NoteData> wrap = new CooperateWrapData<>(data);
        return nativeRequest(GsonUtil.toJson(wrap), SdkOpCode.kOPCreateNote, "CreateNote", cb);
    }

    /**
     * Note groups use CooperateWrapNg rather than CooperateWrapData as their JSON envelope.
     */
    public boolean createNoteGroup(NoteGroupData data, ResultCallback<CreateNoteGroupResult> cb) {
        CooperateWrapNg<NoteGroupData> wrap = new CooperateWrapNg<>(data);
        return nativeRequest(GsonUtil.toJson(wrap), SdkOpCode.kOPCreateNoteGroup, "CreateNoteGroup", cb);
    }

    /**
     * Uses op code kOPSyncNoteGroup and name SyncNoteGroup, without the All used by the other sync
     * methods.
     */
    public boolean syncAllNoteGroups(String data, ResultCallback<SyncAllNoteGroupsResult> cb) {
        return nativeRequest(data, SdkOpCode.kOPSyncNoteGroup, "SyncNoteGroup", cb);
    }

    public boolean getSchedule(String data, ResultCallback<GetScheduleResult> cb) {
        return nativeRequest(data, SdkOpCode.kOPGetSchedule, "GetSchedule", cb);
    }

    public boolean getNote(String data, ResultCallback<GetNoteResult> cb) {
        return nativeRequest(data, SdkOpCode.kOPGetNote, "GetNote", cb);
    }

    public boolean getNoteGroup(String data, ResultCallback<GetNoteGroupResult> cb) {
        return nativeRequest(data, SdkOpCode.kOPGetNoteGroup, "GetNoteGroup", cb);
    }

    /**
     * Delete, like update, answers through a plain Callback, so the wrapper delivers no result
     * object.
     */
    public boolean deleteSchedule(String data, Callback cb) {
        return nativeRequest(data, SdkOpCode.kOPDelSchedule, "DelSchedule", cb);
    }

    public boolean deleteNote(String data, Callback cb) {
        return nativeRequest(data, SdkOpCode.kOPDelNote, "DelNote", cb);
    }

    public boolean deleteNoteGroup(String data, Callback cb) {
        return nativeRequest(data, SdkOpCode.kOPDeleteNoteGroup, "DeleteNoteGroup", cb);
    }

    /**
     * Batch create for schedules and for notes both answer with BatchCreateResult, which holds a
     * list of BatchRetData.
     */
    public boolean batchCreateSchedule(String data, ResultCallback<BatchCreateResult> cb) {
        return nativeRequest(data, SdkOpCode.kOPBatchCreateSchedule, "BatchCreateSchedule", cb);
    }

    public boolean batchCreateNote(String data, ResultCallback<BatchCreateResult> cb) {
        return nativeRequest(data, SdkOpCode.kOPBatchCreateNote, "BatchCreateNote", cb);
    }

    public boolean updateSchedule(String data, Callback cb) {
        return nativeRequest(data, SdkOpCode.kOPUpdateSchedule, "UpdateSchedule", cb);
    }

    public boolean updateNote(String data, Callback cb) {
        return nativeRequest(data, SdkOpCode.kOPUpdateNote, "UpdateNote", cb);
    }

    public boolean updateNoteGroup(String data, Callback cb) {
        return nativeRequest(data, SdkOpCode.kOPUpdateNoteGroup, "UpdateNoteGroup", cb);
    }

}
