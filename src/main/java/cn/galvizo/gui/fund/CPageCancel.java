/*
 * Lists cancellable ETF orders and cancels the one the user taps, with requestType choosing
 * between two requests. With requestType 0, load() sends orderKey plus the common parameters, and
 * onResponse binds the returned packet and rebuilds the result scroll view. Tapping a row opens a
 * confirmation dialog. Its confirm listener sets requestType to 1 and calls load() again, which
 * sends orderExtra with that row's sno3 and sysdate. The cancel reply is shown in a dialog, and
 * onDataLoaded clears the rows and reloads the list with requestType 0.
 */
package cn.galvizo.gui.fund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;

import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.R;

// ETF entrust cancel page
public class CPageCancel extends CPageQuerybase implements QueryListener {
	private LinearLayout cancelLayout;
	/**
	 * items needs at least two entries: items[0] becomes the list query and items[1] becomes the
	 * prefix of the cancel request.
	 */
	protected String orderKey = null;
	protected String orderExtra = null;
	
	public CPageCancel(Context context, String[] items) {
		super(context);
		
		orderKey = items[0];
		orderExtra = items[1];
	}
	
	// switches the next load() to the cancel request
	static int selectCancelRequest(CPageCancel cancel) {
		// This must run before load() so that load() takes the cancel branch.
		// CancelOrderConfirmListener calls it and then load().
		cancel.requestType = 1;
		return 1;
	}
	
	/**
	 * After any selection this holds one row index. load() reads it in the cancel branch, so a
	 * cancel request needs an earlier selection.
	 */
	protected int selectedIndexes[] = null;
	@Override
	public final void onItemSelected(int itemIndex) {
		selectedIndexes = new int[1];
		selectedIndexes[0] = itemIndex;
	  
		if (this.resultScrollView != null) {
			// cancel
			if (selectedIndexes==null || selectedIndexes.length==0) {
				showAlert("提示", "对不起，没有选中！", "确定");
			} else if (selectedIndexes.length == 1) {
				// Fields are read by column name from the bound result at the tapped row. sno3 is
				// also the value load() later sends as sno.
				String secuid = getFieldValue("secuid", selectedIndexes[0]);
				String sno = getFieldValue("sno3", selectedIndexes[0]);
		         
				StringBuffer msg = new StringBuffer();
				msg.append("操作类型: ETF委托撤单");
				msg.append("\n 股东代码: " + secuid);
				msg.append("\n ETF代码: " +  getFieldValue("stkcode", selectedIndexes[0]));
				msg.append("\n ETF名称: " +  getFieldValue("stkname", selectedIndexes[0]));
				msg.append("\n 成份股代码: " +  getFieldValue("frzcode", selectedIndexes[0]));
				msg.append("\n 成份股名称: " +  getFieldValue("frzname", selectedIndexes[0]));
				msg.append("\n 买卖标志: " +  getFieldValue("~bsflag", selectedIndexes[0]));
				msg.append("\n 委托序号: " +  sno);
				String message = msg.toString();
				
				// The dialog only asks for confirmation. Nothing is sent until its confirm button
				// fires.
				new AlertDialog.Builder(getContext())
					.setTitle("撤单确认")
					.setMessage(message)
					.setCancelable(true)
					.setPositiveButton("确定", new CancelOrderConfirmListener(this))
					.setNegativeButton("取消", new CancelOrderDismissListener(this))
					.show();
			}
		}
	} 

	@Override
	public final void onResponse(int requestType, byte[] data, boolean failed) {
		// A failed or null response shows nothing.
		if (!failed && data!=null) {
			switch (requestType) {
				case 0: {
					try {
						// The unlist, sign and position settings are read from queryUrl's own
						// parameters before the result is bound.
						this.unlistFields = this.getUrlParam(queryUrl, "unlist");
						this.signFields = this.getUrlParam(queryUrl, "sign");
						this.positionFields = this.getUrlParam(queryUrl, "position");
						
						this.result = new EnoPacket(data);
						if (!this.result.hasError()) {
							// Marks the stkname column for multi-line display before binding.
							super.multiLineIndexes = new int[] {this.result.getColumnIndex("stkname")};
							this.bindResult(this.result);
						  
							// The old scroll view is removed and a new one is built, so the
							// listener must be set again on the fresh view each time.
							resultLayout.removeView(this.resultScrollView);
							buildScrollView();
							this.resultScrollView.setQueryListener((QueryListener)this);
							resultLayout.addView(this.resultScrollView);
						} else {
							this.showAlert("提示", this.result.getErrorMessage(), "确定");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 1: { //撤单请求
					try {
						EnoPacket packet = new EnoPacket(data);
						
						if (!packet.hasError()) {
							// On success, the text shown is the packet's errormsg field, not
							// getErrorMessage().
							String strErrorMessage = packet.getString("errormsg");
							new AlertDialog.Builder(getContext())
								.setTitle("提示")
								.setMessage(strErrorMessage)
								.setCancelable(false)
								.setPositiveButton("确定", new CancelErrorListener(this))
								.show();
						} else {
							String strErrorInfo = packet.getErrorMessage();
							showAlert("提示", strErrorInfo, "确定");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}
	
	@Override
	public final void clearViews() {
		super.clearViews();
	}
	
	@Override
	public final void initLayout() {
		super.initFullLayout();
	    
		this.cancelLayout = (LinearLayout)inflate(getContext(), R.layout.ctrade_cancelorder, null);
	    
		resultLayout = ((LinearLayout)this.cancelLayout.findViewById(R.id.llListbtCont));
		if (this.resultScrollView != null) {
			resultLayout.addView(this.resultScrollView);
		}
	    
	    contentLayout.addView(this.cancelLayout);
	}

	@Override
	public final void load() {
		switch (this.requestType) {
		case 0: {
			// e.g. orderKey "A" gives "A&" followed by commonParams.
			queryUrl = this.orderKey+"&"+TradeConfig.commonParams;
	        
			EnoRequest request = new EnoRequest((Activity)this.getContext(), this.session);
			request.setShowProgress(true);
			request.send(this.requestType, queryUrl, this, (byte) 36, false);
			break;
		}
		case 1: {
			String frmdate = null;
			if (this.selectedIndexes.length == 1) {
				String sno3 = getFieldValue("sno3", this.selectedIndexes[0]);
				// orderExtra is joined with no separator, so it must end with its own '&'. For
				// example, orderExtra "X&", sno3 7 and sysdate D give
				// X&<commonParams>&sno=7&sysdate=D.
				frmdate = this.orderExtra+""+TradeConfig.commonParams+"&sno="+sno3+"&sysdate="+getFieldValue("sysdate", this.selectedIndexes[0]);
			}
			EnoRequest request = new EnoRequest((Activity)this.getContext(), this.session);
			request.setShowProgress(true);
			request.send(this.requestType, frmdate, this, (byte) 36, false);
			break;
		}
		}
	}
	
	@Override
	protected final void onDataLoaded() {
		// reset the list
		if (rows != null) {
			rows.clear();	
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		// Resetting to 0 before reloading makes load() fetch the list rather than send the cancel
		// again.
		this.requestType = 0;
		load();
	}
}
