/*
 * Receives cross-process calls on the ICoopHandler binder interface and hands each one to the
 * CooperateClient singleton, which does the schedule, note and note group work. Every binder
 * method wraps the caller's AIDL callback in a local ResultCallback or Callback. That wrapper
 * forwards onSuccess or onError back across the binder, skips a null callback, and logs any
 * RemoteException instead of throwing it. One instance serves the whole process, and
 * CooperateService calls init on it when a client binds, before handing it out. Apart from the
 * three typed create calls, requests arrive as JSON strings that are forwarded without inspection.
 */
package com.zalmevel.app.schedulelib.ipc;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ICallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.ICoopHandler;
import com.zalmevel.app.schedulelib.sdk.CooperateParserMap;
import com.zalmevel.app.schedulelib.sdk.callback.IBatchCreateCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteGroupCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ICreateScheduleCallback;
import com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback;
import com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback;
import com.zalmevel.app.schedulelib.sdk.callback.IGetScheduleCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ISyncAllSchedulesCallback;
import com.zalmevel.app.schedulelib.sdk.model.NoteData;
import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;
import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;
import com.zalmevel.app.schedulelib.sdk.request.CooperateClient;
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
import com.zalmevel.app.util.log.AppLog;

public class CoopLibHandlerStub extends ICoopHandler.Stub {

    /**
     * Returns the one instance built by SingletonHolder. CooperateService returns this same object
     * to every client that binds.
     */
    public static CoopLibHandlerStub getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Delegates to CooperateParserMap.init. CooperateService calls this on every bind, so it can
     * run more than once on the same instance.
     */
    public void init() {
        CooperateParserMap.getInstance().init();
    }

    /**
     * Creates a schedule from a typed ScheduleData. Every other relay below repeats this pattern
     * and differs only in the CooperateClient method, the result type and the AIDL callback type.
     */
    @Override
    public boolean createSchedule(ScheduleData data, ICreateScheduleCallback callback) {

        // The boolean from CooperateClient goes back to the binder caller unchanged. The outcome
        // of the work is delivered separately, through the wrapper passed here, so the caller
        // receives both the return value and a callback.
        return CooperateClient.getInstance().createSchedule(data, new ResultCallback<CreateScheduleResult>() {
            @Override
            public void onSuccess(CreateScheduleResult result) {
                // A null callback is allowed; the result is then dropped without any error.
                if (callback != null) {
                    // A RemoteException here means the call back into the client process failed,
                    // for example because that process died. It is logged under COOP_SDK and not
                    // rethrown, so CooperateClient's ResultCallback never sees a binder failure.
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            // onError takes the same steps and passes CooperateClient's ErrorMsg through to the
            // client unchanged.
            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Incremental sync. The JSON request ({"sid":..,"cli_uc":..}) is passed through without being
     * parsed or checked here, so its format is whatever CooperateClient expects.
     */
    @Override
    public boolean syncAllSchedules(String paramJson, ISyncAllSchedulesCallback callback) {
        // As in createSchedule, a failed delivery to the client is only logged. The sync result is
        // then lost for that caller, and CooperateClient gets no signal of it because its callback
        // returns normally.
        return CooperateClient.getInstance().syncAllSchedules(paramJson, new ResultCallback<SyncAllSchedulesResult>() {
            @Override
            public void onSuccess(SyncAllSchedulesResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Follows the same relay pattern as syncAllSchedules, for notes, with the same JSON request
     * handling.
     */
    @Override
    public boolean syncAllNotes(String paramJson, ISyncAllNotesCallback callback) {
        // Only the types differ from syncAllSchedules: the result is a SyncAllNotesResult
        // delivered to an ISyncAllNotesCallback.
        return CooperateClient.getInstance().syncAllNotes(paramJson, new ResultCallback<SyncAllNotesResult>() {
            @Override
            public void onSuccess(SyncAllNotesResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Like createSchedule, takes typed data from the binder call, here a NoteData, rather than a
     * JSON string, and reports a CreateNoteResult on success.
     */
    @Override
    public boolean createNote(NoteData data, ICreateNoteCallback callback) {

        return CooperateClient.getInstance().createNote(data, new ResultCallback<CreateNoteResult>() {
            @Override
            public void onSuccess(CreateNoteResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Typed relay for note groups: NoteGroupData goes in, and a CreateNoteGroupResult comes back
     * through ICreateNoteGroupCallback, with the same null check and logging as createSchedule.
     */
    @Override
    public boolean createNoteGroup(NoteGroupData data, ICreateNoteGroupCallback callback) {

        return CooperateClient.getInstance().createNoteGroup(data, new ResultCallback<CreateNoteGroupResult>() {
            @Override
            public void onSuccess(CreateNoteGroupResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Incremental sync of note groups. The JSON request is forwarded untouched, as in the other
     * sync calls.
     */
    @Override
    public boolean syncAllNoteGroups(String paramJson, ISyncAllNoteGroupsCallback callback) {
        // The result is a SyncAllNoteGroupsResult for ISyncAllNoteGroupsCallback. The error path
        // matches the other sync relays.
        return CooperateClient.getInstance().syncAllNoteGroups(paramJson, new ResultCallback<SyncAllNoteGroupsResult>() {
            @Override
            public void onSuccess(SyncAllNoteGroupsResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Fetches one schedule by the id in the JSON request. The id is not checked here, so an empty
     * or unknown id reaches CooperateClient as is.
     */
    @Override
    public boolean getSchedule(String paramJson, IGetScheduleCallback callback) throws RemoteException {
        // Whatever CooperateClient reports, either a GetScheduleResult or an ErrorMsg, is relayed
        // to the matching method of IGetScheduleCallback. The boolean returned here comes straight
        // from CooperateClient.getSchedule.
        return CooperateClient.getInstance().getSchedule(paramJson, new ResultCallback<GetScheduleResult>() {
            @Override
            public void onSuccess(GetScheduleResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Same lookup relay as getSchedule, for notes. The JSON request goes to
     * CooperateClient.getNote untouched, and a GetNoteResult is delivered on success.
     */
    @Override
    public boolean getNote(String paramJson, IGetNoteCallback callback) throws RemoteException {
        return CooperateClient.getInstance().getNote(paramJson, new ResultCallback<GetNoteResult>() {
            @Override
            public void onSuccess(GetNoteResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Same lookup relay for note groups, delivering a GetNoteGroupResult through
     * IGetNoteGroupCallback.
     */
    @Override
    public boolean getNoteGroup(String paramJson, IGetNoteGroupCallback callback) {
        return CooperateClient.getInstance().getNoteGroup(paramJson, new ResultCallback<GetNoteGroupResult>() {
            @Override
            public void onSuccess(GetNoteGroupResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Deletes use the result-less Callback and ICallback pair. onSuccess carries no data, so the
     * client learns only that the delete completed, while failures still bring an ErrorMsg. The
     * JSON request is forwarded to CooperateClient.deleteSchedule unparsed.
     */
    @Override
    public boolean deleteSchedule(String paramJson, ICallback callback) throws RemoteException {
        return CooperateClient.getInstance().deleteSchedule(paramJson, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    try {
                        callback.onSuccess();
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Same result-less relay as deleteSchedule, routed to CooperateClient.deleteNote.
     */
    @Override
    public boolean deleteNote(String paramJson, ICallback callback) throws RemoteException {
        return CooperateClient.getInstance().deleteNote(paramJson, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    try {
                        callback.onSuccess();
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Same result-less relay as deleteSchedule, routed to CooperateClient.deleteNoteGroup.
     */
    @Override
    public boolean deleteNoteGroup(String paramJson, ICallback callback) {
        return CooperateClient.getInstance().deleteNoteGroup(paramJson, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    try {
                        callback.onSuccess();
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Batch creation sends the schedules as one JSON request ({"datas":[...]}), unparsed here. The
     * per-item outcome comes back in BatchCreateResult.
     */
    @Override
    public boolean batchCreateSchedule(String paramJson, IBatchCreateCallback callback) {
        // Both batch methods share IBatchCreateCallback and BatchCreateResult. A client therefore
        // cannot tell from the callback type alone whether schedules or notes were created, and
        // has to keep track of which call it made.
        return CooperateClient.getInstance().batchCreateSchedule(paramJson, new ResultCallback<BatchCreateResult>() {
            @Override
            public void onSuccess(BatchCreateResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Same as batchCreateSchedule but routed to CooperateClient.batchCreateNote. The JSON request
     * is forwarded unparsed, and the outcome arrives as a BatchCreateResult.
     */
    @Override
    public boolean batchCreateNote(String paramJson, IBatchCreateCallback callback) {
        return CooperateClient.getInstance().batchCreateNote(paramJson, new ResultCallback<BatchCreateResult>() {
            @Override
            public void onSuccess(BatchCreateResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Updates take the JSON request (the data and its field mask) as a raw string, which is not
     * parsed or checked here. Success carries no result, only completion.
     */
    @Override
    public boolean updateSchedule(String paramJson, ICallback callback) throws RemoteException {
        // Because onSuccess carries nothing, a client that needs the stored schedule after an
        // update has to fetch it again, for example with getSchedule.
        return CooperateClient.getInstance().updateSchedule(paramJson, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    try {
                        callback.onSuccess();
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Same as updateSchedule, for a note.
     */
    @Override
    public boolean updateNote(String paramJson, ICallback callback) throws RemoteException {
        // Routed to CooperateClient.updateNote. Completion or an ErrorMsg is relayed through
        // ICallback as in updateSchedule.
        return CooperateClient.getInstance().updateNote(paramJson, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    try {
                        callback.onSuccess();
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Same as updateSchedule, for a note group (sent without a mask).
     */
    @Override
    public boolean updateNoteGroup(String paramJson, ICallback callback) throws RemoteException {
        // Routed to CooperateClient.updateNoteGroup. Completion or an ErrorMsg is relayed through
        // ICallback as in updateSchedule.
        return CooperateClient.getInstance().updateNoteGroup(paramJson, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    try {
                        callback.onSuccess();
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }


    /**
     * The JVM initializes this holder class once, on the first getInstance call. Every later call
     * therefore returns the same instance without explicit locking, and no instance exists until
     * one is asked for.
     */
    private static class SingletonHolder {
        private static final CoopLibHandlerStub instance = new CoopLibHandlerStub();
    }

    /**
     * Being private, the constructor leaves SingletonHolder as the only place that creates an
     * instance.
     */
    private CoopLibHandlerStub() {
    }
}
