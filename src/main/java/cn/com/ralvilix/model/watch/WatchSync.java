/*
 * Sends the local watch list and its version to the server and reports back through a
 * SyncListener. The listener learns whether the call failed, the server version matched, or a new
 * remote list arrived. The request key embeds the version sent, which onData uses to detect the
 * unchanged case.
 */
package cn.com.ralvilix.model.watch;

import cn.com.ralvilix.model.account.EnoRequests;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;
import com.talvirex.log.Log2;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步资金精选自选
 */
public final class WatchSync implements ResponseCallback {

	private SyncListener listener;

	interface SyncListener {
		void onSyncFailed();
		void onSyncUnchanged();
		void onRemoteList(String version, ArrayList<WatchItem> remoteItems);
	}

	WatchSync(SyncListener listener) {
		this.listener = listener;
	}

	public void sync(String phone, String custId, String version, List<WatchItem> items) {
		if (phone.length() == 0) {
			return;
		}
		final StringBuilder sb = new StringBuilder();
		sb.append("tc_mfuncno=").append(1300).append("&").append("tc_sfuncno=").append(15);

		sb.append("&").append("phone_num=").append(phone);

		if (custId != null) {
			sb.append("&").append("custid=").append(custId);
		}

		if (version != null) {
			sb.append("&").append("counter=").append(version);
		}

		// Each item is written as code.market.name followed by a pipe; tags are not sent.
		sb.append("&").append("zxlist=");
		for (WatchItem item : items) {
			sb.append(item.code).append('.')
					.append(item.market).append('.')
					.append(item.name).append('|');
		}

		EnoRequests.requestCached("FundSelectionSync" + version, sb.toString(), this);
	}

	@Override
	public void onError(String action, ErrorKind errorKind) {
		Log2.warn();
		listener.onSyncFailed();
	}

	@Override
	public void onData(String action, RecordTable[] tables) {
		if (tables.length == 0) {
			Log2.warn();
			listener.onSyncFailed();
			return;
		}

		final RecordTable table = tables[0];
		if(table.isError() == true){
			table.getFirstString();
			Log2.warn();
			listener.onSyncFailed();
			return;
		}

		final String version = table.getString("counter");
		// The key ends with the version sent, so equality means the server counter is that same
		// version. Sending 7 and getting counter 7 is unchanged; getting 9 means a new list.
		if (action.equals("FundSelectionSync" + version)) {
			// unchanged
			listener.onSyncUnchanged();
			return;
		}
		final String zxlist = table.getString("zxlist");
		final ArrayList<WatchItem> items = new ArrayList<>();
		for (String s : zxlist.split("\\|")) {
			final String[] fields = s.split("\\.");
			// Only entries with exactly three dot-separated fields are kept; the empty tag is
			// later replaced from local items by WatchStore.
			if (fields.length == 3) {
				items.add(new WatchItem(fields[0], fields[1], fields[2], ""));
			}
		}
		listener.onRemoteList(version, items);
	}
}
