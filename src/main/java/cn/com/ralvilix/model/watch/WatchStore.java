/*
 * Keeps the watch list in one process-wide instance: it is loaded once from preferences, changed
 * locally, saved back, then pushed to the server through WatchSync. The first addListener starts
 * LoadTask, and once loading finishes, waiting listeners get the list and a sync starts. Each add,
 * remove or move bumps the version, saves and syncs. A server reply with another version replaces
 * the local list.
 */
package cn.com.ralvilix.model.watch;

import android.os.AsyncTask;
import android.util.Pair;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.ValueCallback;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.SerialExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 基金自选列表，本地保存并与服务器同步
 */
public final class WatchStore implements WatchSync.SyncListener {

	private static final WatchStore INSTANCE = new WatchStore();

	public static WatchStore getInstance() {
		return INSTANCE;
	}

	private final SerialExecutor executor = new SerialExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	/**
	 * Listeners wait for the next sync outcome and are all dropped once it arrives, whatever the
	 * result.
	 */
	private final ArrayList<ValueCallback<List<WatchItem>>> listeners = new ArrayList<>();
	private final WatchSync syncer = new WatchSync(this);

	private final ArrayList<WatchItem> items = new ArrayList<>();
	private String version = "0";

	/**
	 * 加载数据为本地版本，启动一次远程同步
	 * @param listener 该监听器回调可能再同步之前被调用，也可能在之后被调用
	 */
	public void addListener(final ValueCallback<List<WatchItem>> listener) {
		if (listener != null) {
			listeners.add(listener);
		}
		// While status is 1 the listener only waits in the list for LoadTask. Once ready, it is
		// called at once with the current items and may be called again if the sync returns a
		// different list.
		if (status == 0) {
			status = 1;
			new LoadTask().executeOnExecutor(executor);
		} else if (status == 2) {
			if (listener != null) {
				listener.onResult(items);
			}
			sync();
		}
	}

	public boolean contains(String code) {
		for (WatchItem item : items) {
			if (item.code.equals(code)) {
				return true;
			}
		}
		return false;
	}

	public void add(String code, String market, String name, String tag) {
		final WatchItem item = new WatchItem(code, market, name, tag);
		bumpVersion();
		items.add(0, item);
		// Capped at 100 entries: the new item goes to the front and the last one is dropped. No
		// duplicate check is made here.
		if (items.size() > 100) {
			items.remove(items.size() - 1);
		}
		save();
		sync();
	}

	public void remove(String code) {
		for (int i = 0; i < items.size(); i++) {
			WatchItem item = items.get(i);
			if (item.code.equals(code)){
				bumpVersion();
				items.remove(i);
				save();
				sync();
				break;
			}
		}
	}

	public void moveToTop(String code) {
		for (int i = 0; i < items.size(); i++) {
			WatchItem item = items.get(i);
			if (item.code.equals(code)){
				bumpVersion();
				items.remove(i);
				items.add(0, item);
				save();
				sync();
				break;
			}
		}
	}

	private void bumpVersion() {
		long vn;
		try {
			vn = Long.parseLong(version);
		} catch (NumberFormatException e) {
			vn = 0;
		}
		// The version is a decimal counter kept as text, so "41" becomes "42"; a value that is not
		// a number restarts at 0, giving "1".
		version = String.valueOf(vn + 1);
	}

	private void sync() {
		final String phone = PhoneHolder.getPhoneNum();
		if (null != phone && phone.length() != 0) {
			final String custId = AccountManager.getCurrentAccountKey();
			syncer.sync(phone, custId, version, items);
		}
	}

	@Override
	public void onSyncFailed() {
		listeners.clear();
	}

	@Override
	public void onSyncUnchanged() {
		listeners.clear();
	}

	@Override
	public void onRemoteList(String version, ArrayList<WatchItem> remoteItems) {
		// Before the remote list replaces the local one, each remote item's tag is set to the tag
		// of the first local item with the same code, or null when the code is new.
		merge(remoteItems, items);
		this.version = version;
		items.clear();
		items.addAll(remoteItems);
		save();
		for (ValueCallback<List<WatchItem>> listener : listeners) {
			listener.onResult(items);
		}
		listeners.clear();
	}

	// 每项的标签取 source 中第一个同代码项的标签，没有则为 null
	private void merge(ArrayList<WatchItem> local, ArrayList<WatchItem> source) {
		for (WatchItem localItem : local) {
			final String code = localItem.code;
			String tag = null;
			for (WatchItem candidate : source) {
				if (candidate.code.equals(code)) {
					tag = candidate.tag;
					break;
				}
			}
			localItem.tag = tag;

		}
	}

	private int status;
	// 0 =  uninitialized, 1 = loading, 2 = ready
	private void save() {
		// Stored form is the version on the first line, then one code.market.name.tag line per
		// item, with a null tag written as empty. The text is built before queuing, so later edits
		// cannot change what is written.
		final StringBuilder sb = new StringBuilder();
		sb.append(version).append('\n');
		for (WatchItem item : items) {
			sb.append(item.code).append('.')
					.append(item.market).append('.')
					.append(item.name).append('.')
					.append(item.tag == null ? "" : item.tag).append('\n');
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				PrefStore.putString(PrefKey.FUND_SELECTION, sb.toString());
			}
		});
	}

	static final class LoadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			final ArrayList<WatchItem> list = new ArrayList<>();
			String version = "";
			String buf = PrefStore.getString(PrefKey.FUND_SELECTION);
			if (buf != null) {
				String[] lines = buf.split("\n");
				if (lines.length > 0) {
					version = lines[0];
					for (int i = 1; i < lines.length; i++) {
						// The -1 limit keeps a trailing empty tag field, so "code.market.name."
						// still yields four fields; lines with any other count are skipped.
						final String[] fields = lines[i].split("\\.", -1);
						if (fields.length == 4) {
							list.add(new WatchItem(fields[0], fields[1], fields[2],
									fields[3].length() == 0 ? null : fields[3]));
						}
					}
				}
			}
			return new Pair<>(version, list);
		}

		@Override
		protected void onPostExecute(Object result) {
			Pair pair = (Pair) result;
			// onPostExecute runs on the main thread, so the shared state is set here rather than
			// in doInBackground.
			INSTANCE.status = 2;
			INSTANCE.version = (String) pair.first;
			INSTANCE.items.clear();
			INSTANCE.items.addAll((Collection<? extends WatchItem>) pair.second);
			for (ValueCallback<List<WatchItem>> listener : INSTANCE.listeners) {
				listener.onResult(INSTANCE.items);
			}
			INSTANCE.sync();
		}
	}

}
