// The legacy app's identity towards the trade counter: the source a top-level trade page names in netaddr.
package com.sytenia.stock;

/**
 * 应用的来源标识：顶层交易页面在委托地址（netaddr）的from:(...)中写入它
 */
public final class AppRoot {

	/** 来源标识，即应用对外的名称 */
	public static String sourceId = AppState.softName;

	private AppRoot() {
	}
}
