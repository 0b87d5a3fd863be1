/*
 * Carries the JSON reply of one request across processes as a single string, using the standard
 * Android binder Stub/Proxy pattern. The caller side wraps a remote IBinder in a Proxy whose
 * onResult writes the interface token and string into a Parcel and calls transact. The receiving
 * side's Stub.onTransact checks that token, reads the string and calls its own onResult. Both
 * sides must use the same DESCRIPTOR and transaction code.
 */
package com.zalmevel.app.imlib.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback carrying the JSON reply of one engine request back to the client process.
 */
public interface IRequestCallback extends IInterface {
    void onResult(String json) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IRequestCallback {
        /**
         * Written as the interface token by the Proxy and checked by enforceInterface in
         * onTransact, so both processes must agree on this exact string.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.ipc.IRequestCallback";
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object itself when the binder lives in this process, a Proxy around it when
         * it is remote, and null for a null binder.
         */
        public static IRequestCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRequestCallback) {
                return (IRequestCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface this binder implements, so it is answered
            // with the descriptor before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    String _a0 = data.readString();
                    this.onResult(_a0);
                    // Lets the Proxy's readException see that the call succeeded.
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRequestCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    // Flag 0 makes the call synchronous: the caller blocks until the remote
                    // onResult has returned.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and are given back even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
