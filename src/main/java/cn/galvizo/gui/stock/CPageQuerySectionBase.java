/*
 * Loads a query result into a full-page list. initLayout inflates the list layout into
 * contentLayout and keeps its ListView. onDataLoaded calls load, which sends the page data joined
 * with TradeConfig.commonParams through an EnoRequest, with this page as the callback. onResponse
 * shows an alert if the request failed or the packet reports an error; otherwise it sets a
 * SectionAdapter built from the packet on the list. initLayout must run before a successful
 * response arrives, because onResponse uses the ListView it stores.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.galvizo.gui.base.BasePage;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import cn.galvizo.gui.base.CBasePage;
import com.sytenia.stock.R;

public class CPageQuerySectionBase extends CBasePage {
	/**
	 * Set only in initLayout; it stays null until then.
	 */
	private ListView listView = null;

	public CPageQuerySectionBase(Context context) {
		super(context);
	}
	public CPageQuerySectionBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public final void onResponse(int functionNo, byte[] revBuf, boolean failed) {
		// A transport failure takes its message from the session, while a server-side error is
		// read from the decoded packet below.
		if (failed)
		{
			showAlert("请求异常", session.getErrorMessage(), "确定");
			return;
		}
		
		EnoPacket revDs = new EnoPacket(revBuf);
		if (revDs.isError())
		{
			showAlert("提示", revDs.getErrorMessage(), "确定");
			return;
		}
		SectionAdapter adapter = new SectionAdapter(revDs);
		listView.setAdapter(adapter);
	}
	
	@Override
	public final void initLayout() {
		super.initFullLayout();
		// The full layout from initFullLayout is built first, so contentLayout exists when the
		// inflated list is added to it.
		LinearLayout layout = (LinearLayout) inflate(getContext(), R.layout.section_list, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		listView = (ListView) layout.findViewById(R.id.listview);
		contentLayout.addView(layout);
	}

	@Override
	public final void load() {
		// The page data is cast to String, so it must be a query string; for example "a=1" is sent
		// as "a=1&" followed by the common parameters.
		String sRequest = (String) getInitialObject() + "&" + TradeConfig.commonParams;
		EnoRequest sender = new EnoRequest((Activity)getContext(), session);
		sender.showProgress = true;
		sender.send(requestType, sRequest, this, (byte) 36, false);
	}
	
	/** The query the list shows: its page data (CPageQueryNotice hands it through setPageData). */
	public Object getInitialObject() {
		return getPageData();
	}

	@Override
	public final void onDataLoaded() {
		load();
	}
}
