/*
 * Passes an outcome from one process to another over Binder, either onSuccess with a
 * SyncAllNotesResult or onError with an ErrorMsg. Stub.asInterface turns a receiver's IBinder into
 * the local object when it lives in the same process, or into a Proxy otherwise. The Proxy parcels
 * the token, a presence flag and the argument and calls transact with the method's code.
 * Stub.onTransact on the other side unpacks them, runs the subclass's method and echoes the
 * argument so the Proxy can read it back. A single static fallback, set through setDefaultImpl,
 * handles calls whose transact returns false.
 */
package com.zalmevel.app.schedulelib.sdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNotesResult;

public interface ISyncAllNotesCallback extends IInterface {
    void onError(ErrorMsg errorMsg) throws RemoteException;

    void onSuccess(SyncAllNotesResult syncAllNotesResult) throws RemoteException;

    public static abstract class Stub extends Binder implements ISyncAllNotesCallback {
        private static final String DESCRIPTOR = "com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback";
        /**
         * The codes the Proxy sends and onTransact dispatches on; both processes must agree on
         * them.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        private static class Proxy implements ISyncAllNotesCallback {
            /**
             * Shared by every Proxy instance; null until the first successful setDefaultImpl.
             */
            public static ISyncAllNotesCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback
            public void onSuccess(SyncAllNotesResult syncAllNotesResult) throws RemoteException {
                // Pooled parcels; the finally block recycles both whether the method returns
                // normally, returns early through the fallback or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A 1 tells onTransact a SyncAllNotesResult follows, and a 0 tells it to pass
                    // null without reading any fields.
                    if (syncAllNotesResult != null) {
                        data.writeInt(1);
                        syncAllNotesResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact blocks until the reply arrives; a false result with a fallback set
                    // sends the call to the fallback and skips the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(syncAllNotesResult);
                        return;
                    }
                    // Rethrows any exception the receiving side wrote, before the echoed argument
                    // is read.
                    reply.readException();
                    // A nonzero flag appears only when the receiver got a non-null argument, so
                    // syncAllNotesResult is non-null here.
                    if (reply.readInt() != 0) {
                        syncAllNotesResult.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback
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
                    // Same fallback rule as onSuccess, for the error code.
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

        public Stub() {
            // Attaching the descriptor is what lets asInterface in the same process return this
            // object instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISyncAllNotesCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get this Stub directly; remote binders, or a local interface of
            // another type, get a fresh Proxy.
            return (localInterface == null || !(localInterface instanceof ISyncAllNotesCallback)) ? new Proxy(iBinder) : (ISyncAllNotesCallback) localInterface;
        }

        public static ISyncAllNotesCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ISyncAllNotesCallback iGetScheduleCallback) {
            // Only the first non-null callback is kept; any later call returns false and changes
            // nothing.
            if (Proxy.sDefaultImpl == null && iGetScheduleCallback != null) {
                Proxy.sDefaultImpl = iGetScheduleCallback;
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
                // Rejects data whose token is not this DESCRIPTOR by throwing before anything is
                // read.
                data.enforceInterface(DESCRIPTOR);
                // For example, data holding the token then 1 then fields builds an object through
                // CREATOR, while token then 0 yields null.
                SyncAllNotesResult syncAllNotesResult = data.readInt() != 0 ? SyncAllNotesResult.CREATOR.createFromParcel(data) : null;
                onSuccess(syncAllNotesResult);
                reply.writeNoException();
                // Send the argument back so the caller can read the updated state
                if (syncAllNotesResult != null) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks this write as a value being returned.
                    syncAllNotesResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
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
                // Unknown codes fall to the Binder base class.
                return super.onTransact(code, data, reply, flags);
            } else {
                // Interface descriptor request
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * Does nothing on either callback, and asBinder returns null since no binder backs it.
     */
    public static class Default implements ISyncAllNotesCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback
        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        @Override // com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback
        public void onSuccess(SyncAllNotesResult syncAllNotesResult) throws RemoteException {
        }
    }
}
