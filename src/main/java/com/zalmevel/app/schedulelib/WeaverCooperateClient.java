/*
 * Singleton client that binds to CooperateService through an explicit intent and exposes that
 * service's schedule, note and note-group operations as RxJava Singles. init has to run first: it
 * takes an application Context from an ICooperateService found by EmobileServiceLoader and starts
 * the bind. aidlConnection then stores the ICoopHandler proxy in coopHandler and clears it again
 * on disconnect. Each operation waits until subscription, fails with an Exception whose message is
 * "null" when coopHandler or a required argument is null, and otherwise sends either a model
 * object or a JSON string built with JSONObject or GsonUtil. Its callback stub then forwards
 * onSuccess or onError to the Single's emitter, so any call made before the connection completes
 * fails instead of waiting.
 */
package com.zalmevel.app.schedulelib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalmevel.app.imlib.callback.ICallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.ipc.CooperateService;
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
import com.zalmevel.app.schedulelib.sdk.param.NidListParam;
import com.zalmevel.app.schedulelib.sdk.param.SidListParam;
import com.zalmevel.app.schedulelib.sdk.param.UpdateNoteGroupParam;
import com.zalmevel.app.schedulelib.sdk.param.UpdateNoteParam;
import com.zalmevel.app.schedulelib.sdk.param.UpdateScheduleParam;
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
import com.zalmevel.app.schedulelib.sdk.wrap.CooperateWrapDataList;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ICooperateService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.log.AppLog;

import io.reactivex.Single;

import java.util.List;

import org.json.JSONObject;

/**
 * 合作部 sdk 客户端
 */
public class WeaverCooperateClient {
    /**
     * Tag for every AppLog line in this class, so the SDK's connection and error logs can be
     * filtered together.
     */
    public static final String COOP_SDK_TAG = "COOP_SDK";

    /**
     * Private so the only instance is the one built in SingletonHolder.
     */
    private WeaverCooperateClient() {}

    /**
     * Set only by init. It stays null when the loader finds no ICooperateService, and in that case
     * bindService does nothing and every operation errors.
     */
    private Context applicationContext;

    /**
     * Holder idiom: the instance is created when SingletonHolder is first loaded, and the JVM's
     * class initialisation makes that thread-safe without locking.
     */
    public static WeaverCooperateClient getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final WeaverCooperateClient instance = new WeaverCooperateClient();
    }

    /**
     * Must run before any operation can succeed. The bind it starts is asynchronous, so
     * coopHandler is still null when init returns.
     */
    public void init() {
        AppLog.d(COOP_SDK_TAG, "init CooperateSDK...");

        // If no implementation is found, applicationContext keeps its previous value, which on a
        // first call is null.
        ICooperateService cooperateService = EmobileServiceLoader.load(ICooperateService.class);
        if (cooperateService != null) {
            applicationContext = cooperateService.getApplicationContext();
        }

        // Called even when the context lookup failed, because bindService does its own null check.
        bindService();
    }

    /**
     * Proxy to the bound service. It is null until onServiceConnected runs and again after
     * onServiceDisconnected, and each operation reads it only at subscription time.
     */
    private ICoopHandler coopHandler;

    /**
     * Passed to bindService, so the system calls it back as the service connects or drops.
     */
    private final ServiceConnection aidlConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLog.d(COOP_SDK_TAG, "CooperateService onServiceConnected");
            try {
                // asInterface wraps the IBinder as an ICoopHandler. If it throws, the exception is
                // only logged and coopHandler stays as it was.
                coopHandler = ICoopHandler.Stub.asInterface(service);
            } catch (Exception e) {
                AppLog.d(COOP_SDK_TAG, e);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.d(COOP_SDK_TAG, "CooperateService onServiceDisconnected");
            // Clearing the proxy makes later operations fail with the "null" error instead of
            // calling into a dead binder.
            coopHandler = null;

        }
    };


    private void bindService() {
        // Without a context no intent can be built, so binding is skipped silently and nothing
        // else reports it.
        if (applicationContext == null) {
            return;
        }

        try {
            Intent intent = new Intent(applicationContext, CooperateService.class);
            // BIND_AUTO_CREATE starts CooperateService if it isn't running. Any exception from the
            // bind attempt is logged and swallowed, which leaves coopHandler null.
            applicationContext.bindService(intent, aidlConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            AppLog.d(COOP_SDK_TAG, e);
        }

    }

    /**
     * Passes the ScheduleData object itself rather than a JSON string, and emits the
     * CreateScheduleResult the service returns.
     */
    public Single<CreateScheduleResult> createSchedule(ScheduleData data) {
        // Single.create runs this lambda once per subscription, so each subscriber sends its own
        // request to the service. Exceptions thrown inside the lambda reach the subscriber as
        // errors.
        return Single.create(emitter -> {
            // A missing connection and a null argument give the same error, so callers can't tell
            // them apart from the message.
            if (coopHandler == null || data == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            // The result arrives later through the stub. A failed remote call throws out of the
            // lambda and becomes an error on the Single.
            coopHandler.createSchedule(data, new ICreateScheduleCallback.Stub() {
                @Override
                public void onSuccess(CreateScheduleResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg error) {
                    // The service reports failures as ErrorMsg, and toThrowable turns each one
                    // into the Throwable the subscriber receives.
                    emitter.onError(error.toThrowable());
                }
            });
        });
    }

    /**
     * Arguments travel as a JSON string; for example sid 5 and clientUnreadCount 2 give
     * {"sid":5,"cli_uc":2}.
     */
    public Single<SyncAllSchedulesResult> syncAllSchedules(long sid, long clientUnreadCount) {
        return Single.create(emitter -> {
            if (coopHandler == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            JSONObject param = new JSONObject();
            // JSONObject.put can throw a checked JSONException, which the create lambda may throw
            // and which then arrives as an error.
            param.put("sid", sid);
            param.put("cli_uc", clientUnreadCount);

            coopHandler.syncAllSchedules(param.toString(), new ISyncAllSchedulesCallback.Stub() {
                @Override
                public void onSuccess(SyncAllSchedulesResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg error) {
                    emitter.onError(error.toThrowable());
                }
            });
        });
    }

    /**
     * Same shape as syncAllSchedules, but the id goes under "nid", for example
     * {"nid":7,"cli_uc":0}.
     */
    public Single<SyncAllNotesResult> syncAllNotes(long noteId, long clientUnreadCount) {
        return Single.create(emitter -> {
            if (coopHandler == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            JSONObject param = new JSONObject();
            param.put("nid", noteId);
            param.put("cli_uc", clientUnreadCount);

            coopHandler.syncAllNotes(param.toString(), new ISyncAllNotesCallback.Stub() {
                @Override
                public void onSuccess(SyncAllNotesResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg error) {
                    emitter.onError(error.toThrowable());
                }
            });
        });
    }

    /**
     * Like createSchedule, this passes the NoteData object directly, and a null argument is
     * rejected before any remote call.
     */
    public Single<CreateNoteResult> createNote(NoteData data) {
        return Single.create(emitter -> {
            if (coopHandler == null || data == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            coopHandler.createNote(data, new ICreateNoteCallback.Stub() {
                @Override
                public void onSuccess(CreateNoteResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg error) {
                    emitter.onError(error.toThrowable());
                }
            });
        });
    }

    /**
     * Passes the NoteGroupData object directly and emits the CreateNoteGroupResult from the
     * service.
     */
    public Single<CreateNoteGroupResult> createNoteGroup(NoteGroupData data) {
        return Single.create(emitter -> {
            if (coopHandler == null || data == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            coopHandler.createNoteGroup(data, new ICreateNoteGroupCallback.Stub() {
                @Override
                public void onSuccess(CreateNoteGroupResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg error) {
                    emitter.onError(error.toThrowable());
                }
            });
        });
    }

    /**
     * groupIds is not checked. It is sent under the "desc" key, for example {"desc":"1,2"} when
     * groupIds is "1,2".
     */
    public Single<SyncAllNoteGroupsResult> syncAllNoteGroups(String groupIds) {
        return Single.create(emitter -> {
            if (coopHandler == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            JSONObject param = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null groupIds sends {}.
            param.put("desc", groupIds);

            coopHandler.syncAllNoteGroups(param.toString(), new ISyncAllNoteGroupsCallback.Stub() {
                @Override
                public void onSuccess(SyncAllNoteGroupsResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg error) {
                    emitter.onError(error.toThrowable());
                }
            });
        });
    }

    /**
     * Builds {"sid":<sid>} and emits the GetScheduleResult the service returns.
     */
    public Single<GetScheduleResult> getSchedule(long sid) {
        return Single.create(emitter -> {
            if (coopHandler == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            JSONObject param = new JSONObject();
            param.put("sid", sid);

            coopHandler.getSchedule(param.toString(), new IGetScheduleCallback.Stub() {
                @Override
                public void onSuccess(GetScheduleResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg error) {
                    emitter.onError(error.toThrowable());
                }
            });
        });
    }

    /**
     * Builds {"nid":<noteId>} and emits the GetNoteResult the service returns.
     */
    public Single<GetNoteResult> getNote(long noteId) {
        return Single.create(emitter -> {
            if (coopHandler == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            JSONObject param = new JSONObject();
            param.put("nid", noteId);

            coopHandler.getNote(param.toString(), new IGetNoteCallback.Stub() {
                @Override
                public void onSuccess(GetNoteResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg error) {
                    emitter.onError(error.toThrowable());
                }
            });
        });
    }

    /**
     * Builds {"gid":<groupId>} and emits the GetNoteGroupResult the service returns.
     */
    public Single<GetNoteGroupResult> getNoteGroup(long groupId) {
        return Single.create(emitter -> {
            if (coopHandler == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            JSONObject param = new JSONObject();
            param.put("gid", groupId);

            coopHandler.getNoteGroup(param.toString(), new IGetNoteGroupCallback.Stub() {
                @Override
                public void onSuccess(GetNoteGroupResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg error) {
                    emitter.onError(error.toThrowable());
                }
            });
        });
    }

    /**
     * ids is wrapped in SidListParam and serialized with Gson. Only a null list is rejected, so an
     * empty list is still sent to the service.
     */
    public Single<Boolean> deleteSchedule(List<Long> ids) {
        return Single.create(emitter -> {
            if (coopHandler == null || ids == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            SidListParam param = new SidListParam(ids);

            // ICallback reports success without a payload, so the Single just emits true.
            coopHandler.deleteSchedule(GsonUtil.toJson(param), new ICallback.Stub() {
                @Override
                public void onSuccess() {
                    emitter.onSuccess(true);
                }

                @Override
                public void onError(ErrorMsg error) {
                    emitter.onError(error.toThrowable());
                }
            });
        });
    }

    /**
     * Mirrors deleteSchedule, with the ids wrapped in NidListParam instead. An empty list is still
     * forwarded.
     */
    public Single<Boolean> deleteNote(List<Long> ids) {
        return Single.create(emitter -> {
            if (coopHandler == null || ids == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            NidListParam param = new NidListParam(ids);

            coopHandler.deleteNote(GsonUtil.toJson(param), new ICallback.Stub() {
                @Override
                public void onSuccess() {
                    emitter.onSuccess(true);
                }

                @Override
                public void onError(ErrorMsg error) {
                    emitter.onError(error.toThrowable());
                }
            });
        });
    }

    /**
     * Sends the id and type as {"gid":groupId,"flag":groupType}; for example 12 and 1 give
     * {"gid":12,"flag":1}.
     */
    public Single<Boolean> deleteNoteGroup(long groupId, int groupType) {
        return Single.create(emitter -> {
            if (coopHandler == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            JSONObject param = new JSONObject();
            param.put("gid", groupId);
            param.put("flag", groupType);

            coopHandler.deleteNoteGroup(param.toString(), new ICallback.Stub() {
                @Override
                public void onSuccess() {
                    emitter.onSuccess(true);
                }

                @Override
                public void onError(ErrorMsg error) {
                    emitter.onError(error.toThrowable());
                }
            });
        });
    }

    /**
     * Unlike createSchedule, the list is wrapped in CooperateWrapDataList and sent as one Gson
     * JSON string. A single BatchCreateResult comes back for the whole batch.
     */
    public Single<BatchCreateResult> batchCreateSchedule(List<ScheduleData> data) {
        return Single.create(emitter -> {
            if (coopHandler == null || data == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            coopHandler.batchCreateSchedule(GsonUtil.toJson(new CooperateWrapDataList<>(data)),
                    new IBatchCreateCallback.Stub() {
                @Override
                public void onSuccess(BatchCreateResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg error) {
                    emitter.onError(error.toThrowable());
                }
            });
        });
    }

    /**
     * Same wrapping as batchCreateSchedule, applied to NoteData. An empty list is not rejected.
     */
    public Single<BatchCreateResult> batchCreateNote(List<NoteData> data) {
        return Single.create(emitter -> {
            if (coopHandler == null || data == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            coopHandler.batchCreateNote(GsonUtil.toJson(new CooperateWrapDataList<>(data)),
                    new IBatchCreateCallback.Stub() {
                        @Override
                        public void onSuccess(BatchCreateResult result) {
                            emitter.onSuccess(result);
                        }

                        @Override
                        public void onError(ErrorMsg error) {
                            emitter.onError(error.toThrowable());
                        }
                    });
        });
    }

    /**
     * mask, the changed fields, travels beside data inside UpdateScheduleParam. Success always
     * emits true.
     */
    public Single<Boolean> updateSchedule(ScheduleData data, long mask) {
        return Single.create(emitter -> {
            if (coopHandler == null || data == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            // Combines data and mask into one object so that a single Gson string carries both
            // across the binder.
            UpdateScheduleParam param = new UpdateScheduleParam(data, mask);

            coopHandler.updateSchedule(GsonUtil.toJson(param),
                    new ICallback.Stub() {
                        @Override
                        public void onSuccess() {
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onError(ErrorMsg error) {
                            emitter.onError(error.toThrowable());
                        }
                    });
        });
    }

    /**
     * mask, the changed fields, travels beside data inside UpdateNoteParam. Success always emits
     * true.
     */
    public Single<Boolean> updateNote(NoteData data, long mask) {
        return Single.create(emitter -> {
            if (coopHandler == null || data == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            // Gson serializes the note and its mask together, mirroring updateSchedule.
            UpdateNoteParam param = new UpdateNoteParam(data, mask);

            coopHandler.updateNote(GsonUtil.toJson(param),
                    new ICallback.Stub() {
                        @Override
                        public void onSuccess() {
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onError(ErrorMsg error) {
                            emitter.onError(error.toThrowable());
                        }
                    });
        });
    }

    /**
     * Unlike the other updates, no mask is passed. Whatever identifies the group has to come from
     * data. Success always emits true.
     */
    public Single<Boolean> updateNoteGroup(NoteGroupData data) {
        return Single.create(emitter -> {
            if (coopHandler == null || data == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            // Only data is wrapped, so the JSON string the service receives is built entirely from
            // the NoteGroupData fields.
            UpdateNoteGroupParam param = new UpdateNoteGroupParam(data);

            coopHandler.updateNoteGroup(GsonUtil.toJson(param),
                    new ICallback.Stub() {
                        @Override
                        public void onSuccess() {
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onError(ErrorMsg error) {
                            emitter.onError(error.toThrowable());
                        }
                    });
        });
    }

}
