// The holder spinner of the Hong Kong Connect pages: the trade login's holders of one market, one chosen.
package cn.galvizo.trade.ggt.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 股东代码选择：列出交易登录中某一市场的股东账户（“市场:股东代码”），没有时显示“没有股东代码”；getSelected 为选中的账户。
 */
public class StockHolderSelectorBase {
	protected final Context context;
	protected final Spinner spinner;
	private final List<AccountInfo> holders = new ArrayList<AccountInfo>();

	public StockHolderSelectorBase(Context context, Spinner spinner) {
		this.context = context;
		this.spinner = spinner;
	}

	/** Lists the login's holders of market (every holder when market is null or empty). */
	public final void loadHolders(String market) {
		holders.clear();
		List all = context instanceof AbstractTradeActivity ? ((AbstractTradeActivity) context).getAccounts() : null;
		if (all != null) {
			for (Object o : all) {
				AccountInfo holder = (AccountInfo) o;
				if (market == null || market.length() == 0 || market.equals(holder.market)) holders.add(holder);
			}
		}
		String[] items;
		if (holders.isEmpty()) {
			items = new String[] { "没有股东代码" };
		} else {
			items = new String[holders.size()];
			for (int i = 0; i < items.length; i++) items[i] = holders.get(i).marketName + ":" + holders.get(i).secuid;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, items);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/** The chosen holder; null when the market has none. */
	public final AccountInfo getSelected() {
		int position = spinner.getSelectedItemPosition();
		return position >= 0 && position < holders.size() ? holders.get(position) : null;
	}
}
