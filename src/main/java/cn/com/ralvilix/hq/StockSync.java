package cn.com.ralvilix.hq;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface that ZxgAIDLService offers another app: a call to startSync makes this app
 * fetch that app's watch-list codes and add them to its own.
 */
public interface StockSync extends IInterface {

    void startSync() throws RemoteException;

    /** The service side: answers the startSync transaction. */
    abstract class StockSyncListener extends Binder implements StockSync {
        static final String DESCRIPTOR = "cn.com.ralvilix.hq.StockSync";
        static final int TRANSACTION_startSync = IBinder.FIRST_CALL_TRANSACTION;

        public StockSyncListener() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_startSync) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            startSync();
            reply.writeNoException();
            return true;
        }
    }
}
