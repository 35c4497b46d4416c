/*
 * Keeps one static product list that all callers share, and hands it synchronously to a callback
 * when asked.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;

public final class FundCache {

	public interface FundCacheCallback {
		void onFundList(ArrayList<ProductItem> list);
	}

	/**
	 * 基金静态数据
	 */
	public static ArrayList<ProductItem> fundList;

	public static void notifyCallback(FundCacheCallback callback) {
		// fundList is null until something assigns it.
		callback.onFundList(fundList);
	}

}
