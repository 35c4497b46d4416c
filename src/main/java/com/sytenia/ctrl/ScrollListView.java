/*
 * Builds a table whose first-column header stays fixed while the remaining column headers and the
 * caller's row containers scroll sideways together under a horizontal drag. setupColumns must run
 * first: it creates the header row and the ListView that the forwarding methods use, and
 * setScrollViews must supply the list of row views before any touch or sync call. During a drag
 * every view follows the finger from the committed scrollX; on release scrollX takes the drag, is
 * clamped to the header's width, and every view is moved to it. syncScrollViews brings containers
 * added since the last sync to that offset.
 */
package com.sytenia.ctrl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenia.stock.AppConfig;
import com.sytenia.stock.R;

import java.util.ArrayList;

public class ScrollListView extends RelativeLayout {

	protected Context context;
	protected LinearLayout contentLayout; // 主容器

	protected LinearLayout titleLayout; // 第一列的表头容器
	protected LinearLayout headerLayout; // 可滚动的表头容器
	protected ListView listView; // 列表内容控件
	protected int[] columnWidths; // 各列宽度

	/**
	 * Read once at construction; subclasses use it to scale padding.
	 */
	final float density = getResources().getDisplayMetrics().density;

	/**
	 * setScrollViews stores the caller's list itself, so views the caller appends later are seen
	 * by syncScrollViews.
	 */
	private ArrayList scrollViews; // 需要同步滚动的容器集合
	private float downX = 0; // 按下的横坐标
	/**
	 * Offset shown during a drag; it is never committed and only scrollX survives the release.
	 */
	private int scrollDelta = 0; // 最后一次偏移值
	/**
	 * Committed offset; after a release it is at least 0 unless the header is narrower than the
	 * visible width.
	 */
	public int scrollX = 0; // 当前横向滚动距离
	/**
	 * Placeholder until setupColumns reads the real display width used by the release clamp.
	 */
	protected int screenWidth = 240; // 屏幕宽度

	public Handler handler = new Handler(); // 异步任务消息处理
	// 标题
	protected String[] titles = new String[] { "测试1", "测试2", "测试3", "测试4", "测试5",
			"测试6", "测试7", "测试8", "测试9" };

	// 首列标题
	protected String[] firstTitle = new String[] { "" };
	HeaderClickListener headerClickListener = null; // 标题点击回调
	/**
	 * Count of leading scrollViews entries already moved to scrollX; syncScrollViews starts at
	 * this index.
	 */
	private int syncedCount = 0;

	public ScrollListView(Context ctx) {
		super(ctx);
		this.context = ctx;
	}

	public ScrollListView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;
	}

	/**
	 * Each title i is column i+2 of the full column set, so widths come from columnWidths[i+2],
	 * which needs at least titles.length+2 entries; each cell is 10 px wider than its column and
	 * takes that column index as its id.
	 */
	private View createHeaderRow() {
		// 表头
		LinearLayout row = new LinearLayout(context);
		row.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_scroll_head));
		row.setPadding(1, 1, 1, 1);

		for (int i = 0; i < titles.length; i++) {
			TextView txt = new TextView(context);
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
					columnWidths[i + 2] + 10, LayoutParams.WRAP_CONTENT);
			llp.topMargin = 2;
			llp.leftMargin = 3;
			llp.rightMargin = 2;
			llp.bottomMargin = 2;
			txt.setLayoutParams(llp);
			txt.setPadding(3, 5, 1, 5);
			txt.setClickable(true);
			txt.setTextSize(AppConfig.titleFontSize - 1.7f);
			txt.setGravity(Gravity.CENTER);
			if (titles[i].indexOf("↓") < 0 && titles[i].indexOf("↑") < 0) {
				txt.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_scroll_head));
			} else {
				txt.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pmbutton_selected));
			}
			txt.setTextColor(Color.WHITE);
			txt.setText(titles[i]);
			txt.setId(i + 2);
			row.addView(txt);
		}
		// Stored so the touch code and setTitles can reach the scrolling header cells.
		headerLayout = row;
		return row;
	}

	/**
	 * Moves the header and every container to the committed scrollX whatever its sign, and marks
	 * all current containers as synced so a later syncScrollViews only handles views added after
	 * this.
	 */
	private void syncScrollPositions() {
		// 表头与各容器同步滚动
		syncedCount = scrollViews.size();
		if (scrollX < 0) {
			headerLayout.scrollTo(scrollX, 0);
			for (int i = 0; i < syncedCount; i++) {
				View v = (View) scrollViews.get(i);
				v.scrollTo(scrollX, 0);
			}
		} else {
			headerLayout.scrollTo(scrollX, 0);
			for (int i = 0; i < syncedCount; i++) {
				View v = (View) scrollViews.get(i);
				v.scrollTo(scrollX, 0);
			}
		}
	}

	/**
	 * Subclasses may override this, but listView must be assigned here because the forwarding
	 * methods dereference it.
	 */
	protected View createListContainer() {
		LinearLayout listcontaner = new LinearLayout(context);
		LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		listView = new ListView(context);
		listView.setCacheColorHint(0);
		listView.setLayoutParams(params);
		listcontaner.addView(listView);

		return listcontaner;
	}

	/**
	 * 更新可滚动列的表头，跳过前两个元素
	 * 
	 * @param titleList 表头文字
	 */
	public final void setTitles(String[] titleList) {
		if (titleList != null) {
			int len = titleList.length;
			// titleList needs at least two entries and at most titles.length+2, or arraycopy
			// throws; e.g. 11 names fill all 9 slots. Copying into the existing array keeps each
			// slot matched to its header cell.
			System.arraycopy(titleList, 2, titles, 0, len - 2);
			// handler is bound to the looper of the thread that built this view, so the cells
			// change on that thread even if setTitles is called elsewhere; titles is already
			// updated when the post runs.
			handler.post(new Runnable() {
				public void run() {
					int titleCount = headerLayout.getChildCount();
					for (int i = 0; i < titleCount; i++) {
						TextView txtitle = (TextView) headerLayout
								.getChildAt(i);
						txtitle.setText(titles[i]);
						if (titles[i].indexOf("↓") < 0
								&& titles[i].indexOf("↑") < 0) {
							txtitle.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.shape_scroll_head));
						} else {
							txtitle.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.pmbutton_selected));
						}
					}
				}
			});
		}

	}

	/**
	 * 按列标题和列宽创建表头和列表
	 */
	public void setupColumns(String[] ccolumns, int[] ccolumnWidths) {
		// ccolumns[0] is not used here: index 1 becomes the fixed header and indices 2 onward the
		// scrolling titles, so 5 names give 3 scrolling columns and ccolumnWidths needs at least 5
		// entries. At least two names are required.
		firstTitle[0] = ccolumns[1];
		int len = ccolumns.length;
		titles = new String[len - 2];
		System.arraycopy(ccolumns, 2, titles, 0, len - 2);
		columnWidths = ccolumnWidths;
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams cllp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		LinearLayout tableLayout = new LinearLayout(context);
		tableLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout headerBar = new LinearLayout(context);
		LinearLayout fixedHeader = new LinearLayout(context);
		fixedHeader.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		fixedHeader.setPadding(1, 1, 1, 1);
		fixedHeader.setOrientation(LinearLayout.HORIZONTAL);
		fixedHeader.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_scroll_head));
		// 不滚动列的表头--------------------------
		TextView txt = new TextView(context);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				columnWidths[1] + 10, LayoutParams.FILL_PARENT);
		llp.topMargin = 2;
		llp.leftMargin = 2;
		llp.rightMargin = 2;
		llp.bottomMargin = 2;
		txt.setLayoutParams(llp);
		txt.setPadding(1, 5, 1, 5);
		txt.setClickable(true);
		txt.setTextSize(AppConfig.titleFontSize - 1.7f);
		txt.setGravity(Gravity.CENTER);
		txt.setTextColor(Color.WHITE);
		txt.setText(firstTitle[0]);
		txt.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_scroll_head));
		fixedHeader.addView(txt);
		titleLayout = fixedHeader;
		headerBar.addView(fixedHeader);
		// --------------------------------------------------------
		headerBar.addView(createHeaderRow());
		tableLayout.addView(headerBar);
		tableLayout.addView(createListContainer());
		// Each call adds another table to this layout, so this should run once.
		addView(tableLayout, cllp);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// The context must be an Activity or the cast throws; the width found replaces the 240
		// default.
		screenWidth = dm.widthPixels;
	}

	/**
	 * 将新加入的滚动容器移到当前偏移位置
	 */
	public final void syncScrollViews() {
		// If 3 containers were synced and the list now holds 5, only indices 3 and 4 are moved,
		// then the count becomes 5.
		int count = scrollViews.size();
		if (syncedCount < count) {
			for (int i = syncedCount; i < count; i++) {
				View v = (View) scrollViews.get(i);
				// Uses the committed scrollX, not the last drag offset.
				v.scrollTo(scrollX, 0);
			}
			syncedCount = count;
		}
	}

	/**
	 * 返回ListView的Adapter，若有头尾视图则返回被包装的Adapter
	 * 
	 * @return BaseAdapter
	 */
	public final BaseAdapter getAdapter() {
		if (listView.getAdapter() instanceof HeaderViewListAdapter) {
			return (BaseAdapter) ((HeaderViewListAdapter) listView
					.getAdapter()).getWrappedAdapter();
		} else {
			return (BaseAdapter) listView.getAdapter();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// The down position is shared with onTouchEvent, which has no down x of its own.
			downX = ev.getX();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int dx = (int) Math.abs(ev.getX() - downX);
			// Only horizontal distance counts: down at x=100 and a move to x=135 gives 35, so the
			// gesture is taken from the children and onTouchEvent scrolls; smaller moves stay with
			// the list.
			return dx > 30;
		}
		case MotionEvent.ACTION_UP: {
			// An up that reaches here while a child kept the gesture re-aligns every view to the
			// committed scrollX.
			syncScrollPositions();
			break;
		}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Returning true on down keeps the following move and up events coming to this view.
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			int dx = (int) Math.abs(ev.getX() - downX);
			if (dx > 30) {
				// Relative to the committed offset: with scrollX 50, down at 200 and the finger at
				// 150, every view scrolls to 100.
				scrollDelta = (int) (downX - ev.getX()) + scrollX;
				headerLayout.scrollTo(scrollDelta, 0);
				int count = scrollViews.size();
				for (int i = 0; i < count; i++) {
					View vw = (View) scrollViews.get(i);
					vw.scrollTo(scrollDelta, 0);
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Even a drag of 30 px or less, which never moved the views, is committed here.
			scrollX += (int) (downX - (int) ev.getX());
			// 修正调整
			if (scrollX < 0) {
				scrollX = 0;
			} else {
				// Visible width is screenWidth minus the header's left edge: screen 480, left 120
				// and width 900 give 360, so scrollX 600 is cut to 540; a header narrower than 360
				// makes the limit negative.
				int minX = headerLayout.getLeft();
				int maxX = headerLayout.getWidth();
				int cw = screenWidth - minX;
				if (scrollX + cw > maxX) {
					scrollX = maxX - cw;
				}
			}

			syncScrollPositions();
			break;
		}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setLongClickable(boolean longClickable) {
		// Forwards to the list, like setOnTouchListener, so both must follow setupColumns and
		// never reach this layout itself.
		listView.setLongClickable(longClickable);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		listView.setOnItemClickListener(l);
	}

	public final void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
		listView.setLongClickable(true);
		listView.setOnItemLongClickListener(l);
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener l) {
		listView.setOnScrollListener(l);
	}

	public final void setSelection(int pos) {
		listView.setSelection(pos);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		listView.setOnTouchListener(l);
	}

	public final void setScrollViews(ArrayList scrollViews) {
		this.scrollViews = scrollViews;
	}

	public final void setAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public final void setHeaderClickListener(HeaderClickListener headerClick) {
		this.headerClickListener = headerClick;
		// Must follow setupColumns, since it binds the cells that exist then; setTitles only
		// changes text, so these listeners survive title updates.
		titleLayout.setOnClickListener(new HeaderLayoutClickListener(this));
		int count = headerLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			headerLayout.getChildAt(i).setOnClickListener(
					new HeaderChildClickListener(this));
		}
	}

}
