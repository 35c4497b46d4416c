/*
 * Keeps one process-wide, lazily loaded copy each of the trade settings, the trade state and a
 * string map, each stored in PrefStore under its own key. Each getter reads from storage on first
 * use and falls back to a new default object. Changes to the returned objects stay in memory until
 * the matching save method writes them back. delete drops the memory copies and overwrites all
 * three keys with null.
 */
package cn.com.ralvilix.model.trade.config;

import androidx.collection.ArrayMap;
import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;

import java.util.Map;

/**
 * <p>交易缓存.</p>
 * 记录用户的选项数据，保存在本地文件
 *
 */
public final class TradeCache {

	/**
	 * Shared by all callers; getSettings fills it and saveSettings writes whatever it holds at
	 * that moment.
	 */
	private static TradeSettings settings;
	private static TradeState state;
	private static Map<String, String> cacheMap;

	/**
	 * 获取设置.
	 *
	 * @return 交易设置
	 */
	public static TradeSettings getSettings() {
		// The second null check covers a load that yields nothing, so this getter never returns
		// null.
		if (settings == null)
			settings = PrefStore.getObject(PrefKey.TRADE_LOCK_PREF, null, TradeSettings.class);
		if (settings == null)
			settings = new TradeSettings();
		return settings;
	}

	/**
	 * 获取状态.
	 *
	 * @return 交易状态
	 */
	public static TradeState getState() {
		if (state == null)
			state = PrefStore.getObject(PrefKey.TRADE_PREF, null, TradeState.class);
		if (state == null)
			state = new TradeState();
		return state;
	}

	/**
	 * 获取缓存字典.
	 *
	 * @return 缓存字典
	 */
	public static Map<String, String> getCacheMap() {
		if (cacheMap == null)
			cacheMap = PrefStore.getObject(PrefKey.TRADE_HKSC_PREF_MARKET, null, ArrayMap.class);
		if (cacheMap == null)
			cacheMap = new ArrayMap<>();
		return cacheMap;
	}

	/**
	 * 保存交易设置.
	 */
	public static void saveSettings() {
		// Only changes made to the object returned by getSettings are persisted, because they
		// share this field.
		PrefStore.putObject(PrefKey.TRADE_LOCK_PREF, null, settings);
	}

	/**
	 * 保存交易状态.
	 */
	public static void saveState() {
		PrefStore.putObject(PrefKey.TRADE_PREF, null, state);
	}

	/**
	 * 保存缓存字典.
	 */
	public static void saveCacheMap() {
		PrefStore.putObject(PrefKey.TRADE_HKSC_PREF_MARKET, null, cacheMap);
	}

	/**
	 * 删除所有缓存.
	 */
	public static void delete() {
		// Nulling the fields makes the next getter call read PrefStore again instead of returning
		// the old objects.
		state = null;
		settings = null;
		cacheMap = null;
		PrefStore.putObject(PrefKey.TRADE_PREF, null, null);
		PrefStore.putObject(PrefKey.TRADE_LOCK_PREF, null, null);
		PrefStore.putObject(PrefKey.TRADE_HKSC_PREF_MARKET, null, null);
	}

}
