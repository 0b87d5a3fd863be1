/*
 * Carries a note-request outcome from one process to another over Binder, as either an ErrorMsg or
 * a GetNoteResult. The receiver subclasses Stub and hands it over as an IBinder. The sender wraps
 * that IBinder with Stub.asInterface, which gives back the object itself inside the same process
 * and a Proxy otherwise. The Proxy writes the interface token, a 1/0 presence flag and the
 * argument into a Parcel and sends them under a transaction code. Stub.onTransact checks the
 * token, rebuilds the argument, calls the matching method and writes the argument into the reply,
 * which the Proxy then reads into the caller's object.
 */
package com.zalmevel.app.schedulelib.sdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.sdk.result.GetNoteResult;

public interface IGetNoteCallback extends IInterface {
    void onError(ErrorMsg errorMsg) throws RemoteException;

    void onSuccess(GetNoteResult getNoteResult) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetNoteCallback {
        private static final String DESCRIPTOR = "com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback";
        /**
         * The codes the Proxy sends and onTransact dispatches on; both processes must agree on
         * them.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        /**
         * Client side, used when the callback object lives in another process; both calls pass
         * flags 0 rather than one-way, so each blocks until the remote onTransact has written its
         * reply.
         */
        private static class Proxy implements IGetNoteCallback {
            /**
             * Shared by every proxy of this interface and written only through
             * Stub.setDefaultImpl, which accepts the first non-null value and refuses later ones.
             */
            public static IGetNoteCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * The data parcel holds the token, then the presence flag, then the result, and
             * onTransact reads them in that order; a null result writes only the flag 0, and the
             * receiver gets null.
             */
            @Override // com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback
            public void onSuccess(GetNoteResult getNoteResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (getNoteResult != null) {
                        data.writeInt(1);
                        getNoteResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A false return from transact means the remote side did not handle the code;
                    // the registered fallback then runs locally with the same argument, and the
                    // reply is never read.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(getNoteResult);
                        return;
                    }
                    // Must come before the flag read, because the receiver writes its exception
                    // status ahead of the echoed argument; a failure recorded there is rethrown
                    // here.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        // Reads the echoed state into the caller's own object, so changes the
                        // remote onSuccess made to its copy show up locally.
                        getNoteResult.readFromParcel(reply);
                    }
                } finally {
                    // Runs on every path, including the early fallback return and any exception,
                    // so both parcels taken from the pool are returned.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback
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
         * Registering under DESCRIPTOR is what lets asInterface, in the same process, find this
         * object through queryLocalInterface and skip parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetNoteCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object of this type is returned as it is, so calls are plain Java calls; any
            // other binder is wrapped in a new Proxy.
            return (localInterface == null || !(localInterface instanceof IGetNoteCallback)) ? new Proxy(iBinder) : (IGetNoteCallback) localInterface;
        }

        public static IGetNoteCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Returns true only for the first non-null assignment; a second call or a null argument
         * keeps the existing fallback and returns false.
         */
        public static boolean setDefaultImpl(IGetNoteCallback iGetNoteCallback) {
            if (Proxy.sDefaultImpl == null && iGetNoteCallback != null) {
                Proxy.sDefaultImpl = iGetNoteCallback;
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
                // Throws if the token at the front of data is not DESCRIPTOR, so a parcel built
                // for another interface never reaches onSuccess.
                data.enforceInterface(DESCRIPTOR);
                GetNoteResult getNoteResult = data.readInt() != 0 ? GetNoteResult.CREATOR.createFromParcel(data) : null;
                onSuccess(getNoteResult);
                reply.writeNoException();
                // Send the argument back so the caller can read the updated state
                if (getNoteResult != null) {
                    reply.writeInt(1);
                    getNoteResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code == TRANSACTION_onError) {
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
                // Codes handled by neither method nor the descriptor query go to Binder's own
                // handling; a false result there is what makes the Proxy fall back to the default
                // implementation.
                return super.onTransact(code, data, reply, flags);
            } else {
                // Interface descriptor request
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * No-op implementation with no binder; passing it to setDefaultImpl makes calls the remote
     * side rejects do nothing.
     */
    public static class Default implements IGetNoteCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback
        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        @Override // com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback
        public void onSuccess(GetNoteResult getNoteResult) throws RemoteException {
        }
    }
}
