/*
 * Defines the binder interface a client process uses to drive the IM engine: configuring, logging
 * in, sending opcode requests, logging out, reading the connection status and registering notice
 * handlers. Stub is the service side: onTransact checks the interface token, reads the arguments
 * in a fixed order and calls the matching method. Proxy is the client side: each method writes the
 * token and the arguments in that same order, transacts synchronously and rethrows any exception
 * the service reported. asInterface returns the local object when caller and service share a
 * process.
 */
package com.zalmevel.app.imlib.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.INoticeHandler;

/**
 * Calls the client process makes on the IM engine that WeaverService hosts.
 */
public interface ILibHandler extends IInterface {
    void setConfig(String json) throws RemoteException;

    /**
     * Returns nothing across the binder, so any result reaches the caller only through the
     * callback binder.
     */
    void login(String json, IRequestCallback callback) throws RemoteException;

    void request(int opcode, String json, IRequestCallback callback) throws RemoteException;

    void logout() throws RemoteException;

    /**
     * The only call that returns a value; its int is written after the no-exception marker.
     */
    int getConnectionStatus() throws RemoteException;

    /**
     * Passed as a binder, so the service side gets an object through which it can call into the
     * handler's process.
     */
    void registerNoticeHandler(INoticeHandler handler) throws RemoteException;

    void unregisterNoticeHandler(INoticeHandler handler) throws RemoteException;

    abstract class Stub extends android.os.Binder implements ILibHandler {
        /**
         * Both sides must use this exact string. Proxy writes it as the interface token,
         * onTransact enforces it, and asInterface looks it up locally.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.ipc.ILibHandler";
        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION and are shared by Stub and
         * Proxy. A peer in another process must map the same numbers to the same methods.
         */
        static final int TRANSACTION_setConfig = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getConnectionStatus = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_registerNoticeHandler = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_unregisterNoticeHandler = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it within
            // its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILibHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the Stub itself is returned, and calls become direct method
            // calls with no parcels. Otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILibHandler) {
                return (ILibHandler) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface this binder implements; the reply is the
            // descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_setConfig: {
                    // Rejects a parcel whose token is not DESCRIPTOR before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _a0 = data.readString();
                    this.setConfig(_a0);
                    // Written only after the method returns normally; Proxy's readException
                    // consumes this marker.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_login: {
                    data.enforceInterface(DESCRIPTOR);
                    String _a0 = data.readString();
                    IRequestCallback _a1 = IRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.login(_a0, _a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_request: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order Proxy.request writes: opcode, then json, then the
                    // callback binder.
                    int _a0 = data.readInt();
                    String _a1 = data.readString();
                    IRequestCallback _a2 = IRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.request(_a0, _a1, _a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logout: {
                    data.enforceInterface(DESCRIPTOR);
                    this.logout();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConnectionStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _r = this.getConnectionStatus();
                    reply.writeNoException();
                    // The result follows the no-exception marker, and Proxy reads the two in that
                    // order.
                    reply.writeInt(_r);
                    return true;
                }
                case TRANSACTION_registerNoticeHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    INoticeHandler _a0 = INoticeHandler.Stub.asInterface(data.readStrongBinder());
                    this.registerNoticeHandler(_a0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterNoticeHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    INoticeHandler _a0 = INoticeHandler.Stub.asInterface(data.readStrongBinder());
                    this.unregisterNoticeHandler(_a0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILibHandler {
            /**
             * The remote binder that every call transacts on.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setConfig(String json) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    // Flags 0 makes the call block until the service has handled it and replied.
                    mRemote.transact(Stub.TRANSACTION_setConfig, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply; otherwise consumes
                    // the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void login(String json, IRequestCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_login, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void request(int opcode, String json, IRequestCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(opcode);
                    _data.writeString(json);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_request, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void logout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_logout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getConnectionStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConnectionStatus, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, matching the order in which the stub wrote
                    // the marker and the result.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerNoticeHandler(INoticeHandler handler) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The handler's binder is sent; a null handler goes as a null binder.
                    _data.writeStrongBinder(handler != null ? handler.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerNoticeHandler, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterNoticeHandler(INoticeHandler handler) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(handler != null ? handler.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterNoticeHandler, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
