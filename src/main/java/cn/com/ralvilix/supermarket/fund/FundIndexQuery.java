/*
 * Reads company code and name from each row of the first table. It uses groupMap to find or create
 * the group for the row's py value and keeps the groups in a list in first-seen order. After
 * sorting, the listener receives the groups, with the items inside each group still in row order.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.ParsedResponseHandler;

import com.talvirex.table.RecordTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Groups the returned companies by their "py" key and sorts the groups by the key's first code point.
public final class FundIndexQuery extends ParsedResponseHandler {
	public interface IndexCallback extends ParsedResponseListener {
		void onIndexLoaded(List<IndexGroup> groups);
	}

	public static final class FundIndexItem implements Serializable {

		public String code;

		public String name;
	}

	/**
	 * This is a non-static inner class, so each group instance holds a reference to the
	 * FundIndexQuery that built it.
	 */
	public final class IndexGroup {
		public String py;

		public List<FundIndexItem> items = new ArrayList<>();
	}

	public FundIndexQuery(IndexCallback callback) {
		super(callback);
	}

	@Override
	public final void handleResult(String tag, RecordTable[] data) {
		RecordTable table = data[0];

		List<IndexGroup> groups = new ArrayList<>();
		Map<String, IndexGroup> groupMap = new HashMap<>();

		table.moveFirst();
		while(!table.isAfterLast()) {
			FundIndexItem item = new FundIndexItem();
			item.name = table.getString("taname");
			item.code = table.getString("tacode");

			String py = table.getString("py");
			IndexGroup group = groupMap.get(py);
			if(group == null) {
				group = new IndexGroup();
				group.py = py;
				groups.add(group);
				groupMap.put(py, group);
			}

			group.items.add(item);

			table.moveNext();
		}

		Collections.sort(groups, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				IndexGroup lg = (IndexGroup)lhs;
				IndexGroup rg = (IndexGroup)rhs;
				// Compares by subtracting code points: py A (65) against B (66) gives -1, so A
				// sorts first. Groups that share a first character keep first-seen order because
				// Collections.sort is stable.
				return lg.py.codePointAt(0) - rg.py.codePointAt(0);
			}
		});
		((IndexCallback)listener).onIndexLoaded(groups);
	}
}
