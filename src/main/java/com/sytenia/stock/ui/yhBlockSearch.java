// The legacy main screen's search page: stocks matching a code or pinyin.
package com.sytenia.stock.ui;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.QuoteLoader;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.navigation.StockNavigator;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * The search page (yh_page_search): the stocks whose code or pinyin match the text in
 * searchBuffer, found with the quote service's pattern search (1100/318, as today's stock search
 * does); a row opens the stock's quote page. searchType 5 ("HK" before a code) and 3 ("H" before
 * a code) search the code after the prefix.
 */
public class yhBlockSearch extends yhBlockFrame implements QuoteLoader.QuoteCallback {
	/** The text searched for, as bytes. */
	public byte[] searchBuffer;
	/** 5: a code after "HK", 3: a code after "H", -1: the text as typed. */
	public byte searchType = -1;
	private final QuoteLoader loader = new QuoteLoader(this);
	private final ArrayList<StockItem> found = new ArrayList<StockItem>();

	public yhBlockSearch(Context context) {
		super(context);
	}

	public yhBlockSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The text to search: the buffer, less the "HK" or "H" before a code. */
	public String getPattern() {
		String text = searchBuffer != null ? new String(searchBuffer).trim() : "";
		if (searchType == 5) {
			text = text.substring(text.indexOf('K') + 1).trim();
		} else if (searchType == 3) {
			text = text.substring(text.indexOf('H') + 1).trim();
		}
		return text;
	}

	@Override
	protected void onShow() {
		String pattern = getPattern();
		setTitleText(pattern);
		if (pattern.length() > 0) {
			HqRequestSender.send(loader.tracker.withSequence("stockSearch"),
					"tc_mfuncno=1100&tc_sfuncno=318&type=1&pattern=" + pattern + "&count=100", loader);
		}
	}

	@Override
	protected void loadItems() {
		items.clear();
		for (StockItem stock : found) {
			items.add(row(stock.stockName + " " + stock.stockCode, false));
		}
	}

	@Override
	protected void onItemClick(int position) {
		StockNavigator.openStockDetailAt(getActivity(), position, found);
	}

	@Override
	public void onLoaded(ArrayList<EnumMap<QuoteField, Object>> result) {
		found.clear();
		for (EnumMap<QuoteField, Object> row : result) {
			StockItem stock = new StockItem();
			stock.stockCode = String.valueOf(row.get(QuoteField.CODE));
			stock.stockName = String.valueOf(row.get(QuoteField.NAME));
			Object exchange = row.get(QuoteField.EXCHID), classId = row.get(QuoteField.CLASSID);
			stock.exchangeId = exchange instanceof Integer ? (Integer) exchange : 0;
			stock.classId = classId instanceof Integer ? (Integer) classId : 0;
			found.add(stock);
		}
		reloadData();
	}

	@Override
	public void onError(ErrorKind errorKind) {
		onEmpty();
	}

	@Override
	public void onEmpty() {
		found.clear();
		reloadData();
	}
}
