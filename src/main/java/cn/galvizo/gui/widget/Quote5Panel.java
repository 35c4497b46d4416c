// The five best offers and bids of an order form (卖五 to 卖一, 买一 to 买五), each a price and a volume.
package cn.galvizo.gui.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.trade.data.model.QuoteBook;

/**
 * Ten rows added to the given layout in QuoteBook's order; tapping a row hands its price view to
 * onPriceTapped.
 */
public class Quote5Panel implements View.OnClickListener {
	private static final String[] LEVELS = { "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五" };
	private final TextView[] prices = new TextView[10];
	private final TextView[] volumes = new TextView[10];

	public Quote5Panel(LinearLayout layout) {
		for (int i = 0; i < 10; i++) {
			LinearLayout row = new LinearLayout(layout.getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.addView(cell(row, LEVELS[i], Gravity.LEFT));
			prices[i] = cell(row, "", Gravity.RIGHT);
			volumes[i] = cell(row, "", Gravity.RIGHT);
			row.addView(prices[i]);
			row.addView(volumes[i]);
			row.setTag(i);
			row.setOnClickListener(this);
			layout.addView(row);
		}
		clear();
	}

	private static TextView cell(LinearLayout row, String text, int gravity) {
		TextView view = new TextView(row.getContext());
		view.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
		view.setGravity(gravity);
		view.setText(text);
		return view;
	}

	/** Shows the book; null clears it. */
	public final void update(QuoteBook book) {
		if (book == null) {
			clear();
			return;
		}
		for (int i = 0; i < 10; i++) {
			prices[i].setText(book.prices[i]);
			volumes[i].setText(book.volumes[i]);
		}
	}

	public final void clear() {
		for (int i = 0; i < 10; i++) {
			prices[i].setText("0.0");
			volumes[i].setText("0");
		}
	}

	@Override
	public final void onClick(View row) {
		onPriceTapped(prices[(Integer) row.getTag()]);
	}

	/** A row was tapped: the order forms take its price. */
	protected void onPriceTapped(TextView price) {
	}
}
