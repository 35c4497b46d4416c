/*
 * Lists the user's fund holdings in a table and turns a row selection into an options menu of fund
 * actions. addMenuItems fills the menu with item ids 0 to 5, and handleMenuItem maps the same ids
 * to one of two things. Most ids open a trade page through openTradePage, which adds the selected
 * row's ofcode. Id 2 opens a cost-reset dialog instead. Beyond the base class's request flow, only
 * request type 11 is handled: load sends it to queryUrl, and onResponse reads its reply as the
 * cost-reset result.
 */
package cn.galvizo.gui.fund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.gui.base.PageRequests;
import cn.galvizo.gui.stock.CPageGenericTableQuery;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.R;

public class CPageFundQueryShare extends CPageGenericTableQuery implements
		QueryListener {
	public CPageFundQueryShare(Context context) {
		super(context);
	}

	/**
	 * Copies params into an array one slot longer and puts "ofcode=<code>" in the last slot, so
	 * the caller's array is left unchanged. The code comes from the row at the current scroll
	 * offset. For params {"a","b"} the target page receives {"a","b","ofcode=..."} and is opened
	 * within the fund trade page list.
	 */
	public final void openTradePage(PageConstants pageId, String[] params) {
		String[] arr = new String[params.length + 1];
		System.arraycopy(params, 0, arr, 0, params.length);
		arr[arr.length - 1] = "ofcode="
				+ getFieldValue("ofcode", getScrollOffset());
		((AbstractTradeActivity) getContext()).getPageManager().switchPage(pageId,
				arr, PageConstants.PAGELIST_FUND_TRADE);
	}

	/**
	 * Item ids 0 to 5 here must stay in step with the cases in handleMenuItem. Clearing first
	 * keeps repeated calls from adding duplicate items.
	 */
	public static void addMenuItems(Menu menu) {
		menu.clear();
		menu.add(Menu.FIRST, 0, 1, "申购").setIcon(R.drawable.yh_goods_menu_buy);
		menu.add(Menu.FIRST, 1, 2, "赎回").setIcon(R.drawable.yh_goods_menu_sell);
		menu.add(Menu.FIRST, 2, 3, "调整成本价").setIcon(
				R.drawable.trade_menu_setcost);
		menu.add(Menu.FIRST, 3, 4, "转换").setIcon(R.drawable.trade_menu_analysis);
		menu.add(Menu.FIRST, 4, 5, "定投").setIcon(R.drawable.trade_menu_research);
		menu.add(Menu.FIRST, 5, 6, "分红设置").setIcon(R.drawable.trade_menu_quot);
	}

	/**
	 * 选中某行时弹出菜单
	 */
	@Override
	public final void onItemSelected(int row) {
		((Activity) getContext()).openOptionsMenu();
	}

	/**
	 * 菜单点击响应
	 */
	public final void handleMenuItem(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			openTradePage(PageConstants.PAGE_FUND_SHENGOU, PageRequests.FUND_SHENGOU);
			break;
		case 1:
			openTradePage(PageConstants.PAGE_FUND_REDEEM, PageRequests.FUND_REDEEM);
			break;
		case 2:// 重置成本价
		{
			// The row comes from the scroll offset, as in openTradePage, not from the row passed
			// to onItemSelected.
			int row = getScrollOffset();
			String oldCost = getFieldValue("currentcost", row);

			LinearLayout dlgLayout = (LinearLayout) inflate(getContext(),
					R.layout.ctrade_resetcost, null);
			((TextView) dlgLayout.findViewById(R.id.ctrade_wtcode))
					.setText(getContext().getString(R.string.ctrade_cf_fundCode));
			((TextView) dlgLayout.findViewById(R.id.ctrade_wtname))
					.setText(getContext().getString(R.string.ctrade_cf_fundName));
			((TextView) dlgLayout.findViewById(R.id.ctrade_oldcostvalue))
					.setText(oldCost);
			((TextView) dlgLayout.findViewById(R.id.ctrade_newcostvalue))
					.setText(oldCost);
			// Keeps the first six characters of ofcode, matching the six-digit limit on the fund
			// code fields. A code shorter than six characters makes substring throw.
			String code = getFieldValue("ofcode", row)
					.substring(0, 6);
			((TextView) dlgLayout.findViewById(R.id.ctrade_codevalue))
					.setText(code);
			String name = getFieldValue("ofname", row);
			((TextView) dlgLayout.findViewById(R.id.ctrade_namevalue))
					.setText(name);

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("重置成本价");
			builder.setView(dlgLayout);
			builder.setPositiveButton("确认", new ResetCostConfirmListener(
					this, dlgLayout));
			builder.setNegativeButton("取消", new ResetCostCancelListener(this));
			builder.show();
		}
			break;
		case 3:
			openTradePage(PageConstants.PAGE_FUND_EXCHANGE, PageRequests.FUND_EXCHANGE);
			break;
		case 4:
			openTradePage(PageConstants.PAGE_FUND_AIP, PageRequests.FUND_AIP);
			break;
		case 5:
			openTradePage(PageConstants.PAGE_FUND_SHARESET, PageRequests.FUND_SHARESET);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResponse(int requestId, byte[] data, boolean failed) {
		// Base handling runs first. The listener is attached only when resultScrollView exists.
		super.onResponse(requestId, data, failed);
		if (resultScrollView != null)
			resultScrollView.setQueryListener((QueryListener) this);

		if (!failed && data != null) {
			// Switches on the requestType field rather than on requestId, so the branch follows
			// whatever request type the page currently holds.
			switch (requestType) {
			case 11:
				// 检验那成功发出了交易请求
				try {
					// Only the first parsed packet is checked. An error packet shows its message;
					// otherwise a note asks the user to verify the submitted cost.
					EnoPacket[] packets = EnoPacket.parse(data);
					if (packets.length > 0) {
						if (packets.length > 0) {
							if (packets[0] != null) {
								if (packets[0].hasError()) {// 错误
									showAlert("提示", packets[0].getErrorMessage(),
											"确定");
								} else {
									new AlertDialog.Builder(getContext())
											.setTitle("提示")
											.setMessage("新成本价已经提交，请核实。")
											.setCancelable(true)
											.setPositiveButton(
													"确定",
													new CostSubmittedListener(
															this)).show();
								}
							}
						}
					}
				} catch (Exception e) {
					// Parse failures are logged, and the user is told the result is unknown.
					e.printStackTrace();
					showAlert("提示", "无法确认新成本价是否已提交，请核实。", "确定");
				}
				break;
			}
		}
	}

	/**
	 * 网络请求
	 */
	@Override
	public final void load() {
		super.load();

		String url = null;
		switch (requestType) {
		// Only request type 11 sends a request from here. For any other type, url stays null and
		// nothing beyond super.load() is sent.
		case 11:
			url = queryUrl;
			break;
		}

		if (url != null) {
			EnoRequest data = new EnoRequest((Activity) getContext(), session);
			data.setShowProgress(true);
			data.send(requestType, url, this, (byte) 36, false);
		}
	}
}
