// The legacy block framework: a block with a title, tabs and a list of rows.
package com.sytenia.stock.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.ctrl.CMenuBar;
import com.sytenia.stock.data.MenuEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A block with a title, a bar of tabs (MenuEntry) and a list of rows (ItemListAdapter). The views
 * the page layout puts into the block stay below the tabs. Choosing a tab makes it selectedItem
 * and reloads the rows; subclasses fill the rows in loadItems and open a row in onItemClick.
 */
public class yhBlockFrame extends BlockView {
	public CMenuBar tabBar;
	/** The tab chosen last; null before one is chosen. */
	public MenuEntry selectedItem;
	public ListView listView;
	/** The rows: "item_name" the text, "item_isPop" true when the row has something new. */
	public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	protected final List<MenuEntry> tabs = new ArrayList<MenuEntry>();
	protected TextView titleView;
	private ItemListAdapter adapter;
	private LinearLayout column;

	public yhBlockFrame(Context context) {
		super(context);
	}

	public yhBlockFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepare() {
		buildViews();
		reloadData();
	}

	/** Builds the title, the tabs and the list once, above what the layout put into the block. */
	protected final void buildViews() {
		if (listView != null) {
			return;
		}
		Context context = getContext();
		List<View> content = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			content.add(getChildAt(i));
		}
		removeAllViews();
		column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		titleView.setPadding(pad, pad, pad, pad);
		titleView.setVisibility(View.GONE);
		column.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tabBar = new CMenuBar(context);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		column.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		for (View view : content) {
			column.addView(view);
		}
		listView = new ListView(context);
		adapter = new ItemListAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				yhBlockFrame.this.onItemClick(position);
			}
		});
		column.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setTabs(tabs);
	}

	/** Puts a view of the block's own below the tabs, above the list, filling the room left. */
	protected final void addContent(View view) {
		buildViews();
		column.addView(view, column.indexOfChild(listView), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	public void setTitleText(String title) {
		buildViews();
		titleView.setText(title);
		titleView.setVisibility(title != null && title.length() > 0 ? View.VISIBLE : View.GONE);
	}

	/** Puts the entries into the tab bar; the bar is hidden when there are none. */
	public final void setTabs(List<MenuEntry> entries) {
		if (entries != tabs) {
			tabs.clear();
			tabs.addAll(entries);
		}
		if (tabBar == null) {
			return;
		}
		tabBar.clearBars();
		for (int i = 0; i < tabs.size(); i++) {
			final int index = i;
			LinearLayout bar = new LinearLayout(getContext());
			bar.setGravity(Gravity.CENTER);
			TextView text = new TextView(getContext());
			text.setText(tabs.get(i).title);
			text.setGravity(Gravity.CENTER);
			bar.addView(text);
			bar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			bar.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			tabBar.addBar(bar);
		}
		tabBar.setVisibility(tabs.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/** Chooses the tab and reloads the rows for it. */
	public void selectTab(int index) {
		if (index < 0 || index >= tabs.size()) {
			return;
		}
		selectedItem = tabs.get(index);
		tabBar.selectBar(index);
		reloadData();
	}

	/** Fills the rows again (loadItems) and shows them. */
	public void reloadData() {
		buildViews();
		loadItems();
		adapter.setItems(items);
	}

	/** Fills items for the tab chosen; the frame itself keeps the rows it was given. */
	protected void loadItems() {
	}

	protected void onItemClick(int position) {
	}

	/** A row of the list. */
	protected static Map<String, Object> row(String name, boolean isPop) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("item_name", name);
		row.put("item_isPop", isPop);
		return row;
	}

	@Override
	protected int getSelection() {
		return tabBar != null ? tabBar.getSelectedBar() : -1;
	}

	@Override
	protected void setSelection(int selection) {
		buildViews();
		selectTab(selection);
	}
}
