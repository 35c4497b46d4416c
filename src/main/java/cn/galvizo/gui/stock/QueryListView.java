// A query table that fetches its own rows: one trade query, its columns as the reply titles them, more rows as the list reaches its end.
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.ResponseListener;
import com.talvirex.net.request.EnoRequest;

import java.util.ArrayList;

/**
 * 自带请求的查询列表：setup 给出查询串（unlist 列出不显示的字段，position=poststr 时分页）、放置列表的容器和置于首列的字段；
 * refresh 发出查询（加上交易会话参数），应答的字段标题成为表头，每行一条记录；滚动到底部时以末行的 poststr 取下一页。
 */
public class QueryListView implements ResponseListener, AbsListView.OnScrollListener {
	/**
	 * Every column, header cells and data cells alike, is this many dp wide, which keeps the
	 * columns lined up. The list's width is this times the column count: 5 fields at 96 dp give
	 * 480 dp, turned into pixels.
	 */
	private static final int COLUMN_WIDTH_DP = 96;

	private final Context context;
	private final RequestConfig session;
	/**
	 * Set by setup, which must run before refresh. Its position and unlist parameters also control
	 * paging and the hidden fields.
	 */
	private String query;
	private String fixedField;
	private LinearLayout container;
	/**
	 * Null until the first reply since construction or reset. While it is null, the next reply
	 * builds the columns and the table.
	 */
	private String[] fields;
	/**
	 * Rows from every page fetched since the last reset, each holding values in the order of
	 * fields.
	 */
	private final ArrayList<String[]> rows = new ArrayList<String[]>();
	/**
	 * Paging cursor. "" means the first page is still to come, or that there is no next page.
	 */
	private String postStr = "";
	/**
	 * Set while a request is out, so scrolling does not send a second one.
	 */
	private boolean loading;
	private final RowAdapter adapter = new RowAdapter();

	public QueryListView(Context context, RequestConfig session) {
		this.context = context;
		this.session = session;
	}

	public final void setup(String query, LinearLayout container, String fixedField) {
		this.query = query;
		this.container = container;
		this.fixedField = fixedField;
	}

	/** Forgets the rows and the paging; the next refresh starts from the first page. */
	public final void reset() {
		rows.clear();
		fields = null;
		postStr = "";
		adapter.notifyDataSetChanged();
	}

	/** Sends the query for the first page, or for the page after postStr. */
	public final void refresh() {
		loading = true;
		// With query "x=1&position=poststr" and postStr "P", the request becomes
		// "x=1&position=poststr&" + commonParams + "&poststr=P".
		String request = query + "&" + TradeConfig.commonParams + (postStr.length() > 0 ? "&poststr=" + postStr : "");
		EnoRequest sender = new EnoRequest((Activity) context, session);
		// Only the first page shows a progress indicator. Later pages load quietly while the user
		// scrolls.
		sender.setShowProgress(rows.isEmpty());
		sender.send(0, request, this, (byte) 36, false);
	}

	@Override
	public final void onResponse(int requestType, byte[] data, boolean failed) {
		// Cleared before any checks, so a failed page still lets the next scroll try again.
		loading = false;
		// A failed request is handled as an empty reply, so both reach the same toast.
		EnoPacket[] reply = failed ? new EnoPacket[0] : EnoPacket.parse(data);
		if (reply.length == 0 || reply[0].isError()) {
			// Uses the packet's error message if there is one, otherwise the session's last error,
			// otherwise the generic text below.
			String message = reply.length > 0 ? reply[0].getErrorMessage() : session == null ? null : session.getLastError();
			Toast.makeText(context, message == null ? "请求异常" : message, Toast.LENGTH_SHORT).show();
			return;
		}
		EnoPacket result = reply[0];
		// Columns and table are built once per reset. Later pages only add rows.
		boolean first = fields == null;
		if (first) bindColumns(result);
		for (result.moveFirst(); !result.isAfterLast(); result.moveNext()) {
			String[] row = new String[fields.length];
			for (int i = 0; i < fields.length; i++) row[i] = result.getString(fields[i]);
			rows.add(row);
		}
		// Without poststr positioning, or on a page with no rows, there is no next page.
		String position = CBasePage.getUrlParam(query, "position");
		String next = null;
		if ("poststr".equals(position) && result.getRowCount() > 0) {
			result.moveToLast();
			// The next cursor is the poststr of this page's last row.
			next = result.getString("poststr");
		}
		// An empty cursor stops onScrollStateChanged from asking for more pages.
		postStr = next == null ? "" : next;
		if (first) {
			container.removeAllViews();
			container.addView(createTable());
		}
		adapter.notifyDataSetChanged();
		// rows holds every page, so this shows only when nothing at all has been found.
		if (rows.isEmpty()) Toast.makeText(context, "没有符合条件的记录", Toast.LENGTH_SHORT).show();
	}

	/** The shown fields: the fixed one first, then the others in the reply's order, less those the query unlists. */
	private void bindColumns(EnoPacket result) {
		String unlist = CBasePage.getUrlParam(query, "unlist");
		ArrayList<String> shown = new ArrayList<String>();
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i < result.getFieldCount(); i++) {
			EnoPacket.Field field = result.getField(i);
			// A field is hidden only when the unlist value contains it between two bars. "|a|b|"
			// hides a and b, but "a|b" hides neither.
			if (unlist != null && unlist.indexOf("|" + field.name + "|") >= 0) continue;
			// poststr is only the paging cursor and never becomes a column.
			if (field.name.equals("poststr")) continue;
			// The fixed field goes to index 0 and the others are appended. Fields a, b, c with
			// fixed field c become c, a, b. A null fixedField leaves the reply's order unchanged.
			int at = field.name.equals(fixedField) ? 0 : shown.size();
			shown.add(at, field.name);
			// The label falls back to the field name, and labels stays parallel to shown.
			labels.add(at, field.title == null || field.title.length() == 0 ? field.name : field.title);
		}
		fields = shown.toArray(new String[0]);
		adapter.titles = labels.toArray(new String[0]);
	}

	private View createTable() {
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, COLUMN_WIDTH_DP,
				context.getResources().getDisplayMetrics());
		LinearLayout table = new LinearLayout(context);
		table.setOrientation(LinearLayout.VERTICAL);
		// The header sits outside the ListView, so it stays in place while rows scroll vertically.
		// Both are inside the horizontal scroller, so they move sideways together.
		table.addView(adapter.createRow(adapter.titles, width));
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnScrollListener(this);
		// A fixed total width gives the horizontal scroller something wider than the screen to
		// scroll.
		table.addView(list, new LinearLayout.LayoutParams(width * fields.length, ViewGroup.LayoutParams.MATCH_PARENT));
		HorizontalScrollView scroller = new HorizontalScrollView(context);
		scroller.addView(table);
		scroller.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return scroller;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fetches the next page only when scrolling has stopped, no request is pending, a cursor
		// exists and the last row is in view.
		if (scrollState == SCROLL_STATE_IDLE && !loading && postStr.length() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			refresh();
		}
	}

	/** The rows of the table, each a line of equally wide cells. */
	private final class RowAdapter extends BaseAdapter {
		String[] titles;

		/**
		 * Builds both the header line and each data line, so their cells share one width.
		 */
		LinearLayout createRow(String[] cells, int width) {
			LinearLayout line = new LinearLayout(context);
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (String cell : cells) {
				TextView text = new TextView(context);
				text.setText(cell);
				text.setPadding(4, 8, 4, 8);
				line.addView(text, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return line;
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is built on every call; convertView is not reused.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, COLUMN_WIDTH_DP,
					context.getResources().getDisplayMetrics());
			return createRow(rows.get(position), width);
		}
	}
}
