// The five-level book of a Hong Kong Connect order page: five asks above five bids; a tapped level gives its price.
package cn.galvizo.trade.ggt.widget;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.data.EnoPacket;

/**
 * 五档行情面板：卖五至卖一在上、买一至买五在下，各档显示价格和数量；点击一档把它的价格交给 onPriceChosen。
 * 行情字段为 askpx1..5/askvol1..5 与 bidpx1..5/bidvol1..5。
 */
public abstract class QuotePanelBase {
	/**
	 * Row order from top to bottom: indexes 0 to 4 are the asks from level five down to level one,
	 * and 5 to 9 are the bids from level one to level five.
	 */
	private static final String[] NAMES = { "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五" };

	protected final LinearLayout container;
	/**
	 * Parallel to NAMES: row i has its price view here and its volume view in volumes.
	 */
	private final TextView[] prices = new TextView[NAMES.length];
	private final TextView[] volumes = new TextView[NAMES.length];

	protected QuotePanelBase(LinearLayout container) {
		this.container = container;
		container.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < NAMES.length; i++) {
			LinearLayout row = new LinearLayout(container.getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			TextView name = new TextView(container.getContext());
			name.setText(NAMES[i]);
			prices[i] = new TextView(container.getContext());
			// Ask rows (0 to 4) get green prices and bid rows get red.
			prices[i].setTextColor(i < 5 ? Color.rgb(0, 150, 0) : Color.RED);
			volumes[i] = new TextView(container.getContext());
			// Width 0 with weight 1 splits each row into three equal columns; the other two cells
			// get copies of these params.
			LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			row.addView(name, cell);
			row.addView(prices[i], new LinearLayout.LayoutParams(cell));
			row.addView(volumes[i], new LinearLayout.LayoutParams(cell));
			// The listener reads the view's text at tap time, so it passes on whatever show or
			// clear last wrote.
			final TextView price = prices[i];
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = price.getText().toString();
					// An empty level, after clear or from a missing field, makes no callback.
					if (text.length() > 0) onPriceChosen(text);
				}
			});
			container.addView(row);
		}
	}

	/** Shows the book of the quote's first row. */
	public final void show(EnoPacket quote) {
		quote.moveFirst();
		// Ask level L goes to row 5 - L and bid level L to row 4 + L: askpx1 fills row 4 (卖一),
		// askpx5 fills row 0, and bidpx1 fills row 5 (买一).
		for (int level = 1; level <= 5; level++) {
			set(5 - level, quote.getString("askpx" + level), quote.getString("askvol" + level));
			set(4 + level, quote.getString("bidpx" + level), quote.getString("bidvol" + level));
		}
	}

	public final void clear() {
		for (int i = 0; i < NAMES.length; i++) set(i, "", "");
	}

	private void set(int row, String price, String volume) {
		prices[row].setText(price == null ? "" : price);
		volumes[row].setText(volume == null ? "" : volume);
	}

	/** A level was tapped: its price. */
	protected abstract void onPriceChosen(String price);
}
