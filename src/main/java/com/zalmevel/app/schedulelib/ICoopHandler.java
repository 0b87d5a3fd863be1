/*
 * Defines a cross-process contract for creating, syncing, reading, batch-creating, updating and
 * deleting schedules, notes and note groups, together with the Binder plumbing that carries each
 * call. A caller turns an IBinder into an ICoopHandler with Stub.asInterface. Inside the same
 * process that yields the Stub subclass itself, so calls are plain method calls. Across processes
 * it yields a Proxy, which writes the arguments into a Parcel, sends them under a numeric
 * transaction code and reads the reply, while Stub.onTransact on the other side reads the same
 * fields in the same order and calls the implementing subclass. Each method returns a boolean
 * synchronously and also hands the implementation a callback binder, while Default is a do-nothing
 * implementation that can be registered through setDefaultImpl as the Proxy's fallback.
 */
package com.zalmevel.app.schedulelib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ICallback;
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

/**
 * Three methods carry a Parcelable model object (ScheduleData, NoteData, NoteGroupData); every
 * other method carries a single String named paramJson whose content is not interpreted anywhere
 * in this file, only copied across. Each method also takes a callback object whose binder travels
 * with the request.
 */
public interface ICoopHandler extends IInterface {
    /**
     * The ScheduleData argument may be null. When it is not, changes the remote implementation
     * makes to its copy are written back into the caller's same instance before the Proxy returns,
     * so the argument is effectively in/out.
     */
    boolean createSchedule(ScheduleData scheduleData, ICreateScheduleCallback iCreateScheduleCallback) throws RemoteException;

    /**
     * Only the boolean comes back in the reply for this and every String-argument method; the
     * callback binder is the sole other channel between the two sides.
     */
    boolean syncAllSchedules(String paramJson, ISyncAllSchedulesCallback iSyncAllSchedulesCallback) throws RemoteException;

    boolean syncAllNotes(String paramJson, ISyncAllNotesCallback iSyncAllNotesCallback) throws RemoteException;

    /**
     * Same in/out handling as createSchedule, applied to NoteData.
     */
    boolean createNote(NoteData noteData, ICreateNoteCallback iCreateNoteCallback) throws RemoteException;

    /**
     * Same in/out handling as createSchedule, applied to NoteGroupData.
     */
    boolean createNoteGroup(NoteGroupData noteGroupData, ICreateNoteGroupCallback iCreateNoteGroupCallback) throws RemoteException;

    boolean syncAllNoteGroups(String paramJson, ISyncAllNoteGroupsCallback iSyncAllNoteGroupsCallback) throws RemoteException;

    boolean getSchedule(String paramJson, IGetScheduleCallback iGetScheduleCallback) throws RemoteException;

    boolean getNote(String paramJson, IGetNoteCallback iGetNoteCallback) throws RemoteException;

    boolean getNoteGroup(String paramJson, IGetNoteGroupCallback iGetNoteGroupCallback) throws RemoteException;

    /**
     * The delete and update methods share the generic ICallback type from another package instead
     * of a callback type of their own.
     */
    boolean deleteSchedule(String paramJson,ICallback iCallback) throws RemoteException;

    boolean deleteNote(String paramJson,ICallback iCallback) throws RemoteException;

    boolean deleteNoteGroup(String paramJson,ICallback iCallback) throws RemoteException;

    /**
     * Both batch methods use the same IBatchCreateCallback type; only the transaction code tells
     * the receiving side which of the two was called.
     */
    boolean batchCreateSchedule(String paramJson, IBatchCreateCallback iBatchCreateCallback) throws RemoteException;

    boolean batchCreateNote(String paramJson, IBatchCreateCallback iBatchCreateCallback) throws RemoteException;

    boolean updateSchedule(String paramJson,ICallback iCallback) throws RemoteException;

    boolean updateNote(String paramJson,ICallback iCallback) throws RemoteException;

    boolean updateNoteGroup(String paramJson,ICallback iCallback) throws RemoteException;

    /**
     * Base class for the receiving side. Because it is itself a Binder, the subclass instance is
     * the object that gets handed to other processes, and onTransact turns each incoming
     * transaction into a call on the subclass's ICoopHandler methods.
     */
    abstract class Stub extends Binder implements ICoopHandler {
        /**
         * Interface token: Proxy writes it first into every request, onTransact checks it with
         * enforceInterface, and attachInterface and queryLocalInterface use it as the lookup key.
         * Both processes must use the identical string, or every call is rejected before reaching
         * the implementation.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.schedulelib.ICoopHandler";
        /**
         * These codes are the wire contract shared by both processes: the Proxy methods send them
         * and onTransact dispatches on them. Codes start at 1, which is
         * IBinder.FIRST_CALL_TRANSACTION. Changing a code breaks any peer built against the old
         * numbering.
         */
        static final int TRANSACTION_batchCreateNote = 14;
        static final int TRANSACTION_batchCreateSchedule = 13;
        static final int TRANSACTION_createNote = 4;
        static final int TRANSACTION_createNoteGroup = 5;
        static final int TRANSACTION_createSchedule = 1;
        static final int TRANSACTION_deleteNote = 11;
        static final int TRANSACTION_deleteNoteGroup = 12;
        static final int TRANSACTION_deleteSchedule = 10;
        static final int TRANSACTION_getNote = 8;
        static final int TRANSACTION_getNoteGroup = 9;
        static final int TRANSACTION_getSchedule = 7;
        static final int TRANSACTION_syncAllNoteGroups = 6;
        static final int TRANSACTION_syncAllNotes = 3;
        static final int TRANSACTION_syncAllSchedules = 2;
        static final int TRANSACTION_updateNote = 16;
        static final int TRANSACTION_updateNoteGroup = 17;
        static final int TRANSACTION_updateSchedule = 15;

        /**
         * Registering this object under DESCRIPTOR is what lets asInterface find it through
         * queryLocalInterface when the binder never left the process, so local callers skip
         * parceling entirely.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process and holding an ICoopHandler is
         * returned as is, so arguments are passed by reference with no copy. Anything else is
         * wrapped in a fresh Proxy on every call, so two calls with the same remote binder give
         * two distinct Proxy objects.
         */
        public static ICoopHandler asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test means a local object registered under this descriptor but of
            // another type is treated as remote and wrapped.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICoopHandler)) {
                return new Proxy(iBinder);
            }
            return (ICoopHandler) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's request for the interface name. It is
            // answered in the else branch with the descriptor string alone, with no token check
            // and no exception header.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // These locals stay null unless a nonzero presence flag precedes the object in the
                // request, so a caller's null argument reaches the implementation as null.
                ScheduleData scheduleData = null;
                NoteData noteData = null;
                NoteGroupData noteGroupData = null;
                switch (code) {
                    case TRANSACTION_createSchedule:
                        // If the request does not start with DESCRIPTOR this throws, and the
                        // implementation is never called.
                        data.enforceInterface(DESCRIPTOR);
                        // Presence flag: the Proxy writes 1 followed by the object's fields, or 0
                        // alone for a null object. Reading the object without checking the flag
                        // would treat the callback binder as object data.
                        if (data.readInt() != 0) {
                            scheduleData = ScheduleData.CREATOR.createFromParcel(data);
                        }
                        // The callback binder comes after the object, matching the Proxy's write
                        // order.
                        boolean createSchedule = createSchedule(scheduleData, ICreateScheduleCallback.Stub.asInterface(data.readStrongBinder()));
                        // The exception header must come before the result, because the Proxy's
                        // readException consumes it first and only then reads the boolean int.
                        reply.writeNoException();
                        // The boolean is sent as an int: true becomes 1 and false becomes 0. The
                        // Proxy maps 0 back to false and any other value to true.
                        reply.writeInt(createSchedule ? 1 : 0);
                        // The object is written back only if one was received. A null argument
                        // produces a trailing 0 instead, and the Proxy then leaves its caller's
                        // argument untouched.
                        if (scheduleData != null) {
                            reply.writeInt(1);
                            // The return-value flag marks this write as carrying the object back
                            // as the call's result. The Proxy writes the outgoing copy with flag
                            // 0. The write-back must follow the boolean result, since
                            // the Proxy reads the result int first and then this marker.
                            scheduleData.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    // The String cases have no presence flag, because readString itself carries
                    // null. They read the string and then the callback binder, and the reply holds
                    // only the exception header and the boolean, with nothing written back.
                    case TRANSACTION_syncAllSchedules:
                        data.enforceInterface(DESCRIPTOR);
                        boolean syncAllSchedules = syncAllSchedules(data.readString(), ISyncAllSchedulesCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(syncAllSchedules ? 1 : 0);
                        return true;
                    case TRANSACTION_syncAllNotes:
                        data.enforceInterface(DESCRIPTOR);
                        boolean syncAllNotes = syncAllNotes(data.readString(), ISyncAllNotesCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(syncAllNotes ? 1 : 0);
                        return true;
                    // Same layout as the createSchedule case: presence flag, NoteData, callback
                    // binder in; header, result, write-back marker and possibly the object out.
                    case TRANSACTION_createNote:
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            noteData = NoteData.CREATOR.createFromParcel(data);
                        }
                        boolean createNote = createNote(noteData, ICreateNoteCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(createNote ? 1 : 0);
                        if (noteData != null) {
                            reply.writeInt(1);
                            noteData.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    // Same layout again for NoteGroupData; the three create cases differ only in
                    // model type and callback type.
                    case TRANSACTION_createNoteGroup:
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            noteGroupData = NoteGroupData.CREATOR.createFromParcel(data);
                        }
                        boolean createNoteGroup = createNoteGroup(noteGroupData, ICreateNoteGroupCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(createNoteGroup ? 1 : 0);
                        if (noteGroupData != null) {
                            reply.writeInt(1);
                            noteGroupData.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_syncAllNoteGroups:
                        data.enforceInterface(DESCRIPTOR);
                        boolean syncAllNoteGroups = syncAllNoteGroups(data.readString(), ISyncAllNoteGroupsCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(syncAllNoteGroups ? 1 : 0);
                        return true;
                    case TRANSACTION_getSchedule:
                        data.enforceInterface(DESCRIPTOR);
                        // The local named schedule holds only the method's boolean; the reply
                        // carries no schedule object.
                        boolean schedule = getSchedule(data.readString(), IGetScheduleCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(schedule ? 1 : 0);
                        return true;
                    case TRANSACTION_getNote:
                        data.enforceInterface(DESCRIPTOR);
                        boolean note = getNote(data.readString(), IGetNoteCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(note ? 1 : 0);
                        return true;
                    case TRANSACTION_getNoteGroup:
                        data.enforceInterface(DESCRIPTOR);
                        boolean noteGroup = getNoteGroup(data.readString(), IGetNoteGroupCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(noteGroup ? 1 : 0);
                        return true;
                    case TRANSACTION_deleteSchedule:
                        data.enforceInterface(DESCRIPTOR);
                        // The delete and update cases wrap the binder with ICallback.Stub, so the
                        // caller's callback must be of that interface for the two ends to agree on
                        // its token.
                        boolean deleteSchedule = deleteSchedule(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(deleteSchedule ? 1 : 0);
                        return true;
                    case TRANSACTION_deleteNote:
                        data.enforceInterface(DESCRIPTOR);
                        boolean deleteNote = deleteNote(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(deleteNote ? 1 : 0);
                        return true;
                    case TRANSACTION_deleteNoteGroup:
                        data.enforceInterface(DESCRIPTOR);
                        boolean deleteNoteGroup = deleteNoteGroup(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(deleteNoteGroup ? 1 : 0);
                        return true;
                    // The two batch cases read an identical layout (string, then binder). A
                    // request sent under the wrong code would therefore be read without error and
                    // silently reach the other method.
                    case TRANSACTION_batchCreateSchedule:
                        data.enforceInterface(DESCRIPTOR);
                        boolean batchCreateSchedule = batchCreateSchedule(data.readString(), IBatchCreateCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(batchCreateSchedule ? 1 : 0);
                        return true;
                    case TRANSACTION_batchCreateNote:
                        data.enforceInterface(DESCRIPTOR);
                        boolean batchCreateNote = batchCreateNote(data.readString(), IBatchCreateCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(batchCreateNote ? 1 : 0);
                        return true;
                    case TRANSACTION_updateSchedule:
                        data.enforceInterface(DESCRIPTOR);
                        boolean updateSchedule = updateSchedule(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(updateSchedule ? 1 : 0);
                        return true;
                    case TRANSACTION_updateNote:
                        data.enforceInterface(DESCRIPTOR);
                        boolean updateNote = updateNote(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(updateNote ? 1 : 0);
                        return true;
                    case TRANSACTION_updateNoteGroup:
                        data.enforceInterface(DESCRIPTOR);
                        boolean updateNoteGroup = updateNoteGroup(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(updateNoteGroup ? 1 : 0);
                        return true;
                    // Any other code goes to Binder.onTransact, which answers the framework's own
                    // codes and returns false for unknown ones. The sender's transact then returns
                    // false, which is what makes the Proxy try its default implementation.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Only the string is written here, with no exception header, which is the format
                // the framework expects for this query.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client-side implementation over a remote binder. Each method obtains a request and a
         * reply Parcel, writes the token, the arguments and the callback binder, and calls
         * transact with flags 0, which blocks until the remote side has replied. It then reads the
         * exception header, the result and, for create methods, the write-back. Both Parcels are
         * recycled in finally, so they return to the pool even when readException throws.
         */
        private static class Proxy implements ICoopHandler {
            /**
             * Shared by every Proxy instance. It is null until Stub.setDefaultImpl stores an
             * implementation, and it is read only through Stub.getDefaultImpl.
             */
            public static ICoopHandler sDefaultImpl;
            /**
             * The binder of the remote Stub; every transact goes through it.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Returning the wrapped binder means passing this Proxy into another Binder call sends
             * the original remote reference, not a new local Binder.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * The same token each method writes.
             */
            public String getInterfaceDescriptor() {
                // Lets callers compare against the descriptor without reaching into Stub.
                return Stub.DESCRIPTOR;
            }

            /**
             * Worked trace with a non-null ScheduleData S that the remote accepts: the request
             * holds token, 1, S's fields and the callback binder, and the reply holds an empty
             * header, 1, 1 and updated fields. The method returns true and S now holds the
             * remote's values.
             */
            public boolean createSchedule(ScheduleData scheduleData, ICreateScheduleCallback iCreateScheduleCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Create methods start at true and clear the result when the reply int is 0,
                    // while String methods start at false and set it on a nonzero int. Both map 0
                    // to false and any other value to true.
                    boolean result = true;
                    if (scheduleData != null) {
                        data.writeInt(1);
                        scheduleData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is still written, as a null binder, so the receiving side
                    // finds a binder slot to read and the field order stays aligned.
                    data.writeStrongBinder(iCreateScheduleCallback != null ? iCreateScheduleCallback.asBinder() : null);
                    // transact returns false when the remote did not handle the code, for example
                    // a peer whose onTransact lacks this code. Only then, and only if a default
                    // implementation is registered, is the whole call redirected to it with the
                    // original arguments. Otherwise execution continues and reads the reply as
                    // usual.
                    if (!this.mRemote.transact(Stub.TRANSACTION_createSchedule, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().createSchedule(scheduleData, iCreateScheduleCallback);
                    }
                    // Rethrows, on this thread, an exception the remote side recorded in the reply
                    // header; without one it just advances past the header.
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    // Second int is the write-back marker. A nonzero value means updated fields
                    // follow, and readFromParcel loads them into the caller's own instance.
                    if (reply.readInt() != 0) {
                        scheduleData.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    // The Parcels are released whichever way the method leaves, including the
                    // default-implementation return and any exception; nothing may hold on to them
                    // afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Request layout is token, string, callback binder, and onTransact reads in the same
             * order. Changing the order on one side only would shift every later field out of
             * place.
             */
            public boolean syncAllSchedules(String paramJson, ISyncAllSchedulesCallback iSyncAllSchedulesCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(paramJson);
                    // Declaring the result between the writes has no effect on the request
                    // contents.
                    boolean result = false;
                    data.writeStrongBinder(iSyncAllSchedulesCallback != null ? iSyncAllSchedulesCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_syncAllSchedules, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().syncAllSchedules(paramJson, iSyncAllSchedulesCallback);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Identical wire shape to syncAllSchedules; only the code and the callback type
             * differ.
             */
            public boolean syncAllNotes(String paramJson, ISyncAllNotesCallback iSyncAllNotesCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(paramJson);
                    boolean result = false;
                    data.writeStrongBinder(iSyncAllNotesCallback != null ? iSyncAllNotesCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_syncAllNotes, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().syncAllNotes(paramJson, iSyncAllNotesCallback);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Mirrors createSchedule for NoteData: presence flag out, result then write-back
             * marker back, in that order.
             */
            public boolean createNote(NoteData noteData, ICreateNoteCallback iCreateNoteCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean result = true;
                    if (noteData != null) {
                        data.writeInt(1);
                        noteData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iCreateNoteCallback != null ? iCreateNoteCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_createNote, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().createNote(noteData, iCreateNoteCallback);
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    if (reply.readInt() != 0) {
                        noteData.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Mirrors createSchedule for NoteGroupData; if the reply marker is 0, the caller's
             * object is left unchanged.
             */
            public boolean createNoteGroup(NoteGroupData noteGroupData, ICreateNoteGroupCallback iCreateNoteGroupCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean result = true;
                    if (noteGroupData != null) {
                        data.writeInt(1);
                        noteGroupData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iCreateNoteGroupCallback != null ? iCreateNoteGroupCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_createNoteGroup, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().createNoteGroup(noteGroupData, iCreateNoteGroupCallback);
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    if (reply.readInt() != 0) {
                        noteGroupData.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * String-argument method, so the reply holds only the exception header and the
             * boolean.
             */
            public boolean syncAllNoteGroups(String paramJson, ISyncAllNoteGroupsCallback iSyncAllNoteGroupsCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(paramJson);
                    boolean result = false;
                    data.writeStrongBinder(iSyncAllNoteGroupsCallback != null ? iSyncAllNoteGroupsCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_syncAllNoteGroups, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().syncAllNoteGroups(paramJson, iSyncAllNoteGroupsCallback);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The boolean is the only value in the reply, so the caller learns nothing about the
             * schedule from the return value itself.
             */
            public boolean getSchedule(String paramJson, IGetScheduleCallback iGetScheduleCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(paramJson);
                    boolean result = false;
                    data.writeStrongBinder(iGetScheduleCallback != null ? iGetScheduleCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getSchedule, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSchedule(paramJson, iGetScheduleCallback);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same pattern as getSchedule under the getNote code.
             */
            public boolean getNote(String paramJson, IGetNoteCallback iGetNoteCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(paramJson);
                    boolean result = false;
                    data.writeStrongBinder(iGetNoteCallback != null ? iGetNoteCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getNote, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNote(paramJson, iGetNoteCallback);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same pattern as getSchedule under the getNoteGroup code.
             */
            public boolean getNoteGroup(String paramJson, IGetNoteGroupCallback iGetNoteGroupCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(paramJson);
                    boolean result = false;
                    data.writeStrongBinder(iGetNoteGroupCallback != null ? iGetNoteGroupCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getNoteGroup, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNoteGroup(paramJson, iGetNoteGroupCallback);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses the shared ICallback type; a null callback is sent as a null binder, like
             * everywhere else.
             */
            public boolean deleteSchedule(String paramJson, ICallback iCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(paramJson);
                    boolean result = false;
                    data.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_deleteSchedule, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().deleteSchedule(paramJson, iCallback);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same request and reply shape as deleteSchedule, differing only in the transaction
             * code.
             */
            public boolean deleteNote(String paramJson, ICallback iCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(paramJson);
                    boolean result = false;
                    data.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_deleteNote, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().deleteNote(paramJson, iCallback);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same request and reply shape as deleteSchedule, differing only in the transaction
             * code.
             */
            public boolean deleteNoteGroup(String paramJson, ICallback iCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(paramJson);
                    boolean result = false;
                    data.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_deleteNoteGroup, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().deleteNoteGroup(paramJson, iCallback);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Layout matches batchCreateNote exactly, so the transaction code is the only thing
             * that tells the two calls apart on the wire.
             */
            public boolean batchCreateSchedule(String paramJson, IBatchCreateCallback iBatchCreateCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(paramJson);
                    boolean result = false;
                    data.writeStrongBinder(iBatchCreateCallback != null ? iBatchCreateCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_batchCreateSchedule, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().batchCreateSchedule(paramJson, iBatchCreateCallback);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same layout as batchCreateSchedule under the batchCreateNote code.
             */
            public boolean batchCreateNote(String paramJson, IBatchCreateCallback iBatchCreateCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(paramJson);
                    boolean result = false;
                    data.writeStrongBinder(iBatchCreateCallback != null ? iBatchCreateCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_batchCreateNote, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().batchCreateNote(paramJson, iBatchCreateCallback);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Update calls return only the boolean; any outcome detail beyond that has to come
             * through the callback.
             */
            public boolean updateSchedule(String paramJson, ICallback iCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(paramJson);
                    boolean result = false;
                    data.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_updateSchedule, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().updateSchedule(paramJson, iCallback);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same request and reply shape as updateSchedule under its own code.
             */
            public boolean updateNote(String paramJson, ICallback iCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(paramJson);
                    boolean result = false;
                    data.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_updateNote, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().updateNote(paramJson, iCallback);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same request and reply shape as updateSchedule under its own code.
             */
            public boolean updateNoteGroup(String paramJson, ICallback iCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(paramJson);
                    boolean result = false;
                    data.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_updateNoteGroup, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().updateNoteGroup(paramJson, iCallback);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Only the first non-null implementation is kept. Example: setting A returns true; a later
         * attempt to set B returns false and A stays in place; passing null always returns false.
         */
        public static boolean setDefaultImpl(ICoopHandler iCoopHandler) {
            if (Proxy.sDefaultImpl != null || iCoopHandler == null) {
                return false;
            }
            Proxy.sDefaultImpl = iCoopHandler;
            return true;
        }

        /**
         * Returns null until setDefaultImpl succeeds; each Proxy method checks for null before
         * calling through it.
         */
        public static ICoopHandler getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            // Stub is itself the Binder, so the local object is what gets sent across processes.
            return this;
        }
    }

    /**
     * Fallback that accepts nothing: each method returns false without reading its arguments or
     * invoking the callback, so a caller waiting on the callback never hears back.
     */
    class Default implements ICoopHandler {
        public IBinder asBinder() {
            // With no binder of its own, a Default instance cannot be handed to another process as
            // a working endpoint; it serves only as an in-process object such as the Proxy's
            // fallback.
            return null;
        }

        @Override
        public boolean createSchedule(ScheduleData scheduleData, ICreateScheduleCallback iCreateScheduleCallback) throws RemoteException {
            // Returns false and leaves the ScheduleData untouched, unlike the remote path, where
            // fields may be written back.
            return false;
        }

        @Override
        public boolean syncAllSchedules(String paramJson, ISyncAllSchedulesCallback iSyncAllSchedulesCallback) throws RemoteException {
            return false;
        }

        @Override
        public boolean syncAllNotes(String paramJson, ISyncAllNotesCallback iSyncAllNotesCallback) throws RemoteException {
            return false;
        }

        @Override
        public boolean createNote(NoteData noteData, ICreateNoteCallback iCreateNoteCallback) throws RemoteException {
            return false;
        }

        @Override
        public boolean createNoteGroup(NoteGroupData noteGroupData, ICreateNoteGroupCallback iCreateNoteGroupCallback) throws RemoteException {
            return false;
        }

        @Override
        public boolean syncAllNoteGroups(String paramJson, ISyncAllNoteGroupsCallback iSyncAllNoteGroupsCallback) throws RemoteException {
            return false;
        }

        @Override
        public boolean getSchedule(String paramJson, IGetScheduleCallback iGetScheduleCallback) throws RemoteException {
            return false;
        }

        @Override
        public boolean getNote(String paramJson, IGetNoteCallback iGetNoteCallback) throws RemoteException {
            return false;
        }

        @Override
        public boolean getNoteGroup(String paramJson, IGetNoteGroupCallback iGetNoteGroupCallback) throws RemoteException {
            return false;
        }

        @Override
        public boolean deleteSchedule(String paramJson,ICallback iCallback) throws RemoteException {
            // Returns false without touching the callback, matching every other method of this
            // class.
            return false;
        }

        @Override
        public boolean deleteNote(String paramJson,ICallback iCallback) throws RemoteException {
            return false;
        }

        @Override
        public boolean deleteNoteGroup(String paramJson,ICallback iCallback) throws RemoteException {
            return false;
        }

        @Override
        public boolean batchCreateSchedule(String paramJson, IBatchCreateCallback iBatchCreateCallback) throws RemoteException {
            return false;
        }

        @Override
        public boolean batchCreateNote(String paramJson, IBatchCreateCallback iBatchCreateCallback) throws RemoteException {
            return false;
        }

        @Override
        public boolean updateSchedule(String paramJson,ICallback iCallback) throws RemoteException {
            return false;
        }

        @Override
        public boolean updateNote(String paramJson,ICallback iCallback) throws RemoteException {
            return false;
        }

        @Override
        public boolean updateNoteGroup(String paramJson,ICallback iCallback) throws RemoteException {
            // Returns false like every other method of Default; as a result, any code path routed
            // here reports the request as not accepted.
            return false;
        }
    }
}
