/*
 * Keeps one group's ordered server list and a rotating cursor, all guarded by the instance lock.
 * getAvailableHost and getAvailableHosts walk the array circularly from currentIndex and skip
 * hosts whose failedRecently is true. Only the single-host lookup moves the cursor. resetFailures
 * and setHosts put the cursor back so the next scan starts from a fixed point.
 */
package com.talvirex.net;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.jcip.annotations.GuardedBy;

/**
 * HostGroup是一个会话内的一个分组服务器。
 * <br/>其中有一台活跃的服务器。
 */
public final class HostGroup {
	// ************** START 被守护的变量 ********************
	@GuardedBy("this")
	private ServerAddress[] hosts;
	
	@GuardedBy("this")
	private int currentIndex;
	
	/**
	 * resetFailures时currentIndex恢复到的值。
	 */
	@GuardedBy("this")
	private int startIndex;
	// ************* END ********************
	
	/**
	 * 构造HostGroup。
	 * @param hosts 此组服务器的IP端口列表。
	 * 列表中host的顺序影响服务器使用的优先级。
	 */
	public HostGroup(int groupId, ServerAddress[] hosts) {
		this.groupId = groupId;
		this.hosts = hosts;
	}
	
	public final int groupId;
	
	public final synchronized ServerAddress[] getHosts() {
		return this.hosts;
	}
	
	public final synchronized void setHosts(ServerAddress[] hosts) {
		this.hosts = hosts;
		this.currentIndex = 0;
		this.startIndex = 0;
	}
	
	final synchronized void resetFailures() {
		// The cursor returns to startIndex, which setHosts sets to 0 and nothing else shown
		// changes.
		currentIndex = startIndex;
		for (ServerAddress host : hosts) {
			// 使所有服务器重新可用
			host.lastFailureTime = -30000L;
		}
	}
	
	public final synchronized int getCurrentIndex() {
		return currentIndex;
	}
	
	/**
	 * 找一个未失效的服务器
	 * @param now 当前时间
	 * @return 未失效的服务器
	 */
	@Nullable
	final synchronized ServerAddress getAvailableHost(
			long now) {
		// Scans circularly and stops after one full lap; with 3 hosts and currentIndex 1 the order
		// is 1, 2, 0, and null comes back if all three failed recently.
		int idx = currentIndex;
		while (true) {
			ServerAddress host = hosts[idx];
			if (!host.failedRecently(now)) {
				currentIndex = idx;
				return host;
			}
			idx++;
			if (idx >= hosts.length) {
				idx = 0;
			}
			if (idx == currentIndex)
				break;
		}
		return null;
	}
	
	final synchronized List<ServerAddress> getAvailableHosts(long now) {
		List<ServerAddress> list = new ArrayList<ServerAddress>();
		// Same lap as getAvailableHost, but collects every usable host in rotation order and
		// leaves currentIndex unchanged.
		int idx = currentIndex;
		while (true) {
			ServerAddress host = hosts[idx];
			if (!host.failedRecently(now)) {
				list.add(host);
			}
			idx++;
			if (idx >= hosts.length) {
				idx = 0;
			}
			if (idx == currentIndex)
				break;
		}
		return list;
	}
}
