// The legacy trade pages' listeners and adapters: written from what CBasePage, CListPage, CPageDualList and AbstractTradePage do with them.
package cn.galvizo.gui.base;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytenia.stock.AppConfig;

import java.util.Map;

/**
 * 列表页的菜单项：每行显示一个页面名称（PageName）
 */
final class ItemsAdapter extends BaseAdapter {

	private final CListPage page;

	ItemsAdapter(CListPage page) {
		this.page = page;
	}

	@Override
	public final int getCount() {
		// Reads page.items on every call instead of keeping a copy.
		return page.items.size();
	}

	@Override
	public final Object getItem(int i) {
		return page.items.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// Only a recycled TextView is reused; any other recycled view is replaced by a new label.
		TextView label = view instanceof TextView ? (TextView) view : new TextView(page.getContext());
		label.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		label.setMinHeight(page.labelRowHeight);
		// The padding is in raw pixels, not scaled by density.
		label.setPadding(20, 10, 20, 10);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.fontSize);
		// Each item is a Map; a missing PageName key shows as the text "null".
		label.setText(String.valueOf(((Map) page.items.get(position)).get("PageName")));
		return label;
	}
}
