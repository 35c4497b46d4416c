/*
 * Bound service whose binder answers each getToken call from a client with the token currently
 * held in AppState.
 */
package com.sytenia.stock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JL1ZxgAIDLService extends Service {
	private final StockQueryInterface.StockQueryStub binder = new  StockQueryInterface.StockQueryStub() {
		@Override
		public final String getToken() {
			return AppState.getToken();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
