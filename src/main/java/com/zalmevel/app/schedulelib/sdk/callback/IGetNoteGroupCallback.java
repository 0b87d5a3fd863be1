/*
 * Delivers the outcome of a note-group request across a Binder link, as either an ErrorMsg or a
 * GetNoteGroupResult. A Stub subclass in the receiving process is passed as an IBinder.
 * Stub.asInterface turns that binder back into this interface: the object itself when it is local,
 * or a Proxy when it is remote. The Proxy marshals the interface token, a presence flag and the
 * argument, and calls transact with the method's code. Stub.onTransact validates the token,
 * rebuilds the argument, runs the method and echoes the argument back for the Proxy to read into
 * the caller's object.
 */
package com.zalmevel.app.schedulelib.sdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.sdk.result.GetNoteGroupResult;

public interface IGetNoteGroupCallback extends IInterface {
    void onError(ErrorMsg errorMsg) throws RemoteException;

    void onSuccess(GetNoteGroupResult getNoteGroupResult) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetNoteGroupCallback {
        private static final String DESCRIPTOR = "com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback";
        /**
         * The codes the Proxy sends and onTransact dispatches on; both processes must agree on
         * them.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        /**
         * Used only for a binder in another process; each method sends one synchronous transaction
         * and waits for the receiver's reply.
         */
        private static class Proxy implements IGetNoteGroupCallback {
            /**
             * One static slot for the whole interface, set once through Stub.setDefaultImpl and
             * consulted only when a transaction is not handled remotely.
             */
            public static IGetNoteGroupCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Example: a null result writes token and the int 0 only, so onTransact skips
             * createFromParcel and calls onSuccess(null); a non-null one writes 1 followed by its
             * fields.
             */
            @Override // com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback
            public void onSuccess(GetNoteGroupResult getNoteGroupResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (getNoteGroupResult != null) {
                        data.writeInt(1);
                        getNoteGroupResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // When the other side reports the code as unhandled and a fallback exists, the
                    // fallback gets the same object and the method returns without touching the
                    // reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(getNoteGroupResult);
                        return;
                    }
                    // Reads the status the receiver wrote first; without this the following
                    // readInt would read the status word instead of the presence flag.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        // Overwrites the caller's result object with the state the receiver
                        // echoed, after its onSuccess ran.
                        getNoteGroupResult.readFromParcel(reply);
                    }
                } finally {
                    // The finally block returns both pooled parcels on normal return, on the
                    // fallback return and on exceptions alike.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback
            public void onError(ErrorMsg errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (errorMsg != null) {
                        data.writeInt(1);
                        errorMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(errorMsg);
                        return;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        errorMsg.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }

        /**
         * attachInterface ties this object to DESCRIPTOR so queryLocalInterface can return it to
         * callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetNoteGroupCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Both a missing local object and one of another type lead to a Proxy; only a matching
            // local object is used directly.
            return (localInterface == null || !(localInterface instanceof IGetNoteGroupCallback)) ? new Proxy(iBinder) : (IGetNoteGroupCallback) localInterface;
        }

        public static IGetNoteGroupCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * First non-null value wins; later calls and null arguments leave the slot unchanged and
         * return false.
         */
        public static boolean setDefaultImpl(IGetNoteGroupCallback iGetNoteGroupCallback) {
            if (Proxy.sDefaultImpl == null && iGetNoteGroupCallback != null) {
                Proxy.sDefaultImpl = iGetNoteGroupCallback;
                return true;
            }
            return false;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onSuccess) {
                data.enforceInterface(DESCRIPTOR);
                GetNoteGroupResult getNoteGroupResult = data.readInt() != 0 ? GetNoteGroupResult.CREATOR.createFromParcel(data) : null;
                onSuccess(getNoteGroupResult);
                // The status goes into the reply before the echoed argument, matching the order in
                // which the Proxy reads it.
                reply.writeNoException();
                // Send the argument back so the caller can read the updated state
                if (getNoteGroupResult != null) {
                    reply.writeInt(1);
                    getNoteGroupResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code == TRANSACTION_onError) {
                // Rejects a parcel whose leading token is not DESCRIPTOR before anything is read
                // or onError runs.
                data.enforceInterface(DESCRIPTOR);
                ErrorMsg errorMsg = data.readInt() != 0 ? ErrorMsg.CREATOR.createFromParcel(data) : null;
                onError(errorMsg);
                reply.writeNoException();
                if (errorMsg != null) {
                    reply.writeInt(1);
                    errorMsg.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                // Unknown codes go to Binder; if it returns false, the caller's transact sees
                // false and may run the default implementation.
                return super.onTransact(code, data, reply, flags);
            } else {
                // Interface descriptor request
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * Does nothing and exposes no binder; a ready-made fallback for setDefaultImpl that ignores
     * rejected calls.
     */
    public static class Default implements IGetNoteGroupCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback
        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        @Override // com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback
        public void onSuccess(GetNoteGroupResult getNoteGroupResult) throws RemoteException {
        }
    }
}
