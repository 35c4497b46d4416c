// Keeps the legacy screens' stock lists across a restart of the process.
package com.sytenia.stock.ui;

import android.os.Bundle;

import com.sytenia.stock.AppConfig;
import com.sytenia.stock.data.StockEntry;

import java.util.ArrayList;

/**
 * Saves the stock lists that the legacy screens hold in memory (AppConfig.zxgList and zjList,
 * written to the record store only on exit) into the screen's saved state, and puts them back.
 */
public final class BundleHelper
{
	private BundleHelper()
	{
	}

	public static void saveState(Bundle state)
	{
		save(state, "ZXG", AppConfig.zxgList);
		save(state, "ZJ", AppConfig.zjList);
	}

	/** A missing list (no saved state, or one saved before) leaves the list in memory as it is. */
	public static void restoreState(Bundle state)
	{
		restore(state, "ZXG", AppConfig.zxgList);
		restore(state, "ZJ", AppConfig.zjList);
	}

	private static void save(Bundle state, String key, ArrayList<StockEntry> list)
	{
		int size = list.size();
		String[] names = new String[size];
		String[] codes = new String[size];
		int[] types = new int[size];
		for (int i = 0; i < size; i++)
		{
			StockEntry entry = list.get(i);
			names[i] = entry.name;
			codes[i] = entry.code;
			types[i] = entry.type;
		}
		state.putStringArray(key + ".names", names);
		state.putStringArray(key + ".codes", codes);
		state.putIntArray(key + ".types", types);
	}

	private static void restore(Bundle state, String key, ArrayList<StockEntry> list)
	{
		if (state == null)
		{
			return;
		}
		String[] names = state.getStringArray(key + ".names");
		String[] codes = state.getStringArray(key + ".codes");
		int[] types = state.getIntArray(key + ".types");
		if (names == null || codes == null || types == null)
		{
			return;
		}
		list.clear();
		for (int i = 0; i < names.length; i++)
		{
			list.add(new StockEntry(names[i], codes[i], types[i]));
		}
	}
}
