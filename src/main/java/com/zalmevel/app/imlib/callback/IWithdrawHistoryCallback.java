/*
 * Binder contract that sends the withdraw-history answer from one process to another, as either a
 * WithdrawHistoryResult or an ErrorMsg. Stub.asInterface wraps an IBinder. It returns the local
 * Stub when the binder lives in the same process and a Proxy otherwise. The Proxy writes the
 * interface token, a 1/0 null flag and the payload, then transacts. Stub.onTransact checks the
 * token, rebuilds the argument with its CREATOR and calls onSuccess or onError on the implementing
 * subclass. The descriptor, both codes and the field order must match on each end.
 */
package com.zalmevel.app.imlib.callback;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.callback.result.WithdrawHistoryResult;

/**
 * Binder callback answering the withdraw history.
 */
public interface IWithdrawHistoryCallback extends IInterface {
    void onSuccess(WithdrawHistoryResult result) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IWithdrawHistoryCallback {
        /**
         * Token written by the Proxy and verified by the Stub; changing it on one side only makes
         * every call fail in enforceInterface.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IWithdrawHistoryCallback";
        /**
         * onSuccess uses code FIRST_CALL_TRANSACTION and onError uses the next one; these numbers
         * are the only thing that tells the two calls apart on the wire.
         */
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface return this object unwrapped to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IWithdrawHistoryCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result here means the binder is local; a null result means it is remote
            // and a Proxy is needed.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWithdrawHistoryCallback) {
                return (IWithdrawHistoryCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's interface-name query with DESCRIPTOR.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int read first is the Proxy's presence flag: 0 gives onSuccess a null
                    // argument, and nonzero makes CREATOR parse the payload that follows.
                    WithdrawHistoryResult _a0 = data.readInt() != 0 ? WithdrawHistoryResult.CREATOR.createFromParcel(data) : null;
                    this.onSuccess(_a0);
                    // Writes the no-exception header that the caller's readException expects.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    ErrorMsg _a0 = data.readInt() != 0 ? ErrorMsg.CREATOR.createFromParcel(data) : null;
                    this.onError(_a0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes outside the two calls are passed to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWithdrawHistoryCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSuccess(WithdrawHistoryResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writing 1 before the payload and 0 for null keeps the Stub's read in step; a
                    // null history sends only the token and the 0 flag.
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this call block until the remote onSuccess has returned and
                    // replied.
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    // Turns an exception reported by the remote side into one thrown here.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both pooled Parcels even when the transaction
                    // fails.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (errorMsg != null) {
                        _data.writeInt(1);
                        errorMsg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
