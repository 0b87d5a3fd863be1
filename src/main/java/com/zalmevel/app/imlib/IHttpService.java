/*
 * Declares three HTTP operations (get, post, file upload) that can be called across processes
 * through Android Binder. Stub is the service-side base: onTransact checks the interface token,
 * reads each call's arguments in the order Proxy writes them, calls the abstract method and writes
 * a no-exception marker and an int result. Proxy is the client side that asInterface returns for a
 * remote binder; it writes the arguments, transacts and reads the reply. If the remote does not
 * handle a transaction and a default implementation was set, Proxy sends the call there instead.
 * Default answers false to every call and has no binder.
 */
package com.zalmevel.app.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHttpService extends IInterface {

    public abstract class Stub extends Binder implements IHttpService {
        /**
         * Token that Proxy writes first and enforceInterface checks; both sides must use the same
         * string or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.IHttpService";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, so both sides must number the methods in
         * the same order.
         */
        static final int TRANSACTION_httpGet = (Binder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_httpPost = (Binder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_httpUploadFile = (Binder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // callers in the same process get the Stub itself and skip Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IHttpService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process and calls go straight to
            // the object; otherwise the binder is wrapped in a Proxy that marshals each call.
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof IHttpService) {
                return (IHttpService) iIn;
            }
            return new Proxy(obj);
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query with the interface name instead of dispatching a
                // method.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case (TRANSACTION_httpGet):
                    // Throws if the caller's token differs from DESCRIPTOR, before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must mirror Proxy.httpGet's writes exactly: requestId, url, filePath,
                    // timeout; a change in order on one side misreads every later field.
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    long _arg3 = data.readLong();
                    boolean _result = httpGet(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, and Proxy treats any non-zero value
                    // as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case (TRANSACTION_httpPost):
                    data.enforceInterface(DESCRIPTOR);
                    long _arg4 = data.readLong();
                    String _arg5 = data.readString();
                    // Yields a new array, or null if the proxy wrote a null array.
                    byte[] _arg6 = data.createByteArray();
                    String _arg7 = data.readString();
                    long _arg8 = data.readLong();
                    boolean _result1 = httpPost(_arg4, _arg5, _arg6, _arg7, _arg8);
                    reply.writeNoException();
                    reply.writeInt(_result1 ? 1 : 0);
                    // The array is written back after the call so that changes the implementation
                    // made to it reach the caller, which copies them into its own array.
                    reply.writeByteArray(_arg6);
                    return true;
                case (TRANSACTION_httpUploadFile):
                    data.enforceInterface(DESCRIPTOR);
                    long _arg9 = data.readLong();
                    String _arg10 = data.readString();
                    String _arg11 = data.readString();
                    String _arg12 = data.readString();
                    long _arg13 = data.readLong();
                    boolean _result2 = httpUploadFile(_arg9, _arg10, _arg11, _arg12, _arg13);
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static boolean setDefaultImpl(IHttpService impl) {
            // Only the first non-null implementation is accepted; later calls return false and
            // keep the first one.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IHttpService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IHttpService {

            private IBinder mRemote;

            /**
             * Static, so one fallback is shared by every Proxy instance.
             */
            public static IHttpService sDefaultImpl;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean httpGet(long requestId, String url, String filePath, long timeoutMills) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();

                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    _data.writeString(url);
                    _data.writeString(filePath);
                    _data.writeLong(timeoutMills);
                    // A false status means the remote side did not handle this code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_httpGet, _data, _reply, 0);
                    if (!_status) {
                        // With no default set, execution falls through to reading the reply as if
                        // the call had succeeded.
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().httpGet(requestId, url, filePath, timeoutMills);
                        }
                    }
                    // Rethrows here any exception the service wrote in place of writeNoException.
                    _reply.readException();
                    _result = _reply.readInt() != 0;

                } finally {
                    // Recycling in finally returns both parcels to the pool on every path,
                    // including the early return to the default implementation and a throw from
                    // readException.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean httpPost(long requestId, String url, byte[] content, String contentType, long timeoutMills) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();

                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    _data.writeString(url);
                    _data.writeByteArray(content);
                    _data.writeString(contentType);
                    _data.writeLong(timeoutMills);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_httpPost, _data, _reply, 0);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().httpPost(requestId, url, content, contentType, timeoutMills);
                        }
                    }
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                    // Copies the returned bytes into the caller's array; the array the service
                    // wrote back must match its length.
                    _reply.readByteArray(content);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean httpUploadFile(long requestId, String url, String filePath, String inputName, long timeoutMills) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();

                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    _data.writeString(url);
                    _data.writeString(filePath);
                    _data.writeString(inputName);
                    _data.writeLong(timeoutMills);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_httpUploadFile, _data, _reply, 0);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().httpUploadFile(requestId, url, filePath, inputName, timeoutMills);
                        }
                    }
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    boolean httpGet(long requestId, String url, String filePath, long timeoutMills) throws RemoteException;

    boolean httpPost(long requestId, String url, byte[] content, String contentType, long timeoutMills) throws RemoteException;

    boolean httpUploadFile(long requestId, String url, String filePath, String inputName, long timeoutMills) throws RemoteException;

    /**
     * No-op implementation that can be handed to setDefaultImpl; every call returns false and
     * asBinder returns null.
     */
    class Default implements IHttpService {
        @Override
        public boolean httpGet(long requestId, String url, String filePath, long timeoutMills) throws RemoteException {
            return false;
        }

        @Override
        public boolean httpPost(long requestId, String url, byte[] content, String contentType, long timeoutMills) throws RemoteException {
            return false;
        }

        @Override
        public boolean httpUploadFile(long requestId, String url, String filePath, String inputName, long timeoutMills) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
