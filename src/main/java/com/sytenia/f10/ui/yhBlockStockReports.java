// The legacy 个股研报 page: the research reports on a stock.
package com.sytenia.f10.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import cn.com.ralvilix.model.hq.detail.AnnouncementItem;
import cn.com.ralvilix.model.hq.detail.BaseDetailRequest;
import cn.com.ralvilix.model.hq.detail.NewsRequest;
import cn.com.ralvilix.model.hq.detail.NewsType;
import cn.com.ralvilix.util.NetMessageKtKt;

import com.talvirex.net.ErrorKind;
import com.sytenia.stock.ui.StockBlockView;

/**
 * 个股研报: the research reports on the stock handed in, newest first as the quote server lists
 * them (the 研报 list of today's stock page, 1500/1 ggyblist_code): date, title and source.
 */
public class yhBlockStockReports extends StockBlockView implements BaseDetailRequest.RequestListener {
	private static final int COUNT = 20;
	private NewsRequest request;

	public yhBlockStockReports(Context context) {
		super(context);
	}

	public yhBlockStockReports(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepare() {
		super.onPrepare();
		if (quote != null && !"0".equals(quote.code)) {
			request = new NewsRequest(NewsType.GSYBLIST, this);
			request.requestPage(quote.code, COUNT);
		}
	}

	@Override
	protected void loadItems() {
		items.clear();
		if (request != null && request.items != null) {
			for (AnnouncementItem report : request.items) {
				String source = report.source != null && report.source.length() > 0 ? " " + report.source : "";
				items.add(row(report.date + " " + report.title + source, false));
			}
		}
	}

	@Override
	public void release() {
		request = null;
	}

	@Override
	public void onDone() {
		if (request != null) {
			reloadData();
		}
	}

	@Override
	public void onResponse(ErrorKind error) {
		onError(NetMessageKtKt.msg(error));
	}

	@Override
	public void onError(String msg) {
		if (request != null) {
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}
}
