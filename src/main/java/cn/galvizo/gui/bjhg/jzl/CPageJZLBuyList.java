/*
 * Lists JZL products from a query built from the constructor's first parameter plus
 * TradeConfig.commonParams, and opens a buy page for the row the user picks. onDataLoaded clears
 * the old rows and calls load. The response then reaches onResponse, which binds the result into a
 * rebuilt scroll view with this page as its listener. onItemSelected turns the chosen row into the
 * params map that the buy page reads, choosing the target page and the rate column by the row's
 * type.
 */
package cn.galvizo.gui.bjhg.jzl;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.R;

import java.util.HashMap;

/**
 * 申购列表
 *
 */
public class CPageJZLBuyList extends CPageQuerybase implements QueryListener
{
	/** 列表布局 */
	private LinearLayout rootView = null;

	/** 基本参数 */
	protected String baseParams = null;

	/** 已选中的行索引 */
	protected static int[] selectedIndexes = null;

	/**
	 * Only params[0] is used, so the array needs at least one element. It holds the query string
	 * that the list request is built from.
	 */
	public CPageJZLBuyList(Context context, String[] params)
	{
		super(context);
		baseParams = params[0];
	}

	@Override
	public final void initLayout()
	{
		super.initFullLayout();

		rootView = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_cancelorder, null);
		// resultScrollView may not exist yet. It is added only if present and is re-added after each
		// response.
		resultLayout = (LinearLayout) rootView.findViewById(R.id.llListbtCont);
		if (resultScrollView != null)
		{
			resultLayout.addView(resultScrollView);
		}
		contentLayout.addView(rootView);
	}

	/**
	 * 打开买入页
	 * @param index 选中的行索引
	 */
	@Override
	public final void onItemSelected(int index)
	{
		// selectedIndexes is static, so every instance of this page shares the last selected
		// index.
		selectedIndexes = new int[1];
		selectedIndexes[0] = index;

		if (resultScrollView != null)
		{
			if (selectedIndexes == null || selectedIndexes.length == 0)
			{
				showAlert("提示", "对不起，没有选中！", "确定");
			}
			else
			{
				if (selectedIndexes.length == 1)
				{
					HashMap params = new HashMap();
					params.put("deadLine", getFieldValue("gh_days", selectedIndexes[0]));
					params.put("proCode", getFieldValue("prodcode", selectedIndexes[0]));
					params.put("proName", getFieldValue("prodname", selectedIndexes[0]));
					params.put("executeDate", getFieldValue("begindate", selectedIndexes[0]));
					params.put("stkCode", getFieldValue("stkcode", selectedIndexes[0]));
					params.put("market", getFieldValue("market", selectedIndexes[0]));
					params.put("type", getFieldValue("type", selectedIndexes[0]));
					params.put("autobuyflag", getFieldValue("autobuyflag", selectedIndexes[0]));
					params.put("info", getFieldValue("info", selectedIndexes[0]));

					// Type "0" opens PAGE_JZL_BUY with lastrate1 as the rate, and type "1" opens
					// PAGE_JZL_BUYBOOK with expectrate. Any other value, including a missing type,
					// shows an alert and opens nothing.
					String type = getFieldValue("type", selectedIndexes[0]);
					PageConstants pageId = null;
					if (type != null && type.equals("0"))
					{
						params.put("yearRate", getFieldValue("lastrate1", selectedIndexes[0]));
						pageId = PageConstants.PAGE_JZL_BUY;
					}
					else if (type != null && type.equals("1"))
					{
						params.put("yearRate", getFieldValue("expectrate", selectedIndexes[0]));
						pageId = PageConstants.PAGE_JZL_BUYBOOK;
					}
					else
					{
						showAlert("提示", "该品种暂不允许交易！", "确定");
						return;
					}

					((AbstractTradeActivity) getContext()).getContentManager()
							.showPage(pageId, params, null);
				}
			}
		}
	}

	/**
	 * 请求数据回调
	 * @param requestType 请求类型
	 * @param data 请求返回数据
	 * @param failed 为true时显示请求异常
	 */
	@Override
	public final void onResponse(int requestType, byte[] data, boolean failed)
	{
		if (failed || data == null)
		{
			showAlert("请求异常", session != null && session.getLastError() != null
					&& session.getLastError().length() > 0 ? session.getLastError() : "请求数据异常",
					"确定");
		}
		else
		{
			switch (requestType)
			{
				case 0:
				{
					// The unlist, sign and position values are read back from the URL that load
					// stored, before the result is bound.
					unlistFields = getUrlParam(queryUrl, "unlist");
					signFields = getUrlParam(queryUrl, "sign");
					positionFields = getUrlParam(queryUrl, "position");

					result = new EnoPacket(data);
					if (!result.hasError())
					{
						// The prodname column is marked as multi-line before binding.
						multiLineIndexes = new int[]
						{ result.getColumnIndex("prodname") };
						bindResult(result);

						// The old scroll view is removed before a new one is built, so repeated
						// loads leave only one list in resultLayout.
						resultLayout.removeView(resultScrollView);
						buildScrollView();
						resultScrollView.setQueryListener((QueryListener) this);
						resultLayout.addView(resultScrollView);
					}
					else
					{
						showAlert("提示", result.getErrorMessage(), "确定");
					}
					break;
				}
			}
		}
	}

	/**
	 * 清除视图
	 */
	@Override
	public final void clearViews()
	{
		super.clearViews();
	}

	/**
	 * 加载请求数据
	 */
	@Override
	public final void load()
	{
		String queryUrl = null;

		switch (requestType)
		{
			case 0:
			{
				queryUrl = baseParams + "&" + TradeConfig.commonParams;
				break;
			}
		}

		if (queryUrl != null)
		{
			// The URL is stored on the page so that onResponse can pull its list options back out
			// of the same string.
			this.queryUrl = queryUrl;
			EnoRequest request = new EnoRequest((Activity) getContext(),
					session);
			request.setShowProgress(true);
			request.send(requestType, queryUrl, this, (byte) 36, false);
		}
	}

	/**
	 * 清空列表并重新请求数据
	 */
	@Override
	public final void onDataLoaded()
	{
		// Rows are cleared and the adapter is notified before reloading, so the old list does not
		// stay on screen while the request runs.
		if (rows != null)
		{
			rows.clear();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}

		requestType = 0;
		load();
	}
}
