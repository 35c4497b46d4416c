/*
 * Table variant in which column 0 is the fixed column and every later column scrolls, with a
 * transparent list selector and an item click handler installed during setup. setupWithLoading
 * builds the table plus a footer holding a progress bar and a loading text, and removeFooter
 * detaches that footer from the list. Touch and scroll handling are inherited unchanged, so
 * scrollViews must still be supplied before touches arrive.
 */
package com.sytenia.ctrl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenia.stock.AppConfig;
import com.sytenia.stock.R;

public class TadeScrollView extends ScrollListView {

	/**
	 * Assigned in setupColumns and left public so callers can reach the handler installed on the
	 * list.
	 */
	public AdapterView.OnItemClickListener itemClickListener;
	private ProgressBar progressBar;
	private LinearLayout loadingLayout;
	private LinearLayout footerLayout;

	public int scrollPosition = 0;
	QueryListener pageListener = null;
	public boolean loadingFlag = false;

	public TadeScrollView(Context ctx) {
		super(ctx);
	}

	public TadeScrollView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	/**
	 * 设置表头
	 */
	private View createTitleRow() {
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
					columnWidths[i + 1] + 10, LayoutParams.WRAP_CONTENT);
			if (i == titles.length - 1) {
				llp = new RelativeLayout.LayoutParams(columnWidths[i + 1] + 10
						- 4, LayoutParams.WRAP_CONTENT);
			}
			llp.topMargin = 2;
			llp.leftMargin = 3;
			llp.rightMargin = 2;
			llp.bottomMargin = 2;
			txt.setLayoutParams(llp);
			txt.setPadding(3, 5, 1, 5);
			txt.setClickable(true);
			// Sized in dip from fontSize+2, whereas the parent uses the one-argument setter, which
			// takes scaled pixels.
			txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppConfig.fontSize + 2);
			txt.setGravity(Gravity.CENTER);
			txt.setText(titles[i]);
			txt.setId(i + 2);
			txt.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape5));
			row.addView(txt);
		}

		headerLayout = row;
		return row;
	}

	@Override
	protected final View createListContainer() {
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

	public final void setQueryListener(QueryListener listener) {
		pageListener = listener;
	}

	@Override
	public final void setupColumns(String[] ccolumns, int[] ccolumnWidths) {
		// ccolumns needs at least one name and ccolumnWidths a width per name: index 0 is the
		// fixed column and the rest scroll, so 4 names give 3 scrolling titles.
		firstTitle[0] = ccolumns[0];
		int len = ccolumns.length;
		titles = new String[len - 1];
		System.arraycopy(ccolumns, 1, titles, 0, len - 1);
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
				columnWidths[0] + 10, LayoutParams.FILL_PARENT);
		llp.topMargin = 2;
		llp.leftMargin = 2;
		llp.rightMargin = 2;
		llp.bottomMargin = 2;
		txt.setLayoutParams(llp);
		txt.setPadding(1, 5, 1, 5);
		txt.setClickable(true);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppConfig.fontSize + 2);
		txt.setGravity(Gravity.CENTER);
		txt.setText(firstTitle[0]);
		txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape5));
		fixedHeader.addView(txt);
		titleLayout = fixedHeader;
		headerBar.addView(fixedHeader);
		// --------------------------------------------------------
		headerBar.addView(createTitleRow());
		tableLayout.addView(headerBar);
		tableLayout.addView(createListContainer());
		addView(tableLayout, cllp);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		// A transparent selector draws no highlight on pressed rows.
		this.listView.setSelector(android.R.color.transparent);

		itemClickListener = new ItemClickHandler(this);
		// A later setOnItemClickListener replaces this on the list, while the field still holds
		// it.
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Use this instead of setupColumns, not after it, since each setup call adds another table to
	 * the layout.
	 */
	public final void setupWithLoading(String[] ccolumns, int[] ccolumnWidths) {
		setupColumns(ccolumns, ccolumnWidths);
		loadingLayout = new LinearLayout(context);
		loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(context);
		// density is truncated before scaling: 1.5 gives 100 px of left padding and 2.0 gives 200.
		progressBar.setPadding((int) density * 100, 0, 15, 0);
		LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingLayout.addView(progressBar, ls);
		TextView txt = new TextView(context);
		txt.setText("加载中...");
		txt.setGravity(Gravity.CENTER_VERTICAL);
		ls = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		loadingLayout.addView(txt, ls);
		loadingLayout.setGravity(Gravity.CENTER);
		// 底部加载容器
		footerLayout = new LinearLayout(context);
		// footerLayout wraps loadingLayout; this method does not add it to the list, and
		// removeFooter is what detaches it once it is attached.
		footerLayout.addView(loadingLayout, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		listView.setFooterDividersEnabled(true);
	}

	/** The list of rows, which the page shows again (with its scroll bar) while the rows scroll. */
	public final View getScrollBar() {
		return listView;
	}

	public final LinearLayout getLoadingLayout() {
		return loadingLayout;
	}

	public final boolean removeFooter() {
		boolean removed = false;

		try {

			// Gives false when the footer is not attached; a failure such as a null listView
			// before setup is swallowed and also gives false.
			removed = listView.removeFooterView(footerLayout);
		} catch (Exception ex) {
		}
		return removed;
	}

}
