// Stands in for the code that the Android build generates from the absent RemoteStockService.aidl:
// the binder interface through which another app hands over its watch-list codes.
package com.remote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteStockService extends IInterface {

    String getStockCodes() throws RemoteException;

    /**
     * The build names this nested class Stub, so callers written against RemoteStockServiceStub
     * would not match the generated code.
     */
    abstract class RemoteStockServiceStub extends Binder implements RemoteStockService {
        static final String DESCRIPTOR = "com.remote.aidl.RemoteStockService";
        static final int TRANSACTION_getStockCodes = IBinder.FIRST_CALL_TRANSACTION;

        public RemoteStockServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation when the binder is in this process, else a proxy that transacts. */
        public static RemoteStockService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteStockService) return (RemoteStockService) local;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_getStockCodes) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            String codes = getStockCodes();
            reply.writeNoException();
            reply.writeString(codes);
            return true;
        }

        private static final class Proxy implements RemoteStockService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getStockCodes() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getStockCodes, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
