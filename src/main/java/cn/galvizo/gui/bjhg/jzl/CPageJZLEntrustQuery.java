/*
 * Shows one of two order query lists in the same content area, switched by two buttons; the active
 * button gets the red background. Each QueryListView is created and set up once, the first time it
 * is shown, with its own query string, and is then reused. Every switch empties the content area,
 * then resets and refreshes the chosen list. onDataLoaded starts with the first list. initLayout
 * must run before it, because both use the buttons and the rootView that initLayout sets.
 */
package cn.galvizo.gui.bjhg.jzl;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.stock.QueryListView;

import com.sytenia.stock.R;

/**
 * 委托查询
 *
 */
public class CPageJZLEntrustQuery extends CBasePage implements
		View.OnClickListener
{

	/** 列表 */
	QueryListView queryTable = null;

	/** 大列表 */
	QueryListView bigQueryTable = null;

	/** 窗口布局 */
	protected LinearLayout rootView = null;

	/** 列表按钮 */
	protected Button queryButton = null;

	/** 大列表按钮 */
	protected Button bigQueryButton = null;

	public CPageJZLEntrustQuery(Context context)
	{
		super(context);
	}

	/**
	 * 显示可滚动的为列表
	 */
	private void showQueryList()
	{
		// The content area is emptied first, so the other list's views are gone before this list
		// refreshes into it.
		final LinearLayout content = (LinearLayout) rootView.findViewById(R.id.content);
		content.removeAllViews();

		if (queryTable == null)
		{
			queryTable = new QueryListView(getContext(),
					session);
			queryTable
					.setup("tc_mfuncno=500&tc_sfuncno=153&market=0&position"
							+ "=poststr&unlist=|market|orderstatus|bsflag|cancelflag|pdctname|pdctcode|",
							content,
							"prodname");
		}

		// Reset and refresh run on every show, not only when the list is first created.
		queryTable.reset();
		queryTable.refresh();
	}

	@Override
	public final void initLayout()
	{
		super.initFullLayout();

		rootView = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_jzl_entrustquery, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		contentLayout.addView(rootView);

		queryButton = (Button) rootView.findViewById(R.id.querybut);
		bigQueryButton = (Button) rootView.findViewById(R.id.bigquerybut);

		queryButton.setOnClickListener(this);
		bigQueryButton.setOnClickListener(this);
	}

	@Override
	public final void onDataLoaded()
	{
		// Opening the page always selects the first list and marks its button.
		queryButton.setBackgroundResource(R.drawable.btn_red);
		bigQueryButton.setBackgroundResource(R.drawable.btn_default);

		showQueryList();
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(queryButton)) // 查询列表
		{
			queryButton.setBackgroundResource(R.drawable.btn_red);
			bigQueryButton.setBackgroundResource(R.drawable.btn_default);

			showQueryList();
		}
		else if (v.equals(bigQueryButton)) // 大查询列表
		{
			queryButton.setBackgroundResource(R.drawable.btn_default);
			bigQueryButton.setBackgroundResource(R.drawable.btn_red);

			final LinearLayout content = (LinearLayout) rootView.findViewById(R.id.content);
			content.removeAllViews();

			// This uses the same one-time creation as showQueryList, with its own query string.
			// Once the list is created, setup is not repeated.
			if (bigQueryTable == null)
			{
				bigQueryTable = new QueryListView(getContext(),
						session);
				bigQueryTable
						.setup("tc_mfuncno=500&tc_sfuncno=218&prebooktype=2&market=0&unlist=|stkname|stkcode|",
								content,
								"prodname");
			}

			bigQueryTable.reset();
			bigQueryTable.refresh();
		}
	}
}
