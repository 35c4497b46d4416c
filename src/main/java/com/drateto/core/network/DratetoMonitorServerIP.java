/*
 * Singleton that uses a main-looper Handler to run two repeating actions over the registered
 * ServerIpTasks. tick() runs every baseInterval, and refresh() runs every refresh time, read from
 * INetworkListener into AppInfo.refreshTime. The constructor posts the first run after the shorter
 * of the two intervals. Each run() then calls scheduleRefresh, which works out which action is due
 * by comparing multiples of both intervals and reposts itself for the next due point. With no
 * tasks registered, run() just reposts after the refresh time. Tasks live in a ConcurrentHashMap
 * keyed by string.
 */
package com.drateto.core.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.util.SseSerializable;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DratetoMonitorServerIP implements SseSerializable, Runnable{

	private Handler handler;
	/**
	 * 180000 ms, i.e. 3 minutes.
	 */
	private final int baseInterval = 3 * 60 * 1000;
	/**
	 * baseMultiplier and refreshMultiplier count the tick and refresh periods elapsed since the
	 * last point where both fell together. Both are reset to 1 there.
	 */
	private int baseMultiplier = 1;
	private int refreshMultiplier = 1;
	private static volatile DratetoMonitorServerIP instance;
	private INetworkListener networkListener;
	private ConcurrentHashMap<String, ServerIpTask> listeners;

	public abstract static class ServerIpTask {

		public void tick() {}

		public abstract void refresh();
	}

	private DratetoMonitorServerIP() {
		listeners = new ConcurrentHashMap<>();
		handler = new Handler(Looper.getMainLooper());
		int refreshTime = getRefreshTime();

		// The first wakeup comes after the shorter interval, e.g. 120000 ms when the refresh time
		// is 2 minutes.
		handler.postDelayed(this, baseInterval > refreshTime ? refreshTime : baseInterval);
	}

	// Runs two cycles at once: tick() every baseInterval and refresh() every refreshTime,
	// always waking up at whichever of the two comes next.
	private void scheduleRefresh() {
		int refreshTime = getRefreshTime();

		// Equal intervals mean both actions fire on every wakeup, so the multipliers are not
		// needed.
		if (refreshTime == baseInterval) {
			refreshAndTickAll();
			handler.postDelayed(this, baseInterval);
			return;
		}

		// a and b are the next tick and refresh due times from the last aligned point. With
		// refresh 120000: at 120000, b<a, so refresh and wait 60000. At 180000, a<b, so tick and
		// wait 60000. At 240000, refresh and wait 120000. At 360000, a==b, so both run and the
		// multipliers reset.
		int a = baseMultiplier * baseInterval;
		int b = refreshMultiplier * refreshTime;

		if (a == b) {
			baseMultiplier = 1;
			refreshMultiplier = 1;
			refreshAndTickAll();
			handler.postDelayed(this, baseInterval > refreshTime ? refreshTime : baseInterval);
		} else if (a < b) {
			if (a + baseInterval <= b) {
				tickAll();
				handler.postDelayed(this, baseInterval);
			} else {
				tickAll();
				handler.postDelayed(this, b - a);
			}
			baseMultiplier++;
		} else {
			if (b + refreshTime <= a) {
				refreshAll();
				handler.postDelayed(this, refreshTime);
			} else {
				refreshAll();
				handler.postDelayed(this, a - b);
			}
			refreshMultiplier++;
		}
	}

	private void refreshAll() {
		try {
			Iterator<Map.Entry<String, ServerIpTask>>  it = listeners.entrySet().iterator();

			while(it.hasNext()){
				// An exception from one task is logged and skips the remaining tasks in this pass.
				// The caller still reposts, so the schedule continues.
				it.next().getValue().refresh();
			}
		} catch (Exception ex) {
			L.printStackTrace(ex);
		}
	}

	private void tickAll() {
		try {
			Iterator<Map.Entry<String, ServerIpTask>>  it = listeners.entrySet().iterator();

			while(it.hasNext()){
				it.next().getValue().tick();
			}
		} catch (Exception ex) {
			L.printStackTrace(ex);
		}
	}

	private void refreshAndTickAll() {
		try {
			Iterator<Map.Entry<String, ServerIpTask>>  it = listeners.entrySet().iterator();

			while(it.hasNext()){
				ServerIpTask task = it.next().getValue();
				// Each task is refreshed before it is ticked.
				task.refresh();
				task.tick();
			}
		} catch (Exception ex) {
			L.printStackTrace(ex);
		}
	}
	
	public static interface INetworkListener extends SseSerializable {
		/**
		 * 取得自动刷新时间间隔
		 */
		public int getRefreshMillisSecond();
	}
	
	public static DratetoMonitorServerIP getInstance() {
		if (instance == null) {
			synchronized (DratetoMonitorServerIP.class) {
				if (instance == null) {
					// Double-checked locking on a volatile field. Because the constructor posts
					// the first run, the schedule starts at the first getInstance call.
					instance = new DratetoMonitorServerIP();
				}
			}
		}
		
		return instance;
	}
	
	public void addNotificationListener(String key, ServerIpTask listener) {
		// An empty key or a null task is ignored, and an existing key is replaced.
		if (!TextUtils.isEmpty(key) && listener != null) {
			listeners.put(key, listener);
		}
	}
	
	public boolean containsNotificationListenerKey(String key) {
		return listeners.containsKey(key);
	}
	
	public int getRefreshTime() {
		if (networkListener != null) {
			// Has a side effect: it stores the listener's value in AppInfo.refreshTime. Without a
			// listener it returns whatever AppInfo.refreshTime already holds.
			AppInfo.refreshTime = networkListener.getRefreshMillisSecond();
		}
		
		return AppInfo.refreshTime;
	}

	public void removeNotificationListener(String key) {
		listeners.remove(key);
	}

	@Override
	public void run() {
		if (listeners != null && listeners.size() > 0) {
			try {
				scheduleRefresh();
			} catch (Exception ex) {
				L.printStackTrace(ex);
			}
		} else {
			// With no tasks registered, the multipliers are left as they are and the next check
			// comes one refresh time later.
			handler.postDelayed(this, getRefreshTime());
		}
	}
	
	public void setNetworkListener(INetworkListener networkListener) {
		this.networkListener = networkListener;
	}
}
