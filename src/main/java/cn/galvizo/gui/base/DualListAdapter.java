// The legacy trade pages' listeners and adapters: written from what CBasePage, CListPage, CPageDualList and AbstractTradePage do with them.
package cn.galvizo.gui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirex.data.EnoPacket;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息查询结果：每行一个字段，上面是字段名称，下面是字段值（多条记录依次列出）
 */
final class DualListAdapter extends BaseAdapter {

	/**
	 * One entry per field per record, as {label, value}: 3 fields over 2 records give 6 rows.
	 */
	private final List<String[]> rows = new ArrayList<String[]>();

	DualListAdapter(EnoPacket dataset) {
		int count = dataset.getFieldCount();
		// Rewinds before reading, and rewinds again after the loop, so the packet ends up on its
		// first record for any later reader.
		dataset.moveFirst();
		while (!dataset.isEof()) {
			for (int i = 0; i < count; i++) {
				String name = dataset.getFieldName(i);
				// The label is looked up by the field's name, and the value is read by the field's
				// index.
				rows.add(new String[] { dataset.getLabel(name), dataset.getString(i) });
			}
			dataset.moveNext();
		}
		dataset.moveFirst();
	}

	@Override
	public final int getCount() {
		return rows.size();
	}

	@Override
	public final Object getItem(int i) {
		return rows.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null) {
			// A recycled row is reused; a new one is inflated only when none is given.
			view = View.inflate(viewgroup.getContext(), R.layout.duallist_item, null);
		}
		String[] row = rows.get(i);
		((TextView) view.findViewById(R.id.fieldDescTv)).setText(row[0]);
		((TextView) view.findViewById(R.id.fieldValueTv)).setText(row[1]);
		return view;
	}
}
