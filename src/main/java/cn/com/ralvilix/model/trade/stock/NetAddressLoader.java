/*
 * Receives the reply to a network-address request and reduces it to one of three callbacks:
 * onAddress with the netaddr value of the first row, onNoAddress, or onNetworkError. Both onData
 * and onError first discard replies whose action funcTable.isLatestTag rejects, so the sender is
 * expected to tag its requests through the public funcTable.
 */
package cn.com.ralvilix.model.trade.stock;

import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 获得网络地址
 * 
 */
public final class NetAddressLoader implements ResponseCallback {

	/**
	 * 网络地址查询结果回调
	 * 
	 */
	public interface AddressCallback {
		void onAddress(String addr);

		void onNoAddress();

		void onNetworkError();
	}

	public AddressCallback mCallback;
	public RequestTagger funcTable = new RequestTagger();

	public NetAddressLoader(AddressCallback callback) {
		mCallback = callback;
	}

	@Override
	public final void onData(String action, RecordTable data[]) {
		if(!funcTable.isLatestTag(action)){
			return;
		}
		if (mCallback == null) {
			return;
		}
		// An empty table array, an error table, a table with no rows, and a null or empty netaddr
		// all end in onNoAddress.
		if (data.length == 0) {
			mCallback.onNoAddress();
			return;
		}
		RecordTable rt = data[0];
		if (rt.isError()) {
			rt.getFirstString();
			mCallback.onNoAddress();
			return;
		}
		rt.moveFirst();
		String addr = null;
		if (!rt.isAfterLast()) {
			addr = rt.getString("netaddr");
		}
		if (addr == null || addr.length() <= 0) {
			mCallback.onNoAddress();
			return;
		}
		mCallback.onAddress(addr);
	}

	@Override
	public final void onError(String action, ErrorKind error) {
		if(!funcTable.isLatestTag(action)){
			return;
		}
		if (mCallback != null) {
			mCallback.onNetworkError();
		}
	}
}
