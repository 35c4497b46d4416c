// The holder spinner of the 金自来 buy page: lists the trade login's holders; choosing one asks what it can buy.
package cn.galvizo.gui.bjhg.jzl;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.sytenia.stock.R;

import java.util.List;

/**
 * 股东代码选择：按交易登录的股东账户顺序列出“市场:股东代码”，选中后查询可用余额和最大可申购数（requestType 1）。
 */
class StockHolderSelector implements AdapterView.OnItemSelectedListener {
	private final CPageJZLBuy page;

	StockHolderSelector(CPageJZLBuy page, Spinner spinner) {
		this.page = page;
		// The page's context must be an AbstractTradeActivity; the accounts are read once here, so
		// accounts added later do not appear until a new selector is built.
		List holders = ((AbstractTradeActivity) page.getContext()).getAccounts();
		String[] items;
		// With no holders there is still one placeholder item, so the spinner's selection still
		// fires and still sends the query.
		if (holders == null || holders.size() == 0) {
			items = new String[] { "没有股东账号" };
		} else {
			items = new String[holders.size()];
			for (int i = 0; i < items.length; i++) {
				AccountInfo holder = (AccountInfo) holders.get(i);
				// Items keep the account list's order, so a spinner position is also the index of
				// its holder, e.g. position 1 is holders.get(1).
				items[i] = holder.marketName + ":" + holder.secuid;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(page.getContext(), R.layout.spinner_item, items);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Set after the adapter; the spinner's initial selection is reported once laid out, so the
		// balance query runs when the page first shows.
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Only the request type is set here; which holder the query uses is left to page.load.
		page.requestType = 1;
		page.load();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
