/*
 * Lazily created singleton whose own polling loop drives periodic refresh() calls and
 * network-status broadcasts. Each listener is registered under a key with the time of its last
 * refresh. run() checks every 3 seconds, while running is true, which listeners are due according
 * to the INetworkListener interval. The active flag gates refreshing. isNetworkAvailable clears it
 * and broadcasts NETWORK_NOT_AVAILABLE when the network listener reports no network, and staying
 * in the background over 15 seconds also clears it. Back in the foreground with a network, the
 * loop broadcasts NETWORK_AVAILABLE and sets active again. run() calls networkListener without a
 * null check, so setNetworkListener must come first.
 */
package com.drateto.core.network;

import com.drateto.core.util.SseSerializable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public class DratetoMonitor implements SseSerializable, Runnable{

	public static final int NETWORK_AVAILABLE 			= 0;
	public static final int NETWORK_NOT_AVAILABLE		= 1;

	/**
	 * Created and initialised only in getInstance; the private constructor leaves every field at
	 * its default.
	 */
	private static DratetoMonitor instance;
	private Hashtable<String, ListenerEntry> listeners;
	private boolean active;
	private boolean inForeground;
	private long lastBackgroundTime;
	private INetworkListener networkListener;
	/**
	 * Must be set true before run() starts. Clearing it ends the loop at its next check, after the
	 * current 3-second sleep.
	 */
	public boolean running;

	private DratetoMonitor() {}
	
	public interface INotificationListener extends SseSerializable {
		void networkStatus(int status);
		void refresh();
	}

	public interface INetworkListener extends SseSerializable {
		/**
		 * 取得自动刷新时间间隔
		 * @return 自动刷新时间间隔（毫秒）
		 */
		int getRefreshMillisSecond();

		/**
		 * 判断网路是否可用，false代表网路不可用
		 */
		boolean isNetworkAvailable();

		/**
		 * 网路状态 0 可用
		 */
		void networkStatus(int status);
	}

	class ListenerEntry {
		/**
		 * Last refresh time. It is set at registration, so the first refresh comes one interval
		 * after the listener is added.
		 */
		public long timestamp;
		public INotificationListener listener;

		private ListenerEntry() {}
	}

	public static DratetoMonitor getInstance() {
		if (instance == null) {
			instance = new DratetoMonitor();
			instance.listeners = new Hashtable<>();
			instance.active = true;
			instance.inForeground = true;
			instance.lastBackgroundTime = -1;
		}
		
		return instance;
	}
	
	public void addNotificationListener(String key, INotificationListener listener) {
		ListenerEntry entry = new ListenerEntry();
		entry.timestamp = System.currentTimeMillis();
		entry.listener = listener;
		// Registering an existing key replaces its entry and restarts that entry's timer.
		listeners.put(key, entry);
	}
	
	public void changeAppLifeCycle(boolean foreground) {
		if (foreground) {
			// -1 marks "not in background"; it is only read while inForeground is false.
			lastBackgroundTime = -1;
			inForeground = true;
			active = true;
		} else {
			lastBackgroundTime = System.currentTimeMillis();
			// active is not cleared here; run() clears it once 15 seconds have passed.
			inForeground = false;
		}
	}
	
	public void clearNotificationListener() {
		listeners.clear();
	}
	
	public boolean containsNotificationListenerKey(String key) {
		return listeners.containsKey(key);
	}

	public boolean isNetworkAvailable(String api) {
		// While inactive it returns false without asking the listener. Without a networkListener
		// it returns true.
		if (!active) {
			return false;
		} else {
			if (networkListener != null) {
				if (!networkListener.isNetworkAvailable()) {
					// Only the unavailable transition is broadcast here; the available one comes
					// from run().
					dispatchNetworkStatus(false);
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		}
	}

	public void removeNotificationListener(String key) {
		listeners.remove(key);
	}
	
	private void dispatchNetworkStatus(boolean status) {
		// Sets active to the new status before notifying, so isNetworkAvailable and the refresh
		// gate see the new state at once.
		active = status;

		if (networkListener != null) {
			if (status) {
				networkListener.networkStatus(NETWORK_AVAILABLE);
			} else {
				networkListener.networkStatus(NETWORK_NOT_AVAILABLE);
			}
		}

		if (listeners != null) {
			Enumeration<ListenerEntry> keys = listeners.elements();
			while (keys.hasMoreElements()) {
				ListenerEntry entry = keys.nextElement();
				if (status) {
					entry.listener.networkStatus(NETWORK_AVAILABLE);
				} else {
					entry.listener.networkStatus(NETWORK_NOT_AVAILABLE);
				}
			}
		}
	}

	@Override
	public void run() {
		while (running) {
			if (active && listeners != null && listeners.size() > 0 && networkListener.getRefreshMillisSecond() > 0) {
				Enumeration<ListenerEntry> keys = listeners.elements();

				while (keys.hasMoreElements()) {
					ListenerEntry entry = keys.nextElement();
					long now = System.currentTimeMillis();
					// With a 60000 ms interval, an entry registered at t is refreshed on the first
					// pass after t+60000. That is up to about 3 s late because of the sleep.
					if (now - entry.timestamp > networkListener.getRefreshMillisSecond()) {
						entry.timestamp = System.currentTimeMillis();
						entry.listener.refresh();
					}
				}
			}
			// after 15 seconds in the background the monitor goes inactive
			if (!inForeground) {
				if (System.currentTimeMillis() - lastBackgroundTime > 15000) {
					active = false;
				}
			}
			
			if (inForeground && !active) {
				// Reactivation waits until the app is in the foreground and the listener reports a
				// network. Until then no listener is refreshed.
				if (networkListener.isNetworkAvailable()) {
					dispatchNetworkStatus(true);
				}
			}
			
			try {
				TimeUnit.SECONDS.sleep(3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void setNetworkListener(INetworkListener networkListener) {
		this.networkListener = networkListener;
	}
}
