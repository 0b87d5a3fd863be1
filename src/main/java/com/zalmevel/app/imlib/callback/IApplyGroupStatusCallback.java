/*
 * Binder interface that delivers the outcome of a group application status request, either a
 * result or an error, possibly across processes. Stub runs on the receiving side: onTransact reads
 * the call code and the Parcel arguments, then invokes the subclass's onSuccess or onError. Proxy
 * runs on the calling side and writes each call into a Parcel for the remote binder. asInterface
 * chooses between the two, and Default supplies empty methods that can be registered as a fallback
 * for calls the remote side does not handle.
 */
package com.zalmevel.app.imlib.callback;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.ApplyGroupStatusResult;
import com.zalmevel.app.imlib.model.ErrorMsg;

public interface IApplyGroupStatusCallback extends IInterface {
    void onSuccess(ApplyGroupStatusResult applyGroupStatusResult) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    /**
     * Default implementation for {@link IApplyGroupStatusCallback}.
     */
    class Default implements IApplyGroupStatusCallback {
        @Override
        public void onSuccess(ApplyGroupStatusResult applyGroupStatusResult) throws RemoteException {
        }

        @Override
        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        /**
         * Returns null because no binder backs this object; it is only invoked directly.
         */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements IApplyGroupStatusCallback {
        /**
         * Both processes must use the same numbering; adding or reordering methods shifts these
         * codes and sends calls to the wrong method.
         */
        static final int TRANSACTION_onSuccess = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onError = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        /**
         * Proxy writes this string as the interface token and enforceInterface checks it in
         * onTransact, so both sides must share the exact value.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IApplyGroupStatusCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.zalmevel.app.imlib.callback.IApplyGroupStatusCallback interface,
         * generating a proxy if needed.
         */
        public static IApplyGroupStatusCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the local object is returned and calls skip Parcel handling;
            // otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IApplyGroupStatusCallback))) {
                return ((IApplyGroupStatusCallback) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Only the first non-null implementation is kept; later calls, and calls with null, return
         * false.
         */
        public static boolean setDefaultImpl(IApplyGroupStatusCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                return false;
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IApplyGroupStatusCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(descriptor);
                    ApplyGroupStatusResult _arg0;
                    // An int flag precedes each argument: 1 means a Parcelable follows, 0 means
                    // null.
                    if ((0 != data.readInt())) {
                        _arg0 = ApplyGroupStatusResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onSuccess(_arg0);
                    reply.writeNoException();
                    // The argument is written back after the call, so the receiver's changes reach
                    // the caller, where Proxy reads them into the original object.
                    if ((_arg0 != null)) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(descriptor);
                    ErrorMsg _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = ErrorMsg.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onError(_arg0);
                    reply.writeNoException();
                    if ((_arg0 != null)) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's own handler, which makes transact return false
                    // on the calling side.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IApplyGroupStatusCallback {
            /**
             * Cache implementation of custom method for any proxied objects. Must
             * be set before using setDefaultImpl(com.zalmevel.app.imlib.callback.IApplyGroupStatusCallback).
             */
            public static IApplyGroupStatusCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSuccess(ApplyGroupStatusResult applyGroupStatusResult) throws RemoteException {
                // Parcels come from the shared pool and are recycled in finally, even if transact
                // or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((applyGroupStatusResult != null)) {
                        _data.writeInt(1);
                        applyGroupStatusResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call. A false status means the remote
                    // did not handle the code; only then, and only with a default registered, is
                    // the call served locally instead of reading the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSuccess(applyGroupStatusResult);
                        return;
                    }
                    // Rethrows an exception reported by the receiving side before the returned
                    // argument is read.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        // Copies the receiver's version of the argument back into the caller's
                        // object. The stub writes 1 only for a non-null argument, so this line is
                        // not reached after a null one.
                        applyGroupStatusResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((errorMsg != null)) {
                        _data.writeInt(1);
                        errorMsg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Follows the same protocol as onSuccess, with the error transaction code and
                    // an ErrorMsg in place of the result.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onError(errorMsg);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        errorMsg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
