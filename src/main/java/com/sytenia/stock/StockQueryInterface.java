// The binder interface that an Android build generates from an .aidl file (none is in the tree), written out:
// what the legacy app offers other apps over JL1ZxgAIDLService.
package com.sytenia.stock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The token of the trade login, for an app that binds the service. */
public interface StockQueryInterface extends IInterface {
    String DESCRIPTOR = "com.sytenia.stock.StockQueryInterface";
    int TRANSACTION_GET_TOKEN = IBinder.FIRST_CALL_TRANSACTION;

    String getToken() throws RemoteException;

    /** The service side: answers getToken calls that come through the binder. */
    abstract class StockQueryStub extends Binder implements StockQueryInterface {
        public StockQueryStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface behind a bound service's binder: the stub itself in this process, else a proxy. */
        public static StockQueryInterface asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof StockQueryInterface ? (StockQueryInterface) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_GET_TOKEN) {
                data.enforceInterface(DESCRIPTOR);
                String token = getToken();
                reply.writeNoException();
                reply.writeString(token);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    /** The caller's side in another process. */
    final class Proxy implements StockQueryInterface {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String getToken() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_GET_TOKEN, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
