/*
 * Shows the user's permission list as one checkbox row per item and runs a confirm-then-submit
 * sequence whenever a box is toggled. The shared requestType picks what load() sends: 1 queries
 * the list, 3 fetches the pages to confirm for the toggled row, and 2 submits that row's
 * permission request. onResponse branches on the same numbers: 1 rebuilds the rows, 3 stores the
 * pages and starts showing them, and 2 reports the outcome. showNextPage steps pageIndex2 through
 * the stored pages, one dialog at a time, and sends the submit once it passes the last page. After
 * a submit, an error or an empty page reply, the list is queried again so the checkboxes match the
 * server.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.yh.main.AbstractTradeActivity;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.R;

public class CPageSetRight extends CBasePage implements CompoundButton.OnCheckedChangeListener
{
	/** 页面布局 */
	protected LinearLayout rootView;

	protected byte pageCode = (byte) 'T';

	/**
	 * First packet of the latest list reply; buildRightList reads its rows.
	 */
	protected EnoPacket resultData = null;

	/**
	 * Static, so every instance shares it. onCheckedChanged sets it from the checkbox id, and
	 * load() uses it to index showFuncs and rightFuncs.
	 */
	protected static int selectedIndex = -1;

	/**
	 * Parallel arrays with one entry per row of the page reply, filled by loadPages and read at
	 * pageIndex2.
	 */
	protected String[] pageTypes = null;
	protected String[] pageTitles = null;
	protected String[] pageContents = null;
	protected String[] pageWebAddrs = null;

	/**
	 * Position of the next page to show. It is reset to 0 in loadPages, and when it equals
	 * pageTypes.length the submit is sent.
	 */
	public static int pageIndex2 = 0;
	/**
	 * Every packet of the page reply. An "answer" page picks one of them by the 1-based number in
	 * its webaddr.
	 */
	protected EnoPacket[] pageResults = null;

	/**
	 * Parallel per-row arrays, rebuilt on every list reply and indexed by the checkbox id.
	 */
	protected LinearLayout[] rightRows = null;
	protected TextView[] rightLabels = null;
	protected CheckBox[] rightCheckBoxes = null;
	/**
	 * Per-row request fragment sent for page queries (type 3).
	 */
	protected String[] showFuncs = null;

	/**
	 * Per-row request fragment sent for the submit (type 2).
	 */
	protected String[] rightFuncs = null;

	protected LinearLayout rightList = null;

	public CPageSetRight(Context context, AttributeSet attr)
	{
		super(context, attr);
	}

	public CPageSetRight(Context context)
	{
		super(context);
	}

	@Override
	public final void initLayout()
	{
		super.initLayout();
		rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ctrade_setright, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(params);
		rightList = (LinearLayout) rootView.findViewById(R.id.rightList);
		contentLayout.addView(rootView);
		// Sets the type before load(), so the page queries the list as soon as it is laid out.
		requestType = 1;
		load();
	}

	/**
	 * the function is invoked when data comes
	 */
	@Override
	public void onResponse(int reqType, byte[] data, boolean failed)
	{
		// A failed or null reply shows the session's error text, whatever the request type was.
		if (!failed && data != null)
		{
			EnoPacket[] EnoPackets = EnoPacket.parse(data);
			if (reqType == 1)
			{
				// An empty list reply returns without touching the rows on screen.
				if (EnoPackets.length > 0)
				{
					resultData = EnoPackets[0];
				}
				else
				{
					return;
				}
				if (resultData.isError())
				{
					showAlert("提示", resultData.getErrorMessage(), "确定");
				}
				else
				{
					buildRightList();
				}
			}
			else if (reqType == 2)
			{
				handleResult(EnoPackets);
			}
			else if (reqType == 3)
			{
				loadPages(EnoPackets);
			}
		}
		else
		{
			showAlert("请求异常", session.getErrorMessage(), "确定");
		}
	}

	protected void showDialog(String title, EnoPacket ep)
	{
		final Dialog dialog = new Dialog(getContext());
		AbstractTradeActivity.registerDialog(dialog, null);
		// The view is built around the page's session and the selected packet, and the dialog is
		// passed in so the view can refer to it.
		DialogView view = new ContractDialogView(this, getContext(), session, ep, dialog);
		dialog.setTitle(title);
		dialog.setContentView(view.getView());
		dialog.setCancelable(true);
		dialog.show();
		// Data is loaded only after show(), so the dialog already exists while it fills.
		view.loadData();
		// The dialog window fills the screen.
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The key listener is attached last, once the dialog is fully set up.
		dialog.setOnKeyListener(new DismissKeyListener(this));
	}

	protected void loadPages(EnoPacket[] result)
	{
		// A null or empty reply and an error reply both fall through to the list query below. The
		// error case shows its message first, so the unsubmitted toggle is rolled back.
		if (result != null && result.length > 0)
		{
			EnoPacket rp = result[0];
			if (!rp.isError())
			{
				pageResults = result;
				pageIndex2 = 0;
				// Arrays are sized by the row count, and the loop then writes one slot per row
				// from the first row onward.
				pageTypes = new String[rp.getRowCount()];
				pageTitles = new String[rp.getRowCount()];
				pageContents = new String[rp.getRowCount()];
				pageWebAddrs = new String[rp.getRowCount()];
				rp.moveFirst();
				int i = 0;
				while (!rp.isAfterLast())
				{
					pageTypes[i] = rp.getString("type");
					pageTitles[i] = rp.getString("title");
					pageContents[i] = rp.getString("content");
					pageWebAddrs[i] = rp.getString("webaddr");
					i++;
					rp.moveNext();
				}
				showNextPage();
				// The return skips the list reload, since the submit comes only after the last
				// page.
				return;
			}
			else
			{
				showAlert("提示", rp.getErrorMessage(), "确定");
			}
		}
		requestType = 1;
		load();
	}

	@Override
	public final void clearViews()
	{
		super.clearViews();
	}

	@Override
	public final void onShow()
	{

	}

	/**
	 * 处理后台返回的结果
	 * 
	 * @param result
	 */
	protected void handleResult(EnoPacket[] result)
	{
		if (result != null && result.length > 0)
		{
			EnoPacket rp = result[0];
			// An error shows its message and then reloads the list, which restores the checkboxes
			// to the server state.
			if (rp.isError())
			{
				showAlert("提示", rp.getErrorMessage(), "确定");
				requestType = 1;
				load();
			}
			else
			{
				rp.moveFirst();
				// On success with a row, the "~msgok" text is shown and the list reloaded. A
				// success with no rows does neither.
				if (!rp.isAfterLast())
				{
					showAlert("提示", rp.getString("~msgok"), "确定");
					requestType = 1;
					load();
				}
			}
		}
	}

	@Override
	public final void load()
	{
		// requestType is passed to send() along with this page as listener, matching the reqType
		// branches in onResponse.
		if (requestType == 1)
		{
			queryRights();
		}
		else if (requestType == 2)
		{
			// Needs selectedIndex to be a valid row. Rows come from the last list reply, so a
			// stale index from another instance could fall outside rightFuncs.
			String request = TradeConfig.commonParams + rightFuncs[selectedIndex];

			EnoRequest req = new EnoRequest((Activity) getContext(), session);
			req.setShowProgress(true);
			req.send(requestType, request, this, (byte) 36, false);
		}
		else if (requestType == 3)
		{
			// The page query is the common parameters plus the row's show function, with
			// "&reqversion=1" appended.
			String request = TradeConfig.commonParams + showFuncs[selectedIndex] + "&reqversion=1";
			if (request != null && request.length() > 0)
			{
				EnoRequest req = new EnoRequest((Activity) getContext(), session);
				req.setShowProgress(true);
				req.send(requestType, request, this, (byte) 36, false);
			}
		}
	}

	@Override
	protected final void onDataLoaded()
	{
		// Focus goes back to the root view before the list is queried again.
		rootView.requestFocus();
		requestType = 1;
		load();
	}

	/**
	 * 查询权限列表
	 */
	protected void queryRights()
	{
		// Fixed function numbers plus the shared common parameters. Only the list query is built
		// here.
		String reqStr = "TC_MFUNCNO=500&TC_SFUNCNO=209&" + TradeConfig.commonParams;
		EnoRequest r = new EnoRequest((Activity) getContext(), session);
		r.setShowProgress(true);
		r.send(requestType, reqStr, this, (byte) 36, false);
	}

	/**
	 * 根据返回结果生成权限勾选列表
	 */
	public final void buildRightList()
	{
		// Removes the old rows first, so a reload replaces the list instead of appending to it.
		rightList.removeAllViews();
		rightRows = new LinearLayout[resultData.getRowCount()];
		rightLabels = new TextView[resultData.getRowCount()];
		rightCheckBoxes = new CheckBox[resultData.getRowCount()];
		showFuncs = new String[resultData.getRowCount()];
		rightFuncs = new String[resultData.getRowCount()];


		LinearLayout.LayoutParams normal_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.weight = 5;
		textParams.gravity = Gravity.CENTER_VERTICAL;

		LinearLayout.LayoutParams t2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		t2Params.gravity = Gravity.RIGHT;
		textParams.weight = 1;
		resultData.moveFirst();

		int index = 0;
		while (!resultData.isAfterLast())
		{
			// Raw values are kept for the request strings, while the label uses getString.
			showFuncs[index] = resultData.getValue("rightshowfunc");
			rightFuncs[index] = resultData.getValue("rightfunc");

			rightRows[index] = new LinearLayout(getContext());
			rightRows[index].setLayoutParams(normal_layout);
			rightRows[index].setOrientation(LinearLayout.HORIZONTAL);
			rightRows[index].setPadding(0, 15, 0, 0);

			rightLabels[index] = new TextView(getContext());
			rightLabels[index].setText(resultData.getString("rightname"));
			rightLabels[index].setTextSize(AppConfig.fontSize);
			rightLabels[index].setGravity(Gravity.LEFT);
			rightLabels[index].setLayoutParams(textParams);
			rightLabels[index].setPadding(10, 2, 0, 0);
			rightRows[index].addView(rightLabels[index]);


			rightCheckBoxes[index] = new CheckBox(getContext());
			rightCheckBoxes[index].setTextSize(18);
			rightCheckBoxes[index].setGravity(Gravity.RIGHT);
			rightCheckBoxes[index].setLayoutParams(t2Params);
			rightCheckBoxes[index].setPadding(0, 0, 5, 0);
			// The id is the row index, which is how onCheckedChanged finds the row.
			rightCheckBoxes[index].setId(index);

			String value = resultData.getValue("right");
			// The value is trimmed before the test, so " 1 " gives a checked box. Null, "0" or any
			// other value gives an unchecked one.
			if (value != null && value.trim().equals("1"))
			{
				rightCheckBoxes[index].setChecked(true);
			}
			else
			{
				rightCheckBoxes[index].setChecked(false);
			}

			// The listener is attached after the initial setChecked, so building the list does not
			// set off page queries.
			rightCheckBoxes[index].setOnCheckedChangeListener(this);
			rightRows[index].addView(rightCheckBoxes[index]);
			rightList.addView(rightRows[index]);

			index++;
			resultData.moveNext();
		}
	}

	/**
	 * 依次显示需确认的页面，全部显示后提交权限设置
	 */
	protected void showNextPage()
	{
		// Does nothing until loadPages has stored a page list.
		if (pageTypes != null)
		{
			if (pageIndex2 < pageTypes.length)
			{
				String type = pageTypes[pageIndex2];
				String title = pageTitles[pageIndex2];
				String content = pageContents[pageIndex2];
				String webAddr = pageWebAddrs[pageIndex2];
				// Advanced before the dialog opens, so the next call shows the following page.
				// When the last page has been shown, the next call submits.
				pageIndex2++;
				if (type != null && type.equals("answer"))
				{
					try
					{
						// webaddr holds a 1-based index here, e.g. "2" selects pageResults[1]. If
						// it is not a number or is out of range, the exception is printed and no
						// dialog opens.
						int id = Integer.parseInt(webAddr);
						showDialog(title, pageResults[id - 1]);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					// "T" shows content as text, and "W" loads webaddr in a JavaScript-enabled
					// WebView. Any other type gets only the title-less buttons.
					if (type != null && type.equals("T"))
					{
						builder.setTitle(title);
						builder.setMessage(content);
					}
					else if (type != null && type.equals("W"))
					{
						builder.setTitle(title);
						LinearLayout contentLayout = new LinearLayout(getContext());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
						contentLayout.setLayoutParams(lp);
						WebView wv = new WebView(getContext());
						wv.getSettings().setBuiltInZoomControls(false);
						wv.getSettings().setSupportZoom(false);
						wv.getSettings().setJavaScriptEnabled(true);
						contentLayout.addView(wv);
						wv.loadUrl(webAddr);
						builder.setView(contentLayout);
					}
					// Not cancelable, so the user must choose one of the two buttons, each of
					// which gets a listener bound to this page.
					builder.setCancelable(false);
					builder.setPositiveButton("我接受", new AcceptClickListener(this));
					builder.setNegativeButton("取消", new CancelClickListener(this));
					AlertDialog dialog = builder.create();
					dialog.show();
					AbstractTradeActivity.registerDialog(dialog, null);
				}
			}
			else if (pageIndex2 == pageTypes.length)
			{
				requestType = 2;
				load();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Every toggle, on or off, starts the page query for that row. The new checked state
		// itself is not sent.
		int index = buttonView.getId();
		selectedIndex = index;
		requestType = 3;
		load();
	}
}
