/*
 * Passes the outcome of syncing all note groups from one process to another over Binder, as an
 * ErrorMsg or a SyncAllNoteGroupsResult. The process that wants the outcome implements Stub and
 * sends it as an IBinder. The process that reports calls Stub.asInterface on it and gets the
 * object itself when local or a Proxy when remote. For a remote call the Proxy writes token,
 * presence flag and argument and transacts. Stub.onTransact verifies the token, recreates the
 * argument with its CREATOR, invokes the method and writes the argument back so the Proxy can
 * refresh the caller's copy.
 */
package com.zalmevel.app.schedulelib.sdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNoteGroupsResult;

public interface ISyncAllNoteGroupsCallback extends IInterface {
    void onError(ErrorMsg errorMsg) throws RemoteException;

    void onSuccess(SyncAllNoteGroupsResult syncAllNoteGroupsResult) throws RemoteException;

    public static abstract class Stub extends Binder implements ISyncAllNoteGroupsCallback {
        private static final String DESCRIPTOR = "com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback";
        /**
         * The codes the Proxy sends and onTransact dispatches on; both processes must agree on
         * them.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        /**
         * Marshals calls for a binder in another process; with flags 0 each transact waits for the
         * receiver's reply instead of returning at once.
         */
        private static class Proxy implements ISyncAllNoteGroupsCallback {
            /**
             * Class-wide fallback shared by all proxies, filled once through Stub.setDefaultImpl
             * and used only when a transaction goes unhandled.
             */
            public static ISyncAllNoteGroupsCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Order written here, token then flag then fields, must match the reads in onTransact;
             * for a null result the receiver's onSuccess gets null.
             */
            @Override // com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback
            public void onSuccess(SyncAllNoteGroupsResult syncAllNoteGroupsResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (syncAllNoteGroupsResult != null) {
                        data.writeInt(1);
                        syncAllNoteGroupsResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The fallback runs only when transact returns false and one has been
                    // registered; otherwise the method continues into the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(syncAllNoteGroupsResult);
                        return;
                    }
                    // Checks for a failure reported by the receiver before the flag, since the
                    // status was written into the reply first.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        // Copies the echoed state over the caller's object, so edits made by the
                        // remote onSuccess take effect on this side.
                        syncAllNoteGroupsResult.readFromParcel(reply);
                    }
                } finally {
                    // Both parcels go back to the pool in every case, including the early fallback
                    // return.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same layout as onSuccess, with an ErrorMsg in place of the result and
             * TRANSACTION_onError as the code.
             */
            @Override // com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback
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
         * Registering with DESCRIPTOR makes this instance findable by queryLocalInterface, so
         * same-process callers bypass the Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISyncAllNoteGroupsCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A non-null binder without a matching local object always yields a fresh Proxy, so
            // each call to asInterface can return a new wrapper.
            return (localInterface == null || !(localInterface instanceof ISyncAllNoteGroupsCallback)) ? new Proxy(iBinder) : (ISyncAllNoteGroupsCallback) localInterface;
        }

        public static ISyncAllNoteGroupsCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Stores the value only when the slot is empty and the argument is not null, and returns
         * whether it did.
         */
        public static boolean setDefaultImpl(ISyncAllNoteGroupsCallback iSyncAllNoteGroupsCallback) {
            if (Proxy.sDefaultImpl == null && iSyncAllNoteGroupsCallback != null) {
                Proxy.sDefaultImpl = iSyncAllNoteGroupsCallback;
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
                // Fails before any argument is read if the sender's token differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                SyncAllNoteGroupsResult syncAllNoteGroupsResult = data.readInt() != 0 ? SyncAllNoteGroupsResult.CREATOR.createFromParcel(data) : null;
                onSuccess(syncAllNoteGroupsResult);
                reply.writeNoException();
                // Send the argument back so the caller can read the updated state
                if (syncAllNoteGroupsResult != null) {
                    reply.writeInt(1);
                    syncAllNoteGroupsResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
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
                // Codes this class does not know go to Binder; a false result there is what the
                // Proxy treats as not handled.
                return super.onTransact(code, data, reply, flags);
            } else {
                // Interface descriptor request
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * Stateless no-op with a null binder; registering it as the default makes unhandled remote
     * calls do nothing.
     */
    public static class Default implements ISyncAllNoteGroupsCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback
        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        @Override // com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback
        public void onSuccess(SyncAllNoteGroupsResult syncAllNoteGroupsResult) throws RemoteException {
        }
    }
}
