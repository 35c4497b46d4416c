/*
 * Shows the account's holdings and, through an options menu on a tapped row, opens buy or sell
 * entry, a cost-reset dialog, or diagnosis, report and grouping pages for that stock. load sends
 * the holdings query, or, when requestType is not 0, whatever queryUrl was last set. onResponse
 * routes type 0 to the base binding and type 1 to the cost-reset result. onItemSelected records
 * the row in selectedIndex for the menu actions, and onDataLoaded resets requestType to 0 and
 * reloads so the list is refreshed.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.yh.main.AbstractTradeActivity;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.GalaxyMainActivity;
import com.sytenia.stock.R;

import java.util.HashMap;

/**
 * 我的持仓
 * 
 */
public class CPageQueryMyStocks extends CPageQuerybase implements QueryListener {
	/**
	 * Row chosen by the last tap. Menu items 4 to 6 position resultPacket here, but the trade and
	 * cost-reset actions read rows at getScrollOffset() instead.
	 */
	public int selectedIndex;

	public CPageQueryMyStocks(final Context context) {
		super(context);
	}

	/**
	 * 初始化布局与控件
	 */
	@Override
	public final void initLayout() {
		// 执行公共初始化
		super.initFullLayout();
		initContentLayout();
	}

	@Override
	public final void onItemSelected(final int index) {
		// Stored before the menu opens because handleMenuItem runs later and reads it.
		selectedIndex = index;
		((Activity) getContext()).openOptionsMenu();
	}

	@Override
	public final void onResponse(final int type, final byte[] data,
			final boolean error) {
		// An error flag or a null payload ends handling here, so neither branch below sees missing
		// data.
		if (error || data == null) {
			showAlert("请求异常", session.getLastError(), "确定");
			return;
		}
		EnoPacket[] packets = null;
		switch (type) {
		// Type 1 answers a cost submission: the first packet either carries an error message or
		// leads to a dialog saying the new cost was sent.
		case 1:
			packets = EnoPacket.parse(data);
			if (packets.length > 0) {
				if (packets.length > 0 && packets[0] != null) {
					if (packets[0].isError()) {
						showAlert("提示", packets[0].getErrorMessage(), "确定");
					} else {
						new AlertDialog.Builder(getContext()).setTitle("提示")
								.setMessage("新成本价已经提交，请核实。").setCancelable(true)
								.setPositiveButton("确定",
										new CostSubmittedListener(this)).show();
					}
				}
			}
			break;
		case 0:
			// Type 0 is the holdings list. Binding happens in the base class, and the row listener
			// is attached only when that binding produced a scroll view.
			super.onResponse(type, data, error);
			// The listener is set only when resultScrollView exists after binding.
			if (resultScrollView != null) {
				resultScrollView.setQueryListener((QueryListener) this);
			}
			break;
		}
	}

	/**
	 * 菜单操作
	 * 
	 * @param menuItem
	 */
	public final void handleMenuItem(final MenuItem menuItem) {
		// Menu ids map as 1 buy, 2 sell, 3 reset cost, 4 diagnosis, 5 reports and 6 grouping; any
		// other id does nothing.
		switch (menuItem.getItemId()) {
		case 1:
			openTradePage(PageConstants.PAGE_STOCK_ENTRUST_BUY, "B");
			break;
		case 2:
			openTradePage(PageConstants.PAGE_STOCK_ENTRUST_SELL, "S");
			break;
		case 3:
			showResetCostDialog();
			break;
		case 4: {
			// Positions the packet cursor on the tapped row before stkcode, stkname and hq_market
			// are read into the extras.
			resultPacket.moveTo(selectedIndex);
			Intent intent = new Intent(getContext(), GalaxyMainActivity.class);
			// SINGLE_TOP lets a GalaxyMainActivity already at the top receive the intent instead
			// of a new instance being started.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("blockid", R.layout.yh_page_diagnosis);
			intent.putExtra("goodsid", resultPacket.getString("stkcode"));
			String stkName = resultPacket.getString("stkname");
			intent.putExtra("goodsname", stkName);
			intent.putExtra("market", resultPacket.getString("hq_market"));
			getContext().startActivity(intent);
			break;
		}
		case 5: {
			resultPacket.moveTo(selectedIndex);
			Intent intent = new Intent(getContext(), GalaxyMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("blockid", R.layout.yh_page_reports);
			intent.putExtra("goodsid", resultPacket.getString("stkcode"));
			intent.putExtra("goodsname", resultPacket.getString("stkname"));
			intent.putExtra("market", resultPacket.getString("hq_market"));
			getContext().startActivity(intent);
			break;
		}
		case 6: {
			openGoodsGroupPage();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 打开交易页面
	 * 
	 * @param page
	 * @param bsFlag
	 */
	public final void openTradePage(final PageConstants page, final String bsFlag) {
		// market picks the trade flavour: "5" routes to the GGT pages, "6" or "7" to the
		// new-third-board pages, and anything else, null included, keeps the given page.
		boolean isHkType = false;
		String type = getFieldValue("market",
				getScrollOffset());
		isHkType = type != null && type.equals("5");
		boolean isNew3board = false;
		isNew3board = type != null
				&& (type.equals("6") || type.equals("7"));
		if (isHkType) {
			PageConstants targetPage = page;
			int scrollOffset = getScrollOffset();
			String stkCode = getFieldValue("stkcode",
					scrollOffset);
			String secUid = getFieldValue("secuid", scrollOffset);
			String market = getFieldValue("market", scrollOffset);

			// Only the buy and sell pages are remapped; any other page passes through unchanged.
			if (targetPage == PageConstants.PAGE_STOCK_ENTRUST_BUY) {
				targetPage = PageConstants.PAGE_GGT_BUY;
			} else if (targetPage == PageConstants.PAGE_STOCK_ENTRUST_SELL) {
				targetPage = PageConstants.PAGE_GGT_SELL;
			}
			// 构造参数
			StringBuffer sb = new StringBuffer();
			sb.append("stkcode=").append(stkCode);
			sb.append("&secuid=").append(secUid);
			// For example, market "5" with the buy page opens PAGE_GGT_BUY under PAGELIST_GGT with
			// stkcode, secuid and market set. bsFlag is not sent in this branch or in the
			// new-third-board one.
			sb.append("&market=").append(market);
			((AbstractTradeActivity) getContext()).getContentManager().openPage(targetPage,
					sb.toString(), PageConstants.PAGELIST_GGT);

		} else if (isNew3board) {
			PageConstants targetPage = page;
			int scrollOffset = getScrollOffset();
			String stkCode = getFieldValue("stkcode",
					scrollOffset);
			String secUid = getFieldValue("secuid", scrollOffset);
			String market = getFieldValue("market", scrollOffset);

			if (targetPage == PageConstants.PAGE_STOCK_ENTRUST_BUY) {
				targetPage = PageConstants.PAGE_NEW3BOARD_BUY;
			} else if (targetPage == PageConstants.PAGE_STOCK_ENTRUST_SELL) {
				targetPage = PageConstants.PAGE_NEW3BOARD_SELL;
			}
			// 构造参数
			StringBuffer sb = new StringBuffer();
			sb.append("stkcode=").append(stkCode);
			sb.append("&secuid=").append(secUid);
			sb.append("&market=").append(market);
			((AbstractTradeActivity) getContext()).getContentManager().openPage(targetPage,
					sb.toString(), PageConstants.PAGELIST_NEW3BOARD);

		} else {
			PageConstants targetPage = page;
			int scrollOffset = getScrollOffset();
			String stkCode = getFieldValue("stkcode",
					scrollOffset);
			String secUid = getFieldValue("secuid", scrollOffset);
			String market = getFieldValue("market", scrollOffset);

			// 构造参数
			StringBuffer sb = new StringBuffer();
			// Only the standard branch adds the fixed function numbers and bsFlag, for example "S"
			// from the sell menu item.
			sb.append("tc_mfuncno=500&tc_sfuncno=2&stkcode=").append(stkCode);
			sb.append("&bsflag=").append(bsFlag);
			sb.append("&secuid=").append(secUid);
			sb.append("&market=").append(market);
			((AbstractTradeActivity) getContext()).getContentManager().openPage(targetPage,
					sb.toString());
		}
	}

	@Override
	protected final void putSign(final String field, final String value,
			final HashMap map) {
		try {
			// The sign depends only on value: "12.5" gives "1", "-3" gives "-1" and "0" gives "0".
			// Text that fails to parse, or null, which makes Float.valueOf throw, falls into the
			// catch and also gives "0". "NaN" parses but is neither above nor below zero, so it
			// gives "0" too.
			float fvalue = Float.valueOf(value);
			if (fvalue > 0) {
				map.put("sign", "1");
			} else if (fvalue < 0) {
				map.put("sign", "-1");
			} else {
				map.put("sign", "0");
			}
		} catch (Exception e) {
			map.put("sign", "0");
			System.out.println("CpageQueryMyStocks exp" + " value=" + value);
			e.printStackTrace();
		}
	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	public final void load() {
		// For type 0 the URL is rebuilt each time from the page data plus the common parameters;
		// for other types queryUrl is sent as it was last set.
		if (requestType == 0) {
			String url = (String) getPageData();
			queryUrl = url + "&" + TradeConfig.commonParams;
		}
		EnoRequest request = new EnoRequest((Activity) getContext(), session);
		request.setShowProgress(true);
		request.send(requestType, queryUrl, this, (byte) 36, false);
	}

	@Override
	protected final void onDataLoaded() {
		if (rows != null) {
			rows.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		// Reset before loading so the refresh asks for the holdings list and does not repeat the
		// previous request type.
		requestType = 0;
		load();
	}

	/**
	 * 重置成本价
	 */
	public final void showResetCostDialog() {
		// 设置对话框内容
		int index = getScrollOffset();
		// Both the old and new cost fields start with the current profitprice, so the new value
		// equals the old one until the user edits it.
		String costValue = getFieldValue("profitprice", index);
		LinearLayout orderMoreView = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_resetcost, null);
		TextView oldValue = (TextView) orderMoreView
				.findViewById(R.id.ctrade_oldcostvalue);
		oldValue.setText(costValue);
		TextView newValue = (TextView) orderMoreView
				.findViewById(R.id.ctrade_newcostvalue);
		newValue.setText(costValue);
		String goodsCode = getFieldValue("stkcode", index);
		TextView goodsCodeView = (TextView) orderMoreView
				.findViewById(R.id.ctrade_codevalue);
		goodsCodeView.setText(goodsCode);
		String goodsName = getFieldValue("stkname", index);
		TextView gooodName = (TextView) orderMoreView
				.findViewById(R.id.ctrade_namevalue);
		gooodName.setText(goodsName);

		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle("重置成本价");
		dialog.setView(orderMoreView);
		// The confirm listener gets the inflated view so it can read the edited values from it.
		dialog.setPositiveButton("确认", new ResetCostConfirmListener(this, orderMoreView));
		dialog.setNegativeButton("取消", new ResetCostCancelListener(this));
		dialog.show();
	}

	/**
	 * 打开股票分组页面
	 */
	public final void openGoodsGroupPage() {
		// Same extras as the diagnosis and report menu items, plus index "0".
		resultPacket.moveTo(selectedIndex);
		Intent intent = new Intent(getContext(), GalaxyMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("blockid", R.layout.yh_stock_goods_group);
		intent.putExtra("goodsid", resultPacket.getString("stkcode"));
		intent.putExtra("goodsname", resultPacket.getString("stkname"));
		intent.putExtra("market", resultPacket.getString("hq_market"));
		intent.putExtra("index", "0");
		getContext().startActivity(intent);
	}
}
