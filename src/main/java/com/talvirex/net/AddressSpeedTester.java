// Orders a server list by how fast each server answers.
package com.talvirex.net;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders a server list by how fast each server answers. The list is "label:host:port" entries
 * separated by commas; each server is timed connecting to it (all at once, each at most TIMEOUT
 * ms), and the list comes back in the same form, fastest first, servers that did not answer last
 * in their given order.
 */
public final class AddressSpeedTester {
	public static final int TIMEOUT = 3000;

	private static final class Entry {
		final String text;
		final int index;
		volatile long millis = Long.MAX_VALUE;
		long measured = Long.MAX_VALUE;

		Entry(String text, int index) {
			this.text = text;
			this.index = index;
		}
	}

	public String sortBySpeed(String addresses) {
		if (addresses == null || addresses.trim().length() == 0) {
			return addresses;
		}
		final List<Entry> entries = new ArrayList<Entry>();
		for (String item : addresses.split(",")) {
			if (item.trim().length() > 0) {
				entries.add(new Entry(item.trim(), entries.size()));
			}
		}
		List<Thread> threads = new ArrayList<Thread>();
		for (final Entry entry : entries) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					entry.millis = connectTime(entry.text);
				}
			});
			thread.start();
			threads.add(thread);
		}
		for (Thread thread : threads) {
			try {
				thread.join(TIMEOUT + 500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		for (Entry entry : entries) {
			entry.measured = entry.millis;
		}
		Collections.sort(entries, new Comparator<Entry>() {
			@Override
			public int compare(Entry a, Entry b) {
				int bySpeed = Long.compare(a.measured, b.measured);
				return bySpeed != 0 ? bySpeed : a.index - b.index;
			}
		});
		StringBuilder sorted = new StringBuilder();
		for (Entry entry : entries) {
			if (sorted.length() > 0) {
				sorted.append(',');
			}
			sorted.append(entry.text);
		}
		return sorted.toString();
	}

	/** Milliseconds to connect to the entry's host and port; Long.MAX_VALUE when it failed. */
	static long connectTime(String entry) {
		String[] parts = entry.split(":");
		if (parts.length < 2) {
			return Long.MAX_VALUE;
		}
		try {
			String host = parts[parts.length - 2].trim();
			int port = Integer.parseInt(parts[parts.length - 1].trim());
			long start = System.nanoTime();
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(host, port), TIMEOUT);
			} finally {
				socket.close();
			}
			return (System.nanoTime() - start) / 1000000L;
		} catch (Exception e) {
			return Long.MAX_VALUE;
		}
	}
}
