/*
 * Lists cancellable reservations and cancels the one the user picks. setPageData must run first:
 * it takes a String array whose first entry is the query base URL and whose second is the submit
 * URL. onDataLoaded loads the list with requestType 0; onResponse binds it and registers this page
 * as query listener, so a tap reaches onItemSelected, which copies that row's fields and asks for
 * confirmation. The reply to a submission (requestType 1) shows the returned contract number.
 */
package cn.galvizo.gui.xjcp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.ctrl.QueryListener;

/////////////////////
/////新基金预约取消//
///////////////////
public class CPageYYQXEntrust extends CPageQuerybase implements QueryListener{
	
	/**
	 * Holds the reservation list; row indexes from onItemSelected refer to its rows.
	 */
	private EnoPacket entrustData;
	/**
	 * Set by onItemSelected; productName only feeds the confirmation dialog.
	 */
	String productCode;
	String productName;
	String reserveAmount;
	String reserveDate;
	
	private String queryBaseUrl;
	private String submitUrl;

	public CPageYYQXEntrust(Context pContext) {
		super(pContext);
	}
	
	@Override
	public final void initLayout(){
		super.initLayout();
	}
	
	@Override
	public final void onItemSelected(int index){
		// moveTo sets the packet cursor so the getValue calls below read the chosen row.
		entrustData.moveTo(index);
		productCode = entrustData.getValue("ofcode");
		productName = entrustData.getValue("ofname");
		reserveAmount = entrustData.getValue("cptlamt");
		reserveDate = entrustData.getValue("reservedate");
		
		StringBuilder confirmMsg = new StringBuilder();
		confirmMsg=confirmMsg.append("操作类别:预约取消").append("\n")
		.append("产品代码:").append(productCode).append("\n")
		.append("产品名称:").append(productName).append("\n")
		.append("预约取款金额:").append(reserveAmount).append("\n")
		.append("预约取款日期:").append(reserveDate);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setTitle("基金交易确认").setMessage(confirmMsg).setCancelable(true)
			.setPositiveButton("确定",new CancelEntrustConfirmListener(this))
			.setNegativeButton("取消",new CancelEntrustCancelListener(this)).show();
	}

	@Override
	public final void onResponse(int tag, byte[] data, boolean failed) {
		if(failed || data==null){
			this.showAlert("请求异常", session.getLastError(), "确定");
			return;
		}
		EnoPacket pkg;
		switch(tag){
		case 0:
			unlistFields = getUrlParam(queryBaseUrl,"unlist");
			// positionFields is fixed to "poststr" here instead of being read from the URL as
			// unlistFields is.
			positionFields = "poststr";
			// The whole reply is wrapped in one packet here, while the query pages call
			// EnoPacket.parse and take the first packet.
			pkg = new EnoPacket(data);
			if(pkg.isError()){
				this.showAlert("提示", pkg.getErrorMessage(), "确定");
			}else{
				this.entrustData = pkg;
				multiLineIndexes = new int[1];
				multiLineIndexes[0] = entrustData.getColumnIndex("ofname");
				// Rows from an earlier load are dropped before binding the new list.
				rows.clear();
				bindResult(entrustData);
				attachScrollView();
				resultScrollView.setQueryListener((QueryListener)this);
			}
			break;
		case 1://发单返回
			pkg = new EnoPacket(data);
			if(pkg.isError()){
				this.showAlert("提示", pkg.getErrorMessage(), "确定");
			}else{
				// A reply with no row still reports success, with an empty contract number;
				// otherwise column 0 of the current row is shown.
				String msg = "撤单已提交,合同号为"+(pkg.isEof()?"":pkg.getString(0));
				AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
				builder.setTitle("提示").setMessage(msg).setCancelable(true)
					.setPositiveButton("确定",new CancelResultConfirmListener(this)).show();
			}
			break;
		}
	}
	
	@Override
	public final void setPageData(Object data){
		super.setPageData(data);
		// A value that is not a String array, or one with fewer than two entries, throws here.
		String[] param = (String[]) data;
		this.queryBaseUrl = param[0];
		this.submitUrl = param[1];
	}
	
	@Override
	public final void load(){
		String url = null;
		if(this.requestType == 0){//查询数据
			String head = TradeConfig.commonParams;
			url = this.queryBaseUrl + "&" + head;
		}else if(this.requestType == 1){//提交委托
			StringBuilder body = new StringBuilder();
			// The cancellation resends the code, date and amount of the row chosen in onItemSelected.
			body = body.append("&ofcode=").append(productCode).append("&reservedate=").append(reserveDate)
				.append("&cptlamt=").append(reserveAmount);
			url = this.submitUrl+body.toString()+"&"+TradeConfig.commonParams;
		}
		
		// Any requestType other than 0 or 1 leaves url null, and nothing is sent.
		if(url != null){
			EnoRequest req = new EnoRequest((Activity)this.getContext(),session);
			req.setShowProgress(true);
			req.send(this.requestType, url, this,(byte)36,false);
		}
	}
	
	@Override
	public final void onDataLoaded() {
		this.requestType = 0;
		this.load();
	}

}
