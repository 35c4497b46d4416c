/*
 * Lists the user's cancellable orders and cancels one after confirmation. onDataLoaded clears any
 * shown rows, sets requestType to 0 and calls load, which sends the page data string plus common
 * parameters. The type 0 reply is bound into a rebuilt scroll list that reports selections to this
 * page. onItemSelected stores the chosen row and shows a confirmation built from its fields. With
 * requestType 1, load sends a single-order cancel using that row's ordersno and orderdate, and the
 * type 1 reply shows a success dialog. requestType and selectedRows are the state shared between
 * these steps.
 */
package cn.galvizo.trade.ggt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.List;

/************************************************
 * 功能名:     港股通撤单
 *
 ************************************************/
public class CPageCancelOrder extends CPageQuerybase implements QueryListener
{
	private LinearLayout listContainer;
	/**
	 * The full list query is kept so the reply handler can read the unlist, sign and position
	 * parameters from the same string.
	 */
	protected String baseRequest = null;
	/**
	 * Holds exactly one row index, replaced on each selection and read by the cancel request in
	 * load.
	 */
	protected int[] selectedRows = null;
	
	//构造参数
	public CPageCancelOrder(Context context) 
	{
		super(context);		
	}

	/**
	 * 初始化右边布局
	 */
	@Override
	public final void initLayout()
	{
		super.initFullLayout();

		listContainer = (LinearLayout) inflate
				(getContext(), R.layout.ctrade_cancelorder, null);		
		resultLayout = (LinearLayout) listContainer.findViewById(R.id.llListbtCont);
		// The scroll view may not exist yet; onResponse adds it once the list has been built.
		if (resultScrollView != null)
		{
			resultLayout.addView(resultScrollView);
		}
		contentLayout.addView(listContainer);
	}
	
	/**
	 * 选中委托后弹出撤单确认
	 * 
	 * @param row
	 */
	@Override
	public final void onItemSelected(int row) 
	{
		selectedRows = new int[1];
		selectedRows[0] = row;
		
		// Without a list no dialog opens, though the row has already been recorded.
		if (resultScrollView == null)
		{
			return;
		}
		
		if (selectedRows == null || selectedRows.length == 0)
		{
			showAlert("提示", "对不起，没有选中！", "确定");
			return;
		}
		
		String holder = getFieldValue("secuid", selectedRows[0]);
		String serialId = getFieldValue("ordersno", selectedRows[0]);
		
		List pairs = new ArrayList<>();
		pairs.add(CBasePage.createLabelPair("　操作类别:", "委托撤单", (Activity) getContext()));
		pairs.add(CBasePage.createLabelPair("　股东代码:", holder, (Activity) getContext()));
		pairs.add(CBasePage.createLabelPair("　证券名称:", getFieldValue("stkname", selectedRows[0]), (Activity) getContext()));
		pairs.add(CBasePage.createLabelPair("　委托价格:", getFieldValue("orderprice", selectedRows[0]), (Activity) getContext()));
		pairs.add(CBasePage.createLabelPair("　委托数量:", getFieldValue("orderqty", selectedRows[0]), (Activity) getContext()));
		pairs.add(CBasePage.createLabelPair("　委托类型:", getFieldValue("~bsflag", selectedRows[0]), (Activity) getContext()));
		pairs.add(CBasePage.createLabelPair("　合同序号:", serialId, (Activity) getContext()));
		
		LinearLayout rootView = CBasePage.createTableLayout(pairs, (Activity) getContext());		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("撤单确认").setView(rootView).setCancelable(true)
			.setPositiveButton("确定", new CancelOrderConfirmListener(this))
			.setNegativeButton("取消", new CancelOrderDismissListener(this))			
			.show();
	}
    		
	@Override
	public final void onResponse(int type, byte[] data, boolean failed)
	{
		if (failed)
		{
			return;
		}
		
		try
		{
			if (data != null)
			{
				EnoPacket packet = null;
				
				switch (type)
				{
				case 0:
					// Display options come from the request string, so they must be present in the
					// page data that started the query.
					unlistFields = getUrlParam(baseRequest, "unlist");
					signFields = getUrlParam(baseRequest, "sign");
					positionFields = getUrlParam(baseRequest, "position");
					
					result = new EnoPacket(data);
					if (!result.isError())
					{						
						// Only the stkname column is marked as multi-line.
						multiLineIndexes = new int[1];
						multiLineIndexes[0] = result.getColumnIndex("stkname");		
						
						bindResult(result);
						// The old scroll view is removed before a new one is built, so the
						// container holds one list; the listener is set again on the new instance.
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
					
				case 1:
					packet = new EnoPacket(data);
					if (packet.isError())
					{
						showAlert("提示", packet.getErrorMessage(), "确定");
						break;
					}
					
					// The success dialog cannot be cancelled, so the user must press its button,
					// which is handled by CancelOrderSuccessListener.
					final CancelOrderSuccessListener listener = new CancelOrderSuccessListener(this);
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle("提示").setMessage("撤单请求已提交!").setCancelable(false)
						.setPositiveButton("确定", listener)						
						.show();
					break;
				}				
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	//获取数据
	@Override
	public final void load()
	{
		switch (requestType)
		{
		case 0:
			baseRequest = (String) getPageData();
			// Page data must be a String query; a non-String value makes the cast throw.
			baseRequest = baseRequest + "&" + TradeConfig.commonParams;
			
			Activity activity = (Activity) getContext();
			EnoRequest request = new EnoRequest(activity, session);
			request.setShowProgress(true);
			request.send(0, baseRequest, this, 
					(byte) 36, false);
			break;
			
		case 1:
			// Relies on onItemSelected having filled selectedRows first.
			String orderDate = getFieldValue("orderdate", selectedRows[0]);
			String serialID = getFieldValue("ordersno", selectedRows[0]);
			
			StringBuffer buffer = new StringBuffer();
			buffer.append("TC_MFUNCNO=500&TC_SFUNCNO=511&").append(TradeConfig.commonParams);
			buffer.append("&snos=").append(serialID);
			// Exactly one order is cancelled per request, identified by its ordersno and
			// orderdate.
			buffer.append("&count=1");
			buffer.append("&orderdate=").append(orderDate);
			
			EnoRequest request2 = new EnoRequest((Activity) getContext(), session);
			request2.setShowProgress(true);
			request2.send(1, buffer.toString(), 
					this, (byte) 36, false);
			break;
			
		default:
			break;
		}
	}
		
	@Override
	public final void onDataLoaded()
	{
		if (rows != null)
		{
			// Old rows are cleared and the adapter is notified before the reload, so stale orders
			// are not shown while waiting.
			rows.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
		}		
		
		// Reset to 0 so load sends the list query whatever value requestType last held.
		requestType = 0;
		load();
	}
}
