/*
 * Lists the records of one query and lets the user open a trade page for a chosen row.
 * onDataLoaded clears the old rows and calls load, which sends the request built from the
 * constructor's first URL element. onResponse with info 0 then binds the parsed packet and
 * rebuilds the scroll view. A row tap stores its index and opens the options menu.
 * onMenuItemSelected maps menu ids 0 to 2 to a page id, and openTradePage copies that row's fields
 * into the page data it passes on.
 */
package cn.galvizo.gui.bjhg.jzl;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.R;

import java.util.HashMap;

public class CPageJZLPreEntrustList extends CPageQuerybase implements QueryListener{
	private LinearLayout rootLayout;
	
	protected String businessType = null;
	/**
	 * One-element array holding the tapped row index; stays null until the first onItemSelected.
	 */
	protected int[] selectedRow = null;

	public CPageJZLPreEntrustList(Context context, String[] queryUrl) {
		super(context);	
		// Only the first element is kept; an empty array throws ArrayIndexOutOfBoundsException
		// here.
		businessType = queryUrl[0];
	}
	
	public static void addMenuItems(Menu menu)
	{
		// Clearing first keeps repeated calls from stacking duplicate items; ids 0, 1 and 2 are
		// the values the switch in onMenuItemSelected tests.
		menu.clear();
		
		menu.add(1, 0, 1, "提前购回").setIcon(R.drawable.yh_goods_menu_buy);
		menu.add(1, 1, 2, "续做调整").setIcon(R.drawable.yh_goods_menu_sell);
		menu.add(1, 2, 3, "大额购回").setIcon(R.drawable.trade_menu_setcost);
    }
	
	/**
	 * Needs onItemSelected to have run first, or selectedRow is null. The keys put here are the
	 * ones CPageJZLSell reads back from its page data.
	 */
	private void openTradePage(String title, PageConstants pageId)
	{
		HashMap map = new HashMap();
		map.put("title", title);
		map.put("closeDate", getFieldValue("orderdate", selectedRow[0]));
    	map.put("closeCode", getFieldValue("matchcode", selectedRow[0]));
    	map.put("proCode", getFieldValue("prodcode", selectedRow[0]));
    	map.put("proName", getFieldValue("prodname", selectedRow[0]));
    	map.put("closeAmount", getFieldValue("matchqty", selectedRow[0]));
    	map.put("callrate", getFieldValue("callrate1", selectedRow[0]));
    	map.put("lastrate", getFieldValue("lastrate1", selectedRow[0]));
    	map.put("stkcode", getFieldValue("stkcode", selectedRow[0]));
    	map.put("market", getFieldValue("market", selectedRow[0]));
    	map.put("cancontqty", getFieldValue("cancontqty", selectedRow[0]));
    	map.put("remainqty", getFieldValue("remainqty1", selectedRow[0]));
    	map.put("autoflag", getFieldValue("autoflag", selectedRow[0]));
    	map.put("secuid", getFieldValue("secuid", selectedRow[0]));
    	
		((AbstractTradeActivity)getContext()).getContentManager().showPage(pageId, map, null);
	}
		
	@Override
	public final void initLayout() {
		super.initFullLayout();
		
		rootLayout = (LinearLayout)inflate(getContext(), R.layout.ctrade_cancelorder, null);
 
		resultLayout = (LinearLayout)rootLayout.findViewById(R.id.llListbtCont);
		
		// A result view built earlier survives a re-run of initLayout by being re-attached here.
		if (resultScrollView != null)
			resultLayout.addView(resultScrollView);
		
		contentLayout.addView(rootLayout);
	}
	
	@Override
	public final void onItemSelected(int rowNum)
	{
		selectedRow = new int[1];
		selectedRow[0] = rowNum;
		
		((Activity)getContext()).openOptionsMenu();
	}
	
	@Override
	public final void onResponse(int info, byte[] value,boolean isIncrement) 
	{
		// Incremental responses are treated as failures too; the message is the session's last
		// error, or the generic text when there is no session or that error is null or empty.
		if (isIncrement || value == null)
		{
			showAlert("请求异常", session!=null?(session.getLastError()!=null&&session.getLastError().length()>0?session.getLastError():"请求数据异常"):"请求数据异常", "确定");
		}
		else
		{
			switch(info) 
			{
			case 0:
				// These display parameters are read from the URL that load built, so load must run
				// before a response arrives.
				unlistFields = getUrlParam(this.queryUrl, "unlist");
				signFields = getUrlParam(this.queryUrl, "sign");
				positionFields = getUrlParam(this.queryUrl, "position");
				
				result = new EnoPacket(value);
				if (!result.hasError()) {
					
					multiLineIndexes  = new int[1];			
			    	multiLineIndexes[0] = result.getColumnIndex("prodname");
			    	bindResult(result);
			    	// The old view is removed before buildScrollView, so the layout never holds
			    	// two lists; the listener makes row taps reach onItemSelected.
			    	resultLayout.removeView(resultScrollView);
			    	buildScrollView();
			    	resultScrollView.setQueryListener((QueryListener) this);
				    resultLayout.addView(resultScrollView);
				}
				else
					showAlert("提示", result.getErrorMessage(), "确定");
				
				break;

			default:
				break;
			}
		}
	}
	
	public final void onMenuItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
		case 0://提前购回
			openTradePage("提前购回", PageConstants.PAGE_JZL_PREREPURCHURS);
			break;
		case 1://续做调整
			openTradePage("续做调整", PageConstants.PAGE_JZL_TERMINATECON);
			break;
		case 2://大额购回预约
			openTradePage("大额购回预约", PageConstants.PAGE_JZL_REPURCHURSBOOK);
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void clearViews() {
	
		super.clearViews();

	}

	@Override
	public final void load() {
		switch(this.requestType) {
		case 0:
			// For example, a businessType of "X" gives "X&" followed by TradeConfig.commonParams.
			this.queryUrl = businessType + "&" + TradeConfig.commonParams;
			
			EnoRequest request;
			request = new EnoRequest((Activity)getContext(), session);
			request.setShowProgress(true);
			request.send(this.requestType, this.queryUrl, this, (byte)36, false);
			
			break;
		}
	}
	
	@Override
	public final void onDataLoaded() {
		if(rows != null) {
			// Stale rows are cleared and the adapter told, so the old list is not shown while the
			// new query runs.
			rows.clear();
			
			if(this.adapter != null) {
				this.adapter.notifyDataSetChanged();
			}
		}

		// load acts only on requestType 0; any other value would make this reload send nothing.
		this.requestType = 0;
		
		load();
	}
}
