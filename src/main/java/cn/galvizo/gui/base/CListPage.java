/*
 * A menu page that lists titles in a ListView. addItem fills three parallel vectors of titles,
 * actions and data, which share an index. initLayout turns the titles into adapter rows and
 * attaches the list. Other pages use the same vectors through CBasePage's navigation bar to find
 * their position and neighbours. Items must be added before initLayout runs for them to appear.
 */
package cn.galvizo.gui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class CListPage extends CBasePage {

	/**
	 * List数据
	 */
	List items;
	/**
	 * 标题的数据
	 */
	private Vector titles;
	/**
	 * 行为数据
	 */
	public Vector actions;
	/**
	 * 数据
	 */
	Vector datas;
	private ListView listView;
	private LinearLayout rootView;

	public CListPage(Context context) {
		super(context);
		items = new ArrayList();
		titles = null;
		actions = null;
		datas = null;
		listView = null;
		rootView = null;
	}

	public CListPage(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		items = new ArrayList();
		titles = null;
		actions = null;
		datas = null;
		listView = null;
		rootView = null;
	}

	@Override
	public final void initLayout() {
		// Items are rebuilt on every call, so each title is listed once.
		items.clear();
		// A page with no addItem calls has null titles, which gives an empty list rather than an
		// error.
		int count = ((titles != null) ? titles.size() : 0);
		for (int i = 0; i < count; i++) {
			HashMap item = new HashMap();
			item
					.put("PageName",
							titles
									.get(i));
			// Each row holds only its title. The action stays in the actions vector at the same
			// index.
			item.put("PageAction", null);
			items.add(item);
		}
		
		if (rootView == null) {
			rootView = (LinearLayout) inflate(getContext(),
					R.layout.ctrade_liststyle, null);
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			rootView.setLayoutParams(params);
		}
		// The adapter and listeners are attached only once. Later calls only refresh items, which
		// the existing adapter reads from this page.
		if (listView == null) {
			listView = (ListView) rootView.findViewById(R.id.yh_page_list);
			listView.setAdapter(new ItemsAdapter(this));
			listView.setCacheColorHint(0);
			Drawable drawable = getResources().getDrawable(R.drawable.list_divider);
			listView.setDivider(drawable);
			listView.setOnItemClickListener(new ItemClickListener(this));
		}
		// Prevents adding the reused rootView a second time when initLayout runs again.
		if (rootView.getParent() == null)
			addView(rootView);
	}

	@Override
	public final void addItem(String title, PageConstants item,
			Object data) {
		// The vectors are created lazily and appended together, so index i refers to the same
		// entry in titles, actions and datas.
		if (titles == null)
			titles = new Vector();
		if (actions == null)
			actions = new Vector();
		if (datas == null)
			datas = new Vector();
		titles.add(title);
		actions.add(item);
		datas.add(data);
	}

	public final Vector getTitles() {
		return titles;
	}

	public final Vector getDatas() {
		return datas;
	}
}
